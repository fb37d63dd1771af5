/*
 * Shows the user's rewards: the total data earned, as a styled MB or GB figure, above a list of
 * one child view per visible achievement, kept in step with AchievementsManager. After inflation
 * it binds its children, makes both reward labels post a LoadYourRewardsPageEvent for the active
 * tab, registers on the bus, applies the current visible list and then registers as an achievement
 * observer. Every update runs on the UI thread: it refreshes the total, drops all views when a new
 * non-null number arrives, merges the list into achievementList and lets createOrUpdateViews sort
 * it by order and reuse or insert views.
 */
package com.fennenex.browser.bonus.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.browser.BrowserApplication;
import com.fennenex.browser.R;
import com.fennenex.browser.bonus.achievements.Achievement;
import com.fennenex.browser.bonus.achievements.AchievementQueryFlags;
import com.fennenex.browser.bonus.achievements.AchievementsManager;
import com.fennenex.browser.bus.EventReceiver;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.events.LoadYourRewardsPageEvent;
import com.fennenex.browser.features.balancecheck.MSISDNHelper;
import com.fennenex.browser.utils.AchievementUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.chromium.base.ThreadUtils;
import org.chromium.chrome.browser.tab.Tab;

public class AchievementSummaryView extends RelativeLayout implements AchievementsManager.AchievementObserver, EventReceiver {

    /**
     * Set in onFinishInflate; every method that adds or removes achievement views needs it bound
     * first.
     */
    private LinearLayout achievementListContainer;
    private TextView myRewardsTitle;
    private TextView myRewardsDataEarned;
    /**
     * Keyed by achievement id and holding only visible achievements. Entries are added, replaced
     * or removed when hidden, and the whole map is cleared when the number changes.
     */
    private final Map<String, Achievement> achievementList = new HashMap<String, Achievement>();
    /**
     * One view per achievement id; updates add and remove entries alongside achievementList, so
     * after createOrUpdateViews its keys match that map's.
     */
    private final Map<String, AchievementView> achievementViewMap = new HashMap<String, AchievementView>();
    /**
     * Last non-null number applied; starting at null makes the first non-null number take the
     * clearing branch, while a null number never clears.
     */
    private String lastMSISDN = null;

    public AchievementSummaryView(Context context) {
        super(context);
    }

    public AchievementSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AchievementSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AchievementSummaryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        findViewById(R.id.bonusBannerContainer).setBackground(AchievementUtils.createAchievementBackground());

        achievementListContainer = ((LinearLayout) findViewById(R.id.achievementListContainer));
        myRewardsTitle = (TextView) findViewById(R.id.myRewardsTitle);
        myRewardsDataEarned = (TextView) findViewById(R.id.myRewardsDataEarned);

        setDataEarnedText();

        myRewardsDataEarned.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both labels post the same event, built with the id of the tab that is active at
                // click time.
                Tab tab = BrowserApplication.getActiveBrowserActivity().getActiveTab();
                OttoBus.getInstance().post(new LoadYourRewardsPageEvent(tab.getId()));
            }
        });
        myRewardsTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tab tab = BrowserApplication.getActiveBrowserActivity().getActiveTab();
                OttoBus.getInstance().post(new LoadYourRewardsPageEvent(tab.getId()));
            }
        });

        // Unregistered again in onSaveInstanceState.
        OttoBus.getInstance().register(this);

        // The current visible list is shown at once through the normal update path, before
        // observer callbacks start arriving.
        loadAchievements();
        AchievementsManager.getInstance(getContext()).registerObserver(this);
    }

    private void setDataEarnedText() {

        final SpannableStringBuilder sb = new SpannableStringBuilder();
        String text;

        int dataEarnedMB = AchievementsManager.getInstance(getContext()).getTotalDataEarned();

        // The total is taken as MB, 1024 per GB: 1536 gives 1.5.
        double dataEarnedGB = dataEarnedMB / 1024.0;

        // At most two decimals and no trailing zeros: 1030 MB is 1.0059 GB and prints as 1.01,
        // while 2048 MB prints as 2.
        DecimalFormat df = new DecimalFormat("#.##");

        // Strictly greater, so exactly 1024 MB stays in the MB branch.
        if(dataEarnedGB > 1.0) {
            // If we've earned more than a GB, we'll display total data in GB
            text = getResources().getString(R.string.ntent_bonus_data_earned_gb,
                    df.format(dataEarnedGB));
        }
        else {
            // Otherwise, display total MB
            text = getResources().getString(R.string.ntent_bonus_data_earned,
                            dataEarnedMB);
        }

        // Skip the first character; the amount is enlarged and bold, the two-character
        // unit at the end is shrunk and separated from the amount by a space.
        sb.append(text, 1, text.length());
        // The style split sits two characters from the end, so the text must keep at least two
        // characters after the first is skipped.
        sb.setSpan(new RelativeSizeSpan(1.65f), 0, sb.length()-2, 0);
        sb.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length() - 2, 0);
        sb.setSpan(new RelativeSizeSpan(0.66f), sb.length() - 2, sb.length(), 0);
        // The space goes in after styling, at the boundary measured on the unspaced text.
        sb.insert(sb.length() - 2, " ");
        myRewardsDataEarned.setText(sb);

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        OttoBus.getInstance().unregister(this);
        // A null runnable removes nothing: updates already posted from other threads still run,
        // so the list keeps the latest achievements.
        removeCallbacks(null);
        return super.onSaveInstanceState();
    }

    private void loadAchievements() {
        // onAchievementsChanged filters again by isVisible, because it also handles lists passed
        // in by the observer callback.
        List<Achievement> achievements = AchievementsManager.getInstance(getContext()).getAchievements(AchievementQueryFlags.VISIBLE);
        String msisdn = MSISDNHelper.getMSISDN(getContext());
        onAchievementsChanged(msisdn, achievements);
    }

    @Override
    public void onAchievementsChanged(final String msisdn, final List<Achievement> achievements) {

        // Off the UI thread the call is posted to this view's handler and re-entered with the same
        // arguments, so all map and view changes happen on the UI thread.
        if(ThreadUtils.runningOnUiThread()) {
            setDataEarnedText();

            // The list map's monitor is held for the whole update; createOrUpdateViews also takes
            // this view's own monitor.
            synchronized (achievementList) {
                // Example: a first number A finds lastMSISDN null and clears the empty maps; a
                // later B removes every view and rebuilds from B's list alone; a null number
                // merges into whatever is shown.
                if(msisdn != null && !msisdn.equals(lastMSISDN)) {
                    // Remove all views if any exist - but don't recycle them
                    // because they will be recreated
                    for(String achievementId : achievementViewMap.keySet()) {
                        AchievementView achievementView = achievementViewMap.get(achievementId);
                        achievementListContainer.removeView((View) achievementView);
                    }

                    achievementList.clear();
                    achievementViewMap.clear();
                    lastMSISDN = msisdn;
                }
                // Hidden achievements are skipped, and an entry added earlier is dropped with its view.
                for (Achievement achievement : achievements) {
                    if (achievement.isVisible()){
                        achievementList.put(achievement.getAchievementId(), achievement);
                    } else if (achievementList.remove(achievement.getAchievementId()) != null) {
                        achievementListContainer.removeView((View) achievementViewMap.remove(achievement.getAchievementId()));
                    }
                }
                createOrUpdateViews();
            }
        }
        // Call this method on UI thread if we have to.
        else {
            post(new Runnable() {
                public void run() {
                    onAchievementsChanged(msisdn, achievements);
                }
            });
        }
    }

    /**
     * Reuses one view per achievement id. New views are inserted in the container at their rank in
     * the sorted list, which setup also receives.
     */
    private void createOrUpdateViews() {

        synchronized (this) {
            List<Achievement> sortingList = new ArrayList<Achievement>();
            sortingList.addAll(achievementList.values());

            // Ascending by order; Collections.sort is stable, so ties keep the HashMap's iteration
            // order, which is not fixed.
            Collections.sort(sortingList, new Comparator<Achievement>() {
                @Override
                public int compare(Achievement lhs, Achievement rhs) {
                    if (lhs.getOrder() < rhs.getOrder()) {
                        return -1;
                    }
                    return lhs.getOrder() == rhs.getOrder() ? 0 : 1;
                }
            });

            // Rank in the sorted list. Only new views are placed by it: with b shown, a newly
            // visible a of lower order is inserted at 0 and b shifts to 1. Existing views are
            // never moved, so a changed order only reaches setup.
            int position = 0;

            AchievementView achievementView;
            for (Achievement achievement : sortingList) {

                String currentAchievementId = achievement.getAchievementId();
                // We already have a view for the achievement so lets recycle it
                if (achievementViewMap.containsKey(currentAchievementId)) {
                    achievementView = achievementViewMap.get(currentAchievementId);
                }
                // There isn't one yet, so create the view
                else {
                    achievementView = inflateAchievementViewForType(achievement);
                    // Save the view into our container
                    achievementListContainer.addView((View) achievementView, position);
                    achievementViewMap.put(currentAchievementId, achievementView);
                }
                // The map holds the Achievement from the latest update, so a reused view is
                // refreshed with current data.
                achievementView.setup(achievementList.get(currentAchievementId), position);
                position ++;
            }
        }
    }

    private AchievementView inflateAchievementViewForType(Achievement achievement) {

        AchievementView achievementView;
        // Any type other than DAY_STREAK gets the count layout, and each layout's root is cast to
        // AchievementView. Inflating with a null parent drops the root's XML layout parameters, so
        // the container's defaults apply when it is added.
        switch (achievement.getAchievementType()) {
            case ABSOLUTE_COUNT:
                achievementView = (AchievementView)LayoutInflater.from(getContext()).inflate(R.layout.ntent_view_achievement_count, null);
                break;
            case DAY_STREAK:
                achievementView = (AchievementView)LayoutInflater.from(getContext()).inflate(R.layout.ntent_view_achievement_streak, null);
                break;
            default:
                // lets try to create some view
                achievementView = (AchievementView)LayoutInflater.from(getContext()).inflate(R.layout.ntent_view_achievement_count, null);
                break;
        }
        return achievementView;
    }
    /**
     * Nothing is needed when the bus confirms registration.
     */
    @Override
    public void onRegisteredToBus(int busId) {

    }

}
