package com.fennenex.browser.bonus.achievements;

/**
 * The feed's "achievementType": how an achievement counts. A string the app doesn't know is
 * UNKNOWN.
 */
public enum AchievementType {
	ABSOLUTE_COUNT("absolute_count"),
	DAY_STREAK("day_streak"),
	UNKNOWN("unknown");

	private final String typeString;

	AchievementType(String typeString) {
		this.typeString = typeString;
	}

	public String getTypeString() {
		return typeString;
	}

	public static AchievementType fromString(String typeString) {
		for (AchievementType type : values()) {
			if (type.typeString.equals(typeString)) {
				return type;
			}
		}
		return UNKNOWN;
	}
}
