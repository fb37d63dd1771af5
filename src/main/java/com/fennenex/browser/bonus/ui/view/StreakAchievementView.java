/*
 * Renders an achievement card with a title and one StreakActionView per action, and builds a
 * detail popup when the card is tapped. The card is filled by setupInternal, which both
 * onFinishInflate and setup call. It does nothing beyond setting the background until the child
 * views are found and an achievement is set, so the order of those two calls does not matter.
 * Action views are kept in actionViewList in step with the container's children. A tap logs an
 * analytics test event and posts an AchievementClickedEvent carrying a popup view built for that
 * tap.
 */
package com.fennenex.browser.bonus.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.bonus.achievements.Achievement;
import com.fennenex.browser.bonus.achievements.Action;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.event.AchievementClickedEvent;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.utils.AchievementUtils;

import java.util.ArrayList;
import java.util.List;

public class StreakAchievementView extends RelativeLayout implements AchievementView {
	private TextView achievementTitleText;
	private ImageView achievementImage;
	private LinearLayout achievementContainer;
	Achievement achievement;
	/**
	 * Holds, in order, the StreakActionView children added to achievementContainer; index i holds
	 * the view for action i.
	 */
	private List<StreakActionView> actionViewList = new ArrayList<StreakActionView>();
	/**
	 * The card's index in its list, used to pick the popup title color. It stays -1 until setup is
	 * called.
	 */
	private int position = -1;
	/**
	 * Highlight colors for the popup, indexed by the action's position within the achievement, not
	 * by the card position.
	 */
	static int[] colors = new int[]{
			Color.parseColor("#434191"),
			Color.parseColor("#ac3576"),
			Color.parseColor("#ec733c")
	};

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public StreakAchievementView(Context context, AttributeSet attrs, int defStyleAttr,
	                             int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public StreakAchievementView(Context context) {
		super(context);
	}

	public StreakAchievementView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StreakAchievementView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		achievementTitleText = (TextView) findViewById(R.id.achievementTitleText);
		achievementImage = (ImageView) findViewById(R.id.achievementImage);
		achievementContainer = (LinearLayout) findViewById(R.id.achievementContainer);

		// The achievement is already set here if setup ran before inflation finished. Otherwise
		// this call only applies the background.
		setupInternal();
	}

	@Override
	public void setup(Achievement achievement, int position) {
		this.achievement = achievement;
		this.position = position;
		setupInternal();
	}

	private void setupInternal() {
		// The background is reapplied on every call, even when the card cannot be filled yet.
		setBackground(AchievementUtils.createAchievementBackground());
		if (achievement != null && achievementTitleText != null && achievementImage != null) {
			achievementTitleText.setText(achievement.getLocalizedAchievementName(getContext()));

			for (int i = 0; i < achievement.getActions().size(); i++) {
				Action action = achievement.getActions().get(i);
				StreakActionView actionView;
				// Action views are reused across setups. New ones are appended only for extra
				// actions, and surplus views from a longer earlier list are removed below.
				if (i < actionViewList.size()) {
					actionView = actionViewList.get(i);
				} else {
					actionView = new StreakActionView(getContext(), i);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Weight 1 gives each new action view an equal share of the container's free
					// space. The right margin is 8 dp converted to pixels.
					params.weight = 1;
					params.rightMargin = (int) (8 * getContext().getResources().getDisplayMetrics().density);
					achievementContainer.addView(actionView, params);

					actionViewList.add(actionView);
				}

				actionView.setup(action);
			}
			// Trims views left over from an earlier achievement with more actions. For example,
			// going from three actions to two removes the third view from both the list and the
			// container.
			while (actionViewList.size() > achievement.getActions().size()) {
				achievementContainer.removeView(actionViewList.remove(actionViewList.size() - 1));
			}

			// A new listener replaces the old one on each setup. It reads the achievement field
			// when tapped, so it always uses the achievement set last.
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The event carries the achievement id and the action count as a string, for
					// example "3" for three actions.
					AnalyticsModel analyticsEventTestModel =
							Analytics.EVENT_BONUS_INFO_BOX_TAPPED.createEvent(
									achievement.getAchievementId(), String.valueOf(achievement.getActions().size()));
					DbManager.getAnalyticsManager().addTestEvent(analyticsEventTestModel);

					OttoBus.getInstance()
							.post(new AchievementClickedEvent(
									achievement, createViewForClick()));
				}
			});

			invalidate();
		}
	}

	final View createViewForClick() {
		// Inflated with no parent, so the root gets no layout params from XML; they are set
		// explicitly before returning.
		ViewGroup rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
				R.layout.ntent_view_streak_achievement_popup, null);

		TextView title = (TextView) rootView.findViewById(R.id.achievementPopupTitle);
		TextView body = (TextView) rootView.findViewById(R.id.achievementPopupBody);

		title.setText(achievement.getLocalizedAchievementName(getContext()));
		body.setText(achievement.getLocalizedAchievementDescription(getContext()));
		// The title color cycles through TITLE_BAR_COLORS by card position, wrapping with the
		// modulo once positions pass the array's length.
		title.setTextColor(TITLE_BAR_COLORS[position % TITLE_BAR_COLORS.length]);

		List<Action> actions = achievement.getActions();
		for (int i = 0; i < actions.size(); i++) {
			Action action = actions.get(i);
			TextView actionDescView = new TextView(getContext());
			actionDescView.setText(action.getLocalizedActionDescription(getContext()));
			// The action that AchievementUtils reports as the current tier is shown bold in its
			// own color. Every other action is gray and normal weight.
			if (AchievementUtils.isCurrentTier(action)) {
				actionDescView.setTextColor(colors[i]);
				actionDescView.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
			} else {
				actionDescView.setTextColor(getResources().getColor(R.color.gray_7333));
				actionDescView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
			}
			actionDescView.setTextSize(16);
			rootView.addView(actionDescView);
		}

		// The popup is centered with 30 dp margins on each side, full width and content height,
		// for placement in a FrameLayout host.
		int padding = (int) (30 * getResources().getDisplayMetrics().density);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.setMargins(padding, padding, padding, padding);
		rootView.setLayoutParams(params);

		return rootView;
	}
}
