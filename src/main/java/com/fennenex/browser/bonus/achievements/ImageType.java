package com.fennenex.browser.bonus.achievements;

/**
 * The feed's "imageType": which icon an achievement shows. A string the app doesn't know is
 * UNKNOWN.
 */
public enum ImageType {
	BROWSE("browse"),
	SEARCH("search"),
	VIDEO("video"),
	STREAK("streak"),
	UNKNOWN("unknown");

	private final String typeString;

	ImageType(String typeString) {
		this.typeString = typeString;
	}

	public String getTypeString() {
		return typeString;
	}

	public static ImageType fromString(String typeString) {
		for (ImageType type : values()) {
			if (type.typeString.equals(typeString)) {
				return type;
			}
		}
		return UNKNOWN;
	}
}
