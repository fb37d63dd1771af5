/*
 * Holds one achievement tier as it was stored. It exposes only getters, with no setters, plus a
 * lookup that turns the stored JSON description into text through AchievementUtils.
 */
package com.fennenex.browser.bonus.achievements;

import android.content.Context;

import com.fennenex.browser.utils.AchievementUtils;

/**
 * One tier of an achievement: a count to reach and the data it awards, as stored in
 * Actions_Table. Its range runs from the previous tier's threshold to its own.
 */
public class Action {

	private String actionId;
	private String actionType;
	private String jsonActionDescription;
	/**
	 * Progress stored with the tier; StreakActionView shows it against nextThreshold, as in 3/7.
	 */
	private long currentCount;
	private long nextThreshold;
	private String achievementId;
	/**
	 * StreakActionView shows this as the data earned once the tier counts as earned.
	 */
	private long awardMb;
	private boolean shown;
	private long rangeMin;
	private long rangeMax;
	private boolean completed;

	/**
	 * Takes every value as given; nothing is checked or derived.
	 */
	public Action(String actionId, String actionType, String jsonActionDescription,
			long currentCount, long nextThreshold, String achievementId, long awardMb,
			boolean shown, long rangeMin, long rangeMax, boolean completed) {
		this.actionId = actionId;
		this.actionType = actionType;
		this.jsonActionDescription = jsonActionDescription;
		this.currentCount = currentCount;
		this.nextThreshold = nextThreshold;
		this.achievementId = achievementId;
		this.awardMb = awardMb;
		this.shown = shown;
		this.rangeMin = rangeMin;
		this.rangeMax = rangeMax;
		this.completed = completed;
	}

	public String getActionId() {
		return actionId;
	}

	public String getActionType() {
		return actionType;
	}

	public String getJsonActionDescription() {
		return jsonActionDescription;
	}

	public long getCurrentCount() {
		return currentCount;
	}

	public long getNextThreshold() {
		return nextThreshold;
	}

	public String getAchievementId() {
		return achievementId;
	}

	public long getAwardMb() {
		return awardMb;
	}

	public boolean isShown() {
		return shown;
	}

	public long getRangeMin() {
		return rangeMin;
	}

	public long getRangeMax() {
		return rangeMax;
	}

	public boolean isCompleted() {
		return completed;
	}

	public String getLocalizedActionDescription(Context context) {
		// How the language is chosen from the JSON is up to AchievementUtils.
		return AchievementUtils.getLocalizedString(context, jsonActionDescription);
	}
}
