/*
 * Holds one achievement, as read from the server JSON or from the database, together with its list
 * of actions. The type and image type are kept as raw strings and turned into enum values by their
 * getters. The name and description strings become display text only when a Context is supplied.
 */
package com.fennenex.browser.bonus.achievements;

import android.content.Context;

import com.fennenex.browser.utils.AchievementUtils;

import java.util.List;

public class Achievement {

	private String achievementId;
	private int order;
	private boolean visible;
	private long lastUpdateTime;
	private long startTime;
	private long endTime;
	private String jsonAchievementName;
	private String achievementType;
	private String jsonAcheivementDescription;
	private String imageType;
	/**
	 * The list passed in is stored and returned as is, so callers that add to getActions(), as the
	 * database loader does, change this achievement's own list.
	 */
	private List<Action> actions;

	public Achievement(String achievementId, int order, boolean visible,
			long lastUpdateTime, long startTime, long endTime,
			String jsonAchievementName,
			String achievementType,
			String jsonAcheivementDescription, String imageType,
			List<Action> actions) {
		this.achievementId = achievementId;
		this.order = order;
		this.visible = visible;
		this.lastUpdateTime = lastUpdateTime;
		this.startTime = startTime;
		this.endTime = endTime;
		this.jsonAchievementName = jsonAchievementName;
		this.achievementType = achievementType;
		this.jsonAcheivementDescription = jsonAcheivementDescription;
		this.imageType = imageType;
		this.actions = actions;
	}

	public String getAchievementId() {
		return achievementId;
	}

	public int getOrder() {
		return order;
	}

	public boolean isVisible() {
		return visible;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getJsonAchievementName() {
		return jsonAchievementName;
	}

	/**
	 * Converts the stored string on each call; the result is not cached.
	 */
	public AchievementType getAchievementType() {
		return AchievementType.fromString(achievementType);
	}

	public ImageType getImageType() {
		return ImageType.fromString(imageType);
	}

	public String getJsonAcheivementDescription() {
		return jsonAcheivementDescription;
	}

	public List<Action> getActions() {
		return actions;
	}

	/**
	 * The stored name stays in its raw form, and that raw form is what the database write binds.
	 */
	public String getLocalizedAchievementName(Context context) {
		return AchievementUtils.getLocalizedString(context, jsonAchievementName);
	}

	public String getLocalizedAchievementDescription(Context context) {
		return AchievementUtils.getLocalizedString(context, jsonAcheivementDescription);
	}

}
