/*
 * Holds one quick-start entry as read from or written to the entries table: id, URL, title,
 * display order, deletable flag, static name and thumbnail URL. The constructor fills those fields
 * from a row, while the drawable name and display icon stay at their defaults (null and 0) until
 * their setters run. Equality and hashing key on the static name when one exists, else on the URL.
 */
package com.fennenex.browser.quickstartentry;

public class QuickNav{
	private int entryId;
	private String entryUrl;
	private String entryTitle;
	private int displayOrder;
	private boolean deleteable;
	private String staticName;
	private String thumbnailUrl;
	private String staticDrawableName;
	private int displayIcon;

	/**
	 * The last parameter fills thumbnailUrl. The entry id is fixed here and has no setter, so
	 * updates by id always target the row this object was read from.
	 */
	public QuickNav(int entryId, String entryUrl, String entryTitle, int displayOrder, boolean deleteable, String staticName, String ThumbnailUrl) {
		this.entryId = entryId;
		this.entryUrl = entryUrl;
		this.entryTitle = entryTitle;
		this.displayOrder = displayOrder;
		this.deleteable = deleteable;
		this.staticName = staticName;
		this.thumbnailUrl = ThumbnailUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getStaticDrawableName() {
		return staticDrawableName;
	}

	public void setStaticDrawableName(String staticDrawableName) {
		this.staticDrawableName = staticDrawableName;
	}

	public int getEntryId() {
		return entryId;
	}
	
	public String getEntryUrl() {
		return entryUrl;
	}
	
	public String getEntryTitle() {
		return entryTitle;
	}
	
	public int getDisplayOrder() {
		return displayOrder;
	}

	public boolean isDeleteable() {
		return deleteable;
	}

	/**
	 * QuickStartDb.resetUserQuickstartEntries renumbers entries through this setter before writing
	 * them back by id.
	 */
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	public void setStaticName(String name){
		this.staticName = name;
	}

	public String getStaticName() {
		return staticName;
	}

	public int getDisplayIcon() {
		return displayIcon;
	}

	public void setDisplayIcon(int displayIcon) {
		this.displayIcon = displayIcon;
	}

	@Override
	public boolean equals(Object object) {
		// super.equals is identity, so the same instance is equal to itself without reaching the
		// field checks.
		boolean ret = super.equals(object);
		if (!ret) {
			// Entries with a static name match by it, all others by URL
			QuickNav nav = (QuickNav) object;
			// Once either side has a static name, URLs are ignored: two entries with the same
			// static name but different URLs are equal, and an entry with a static name never
			// equals one without.
			if (nav.staticName != null || this.staticName != null) {
				ret = this.staticName != null && this.staticName.equals(nav.staticName);
			} else {
				// Reached only when neither side has a static name; the argument's URL must be
				// non-null here.
				ret = nav.entryUrl.equals(this.entryUrl);
			}
		}
		return ret;
	}

	/**
	 * Agrees with equals for two entries of the same kind: by static name when there is one, else
	 * by URL.
	 */
	@Override
	public int hashCode() {
		return staticName != null ? staticName.hashCode() : entryUrl.hashCode();
	}
}
