package com.fennenex.browser.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.fennenex.browser.R;
import com.fennenex.browser.bonus.achievements.Achievement;
import com.fennenex.browser.bonus.achievements.Action;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the bonus screens: texts in the user's language, tier states, icons and backgrounds.
 */
public class AchievementUtils {

    /** Light background of the bonus cards and banner; dark text stays readable on it. */
    private static final int ACHIEVEMENT_BACKGROUND_COLOR = 0xFFF3E5F5;

    /**
     * The feed's texts are JSON of language to words, e.g. {"en":"Explorer","es":"Explorador"}:
     * the device's language, else the feed's default language (ACHIEVEMENTS_DEFAULT_LANG).
     */
    public static String getLocalizedString(Context context, String json) {
        try {
            JSONObject texts = new JSONObject(json);
            String language = context.getResources().getConfiguration().locale.getLanguage().toLowerCase(Locale.ENGLISH);
            if (texts.has(language)) {
                return texts.getString(language);
            }
            return texts.optString(SettingsManager.getInstance().readString(SettingDefinition.ACHIEVEMENTS_DEFAULT_LANG), "");
        } catch (JSONException e) {
            return json;
        }
    }

    /** The tier being worked on: its range is reached and its threshold not yet. */
    public static boolean isCurrentTier(Action action) {
        return !action.isCompleted() && action.getCurrentCount() >= action.getRangeMin();
    }

    public static boolean isEarned(Action action) {
        return action.isCompleted();
    }

    public static Drawable createAchievementBackground() {
        return new ColorDrawable(ACHIEVEMENT_BACKGROUND_COLOR);
    }

    /** True when an achievement has all its actions completed and one of them not yet shown. */
    public static boolean shouldShowEarnedAchievements(List<Achievement> achievements) {
        for (Achievement achievement : achievements) {
            boolean allCompleted = !achievement.getActions().isEmpty();
            boolean notShown = false;
            for (Action action : achievement.getActions()) {
                allCompleted &= action.isCompleted();
                notShown |= !action.isShown();
            }
            if (allCompleted && notShown) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static Drawable getIconForAchievement(Context context, Achievement achievement) {
        switch (achievement.getImageType()) {
            case SEARCH:
                return context.getResources().getDrawable(R.drawable.ntent_ic_achievement_search);
            case VIDEO:
                return context.getResources().getDrawable(R.drawable.ntent_ic_achievement_video);
            case STREAK:
                return context.getResources().getDrawable(R.drawable.ntent_ic_achievement_streak);
            default:
                return context.getResources().getDrawable(R.drawable.ntent_ic_achievement_browse);
        }
    }

    @SuppressWarnings("deprecation")
    public static Drawable getLargeIconForAchievement(Context context, Achievement achievement) {
        switch (achievement.getImageType()) {
            case SEARCH:
                return context.getResources().getDrawable(R.drawable.ntent_ic_achievement_search_lg);
            case VIDEO:
                return context.getResources().getDrawable(R.drawable.ntent_ic_achievement_video_lg);
            case STREAK:
                return context.getResources().getDrawable(R.drawable.ntent_ic_achievement_streak_lg);
            default:
                return context.getResources().getDrawable(R.drawable.ntent_ic_achievement_browse_lg);
        }
    }

    /** E.g. "3 achievements completed: 115 MB earned". */
    public static CharSequence getTotalDataEarnedMessage(Context context, int totalDataEarned, int achievementCount) {
        return context.getResources().getQuantityString(R.plurals.ntent_bonus_total_data_earned, achievementCount, achievementCount, totalDataEarned);
    }
}
