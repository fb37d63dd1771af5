/*
 * Holds one channel's display settings (layout type, name, title, description and source styling,
 * card size and shadow) together with the list of content items it shows. Each setter takes an
 * untyped value, as a parsed JSON object yields it, and casts it, turning null into "", -1 or
 * false. Color strings are handed to MediaFeeds.colorSafetyCheck and stored as color ints. String
 * getters, apart from getId, replace an unset null with "", so callers can read those fields
 * before or without their setters. The content list is attached separately through
 * setContentObjects.
 */
package com.fennenex.browser.mediafeed.DataModel;

import java.util.ArrayList;

public class Channels {
    String id, status, name;
    String cardLayoutType, mediaFeedId;
    int nameBgColor;
    int nameTextColor;
    int nameTextSize;
    int titleColor;
    int titleSize;
    int descriptionColor;
    int descriptionSize;
    int sourceColor;
    int sourceSize;
    int cardSizeWidth;
    int cardSizeHeight;
    boolean cardShadow;
    String cardOverlayImage;
    /**
     * Int fields stay 0 until their setter runs. After that, missing sizes hold -1 and missing or
     * unparseable colors hold MediaFeeds.NO_COLOR.
     */
    ArrayList<ContentObjects> contentObjects;

    // Getters
    public String getId() {
        // Unlike the other string getters, this returns the raw field, so it is null until setId
        // runs.
        return id;
    }
    public String getCardLayoutType() {
        return stringSafetyCheck(cardLayoutType);
    }
    public String getStatus() {
        return stringSafetyCheck(status);
    }

    public String getName() {
        return stringSafetyCheck(name);
    }

    public int getNameBgColor() {
        return intSafetyCheck(nameBgColor);
    }

    public int getNameTextColor() {
        return intSafetyCheck(nameTextColor);
    }

    public int getNameTextSize() {
        return intSafetyCheck(nameTextSize);
    }

    public int getTitleColor() {
        return intSafetyCheck(titleColor);
    }

    public int getTitleSize() {
        return intSafetyCheck(titleSize);
    }

    public int getDescriptionColor() {
        return intSafetyCheck(descriptionColor);
    }

    public int getDescriptionSize() {
        return intSafetyCheck(descriptionSize);
    }

    public int getSourceColor() {
        return intSafetyCheck(sourceColor);
    }

    public int getSourceSize() {
        return intSafetyCheck(sourceSize);
    }

    public int getCardSizeWidth() {
        return intSafetyCheck(cardSizeWidth);
    }

    public int getCardSizeHeight() {
        return intSafetyCheck(cardSizeHeight);
    }

    public boolean isCardShadow() {
        return cardShadow;
    }

    public String getCardOverlayImage() {

        return stringSafetyCheck(cardOverlayImage);
    }

    public ArrayList<ContentObjects> getContentObjects() {
        // Returns the stored list itself, so changes a caller makes to it show up here; it is null
        // until setContentObjects runs.
        return contentObjects;
    }
    public String getMediaFeedId()
    {
        return stringSafetyCheck(mediaFeedId);
    }
    // Setters
    public void setId(Object id) {
        this.id = castJsonObjectToString(id);
    }
    public void setCardLayoutType(Object cardLayoutType)
    {
        // The layout type string is stored as given, with no case folding or check against known
        // values.
        this.cardLayoutType = castJsonObjectToString(cardLayoutType);
    }
    public void setStatus(Object status) {
        this.status = castJsonObjectToString(status);
    }

    public void setName(Object name) {
        this.name = castJsonObjectToString(name);
    }

    public void setNameBgColor(Object nameBgColor) {
        // An absent color becomes "" and then MediaFeeds.NO_COLOR. A string that Color.parseColor
        // rejects also ends as MediaFeeds.NO_COLOR.
        this.nameBgColor = MediaFeeds.colorSafetyCheck(castJsonObjectToString(nameBgColor));
    }

    public void setNameTextColor(Object nameTextColor) {
        this.nameTextColor = MediaFeeds.colorSafetyCheck(castJsonObjectToString(nameTextColor));
    }

    public void setNameTextSize(Object nameTextSize) {
        this.nameTextSize = castJsonObjectToInt(nameTextSize);
    }

    public void setTitleColor(Object titleColor) {
        this.titleColor =  MediaFeeds.colorSafetyCheck(castJsonObjectToString(titleColor));
    }

    public void setTitleSize(Object titleSize) {
        this.titleSize = castJsonObjectToInt(titleSize);
    }

    public void setDescriptionColor(Object descriptionColor) {
        this.descriptionColor = MediaFeeds.colorSafetyCheck(castJsonObjectToString(descriptionColor));
    }

    public void setDescriptionSize(Object descriptionSize) {
        this.descriptionSize = castJsonObjectToInt(descriptionSize);
    }

    public void setSourceColor(Object sourceColor) {
        this.sourceColor = MediaFeeds.colorSafetyCheck(castJsonObjectToString(sourceColor));
    }

    public void setSourceSize(Object sourceSize) {
        this.sourceSize = castJsonObjectToInt(sourceSize);
    }

    public void setCardSizeWidth(Object cardSizeWidth) {
        this.cardSizeWidth = castJsonObjectToInt(cardSizeWidth);
    }

    public void setCardSizeHeight(Object cardSizeHeight) {
        this.cardSizeHeight = castJsonObjectToInt(cardSizeHeight);
    }

    public void setCardShadow(Object cardShadow) {
        // The cast needs a Boolean, and any other non-null type throws ClassCastException; null or
        // a missing key means no shadow.
        this.cardShadow = cardShadow !=null? (boolean)cardShadow : false;
    }

    public void setCardOverlayImage(Object cardOverlayImage) {
        this.cardOverlayImage = castJsonObjectToString(cardOverlayImage);
    }

    public void setContentObjects(ArrayList<ContentObjects> contentObjects) {
        this.contentObjects = contentObjects;
    }
    public void setMediaFeedId(Object mediaFeedId)
    {
        this.mediaFeedId = castJsonObjectToString(mediaFeedId);
    }

    // Helpers
    public String castJsonObjectToString(Object val)
    {
        // Any non-null value that is not a String, such as a number, throws ClassCastException
        // here.
        return val!=null? (String)val : "";
    }
    public int castJsonObjectToInt(Object val)
    {
        // The cast unboxes an Integer, so a size sent as a Long or Double throws
        // ClassCastException rather than converting; null maps to -1.
        return val!=null? (int)val : -1;
    }
    // String safety check
    public String stringSafetyCheck(String val) {
        return (val == null ? "" : val);
    }

    // Int safety check
    public int intSafetyCheck(int val)
    {
        // Both branches yield val, so the int getters return exactly what the setters stored,
        // including -1 for a missing size.
        return (val == -1 ? -1 : val);
    }

}
