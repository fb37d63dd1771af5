/*
 * Holds one media feed section: its id, layout type, heading and subheading texts with their
 * colors and sizes, a body background color, and the channels it contains. Setters take untyped
 * parsed values, cast them, and store "" for a missing string and -1 for a missing size. Color
 * strings pass through colorSafetyCheck, which Channels also uses, so a bad or absent color
 * becomes NO_COLOR instead of failing. Getters replace an unset string with "" and return ints as
 * stored, which is 0 for any field whose setter never ran.
 */
package com.fennenex.browser.mediafeed.DataModel;

import android.graphics.Color;

import java.util.List;

public class MediaFeeds {
    String id, heading, subHeading, layoutType;
    int headingBgColor;
    int headingTextColor;
    int headingSize;
    int subHeadingBgColor;
    int subHeadingTextColor;
    int subHeadingSize;
     int bodyBgColor;
    List<Channels> channels;

    // Getters
    public String getId() {
        return stringSafetyCheck(id);
    }

    public String getLayoutType() {
        return stringSafetyCheck(layoutType);
    }

    public String getHeading() {
        return stringSafetyCheck(heading);
    }

    public int getHeadingBgColor() {
        return intSafetyCheck(headingBgColor);
    }

    public int getHeadingTextColor() {
        return intSafetyCheck(headingTextColor);
    }

    public int getHeadingSize() {
        return intSafetyCheck(headingSize);
    }

    public String getSubHeading() {

        return stringSafetyCheck(subHeading);
    }

    public int getSubHeadingBgColor() {
        return intSafetyCheck(subHeadingBgColor);
    }

    public int getSubHeadingTextColor() {
        return intSafetyCheck(subHeadingTextColor);
    }

    public int getSubHeadingSize() {
        return intSafetyCheck(subHeadingSize);
    }



    public int getBodyBgColor() {
        return intSafetyCheck(bodyBgColor);
    }



    public List<Channels> getChannels() {
        // Returns the stored list by reference; it is null until setChannels runs.
        return channels;
    }

    // Setters

    public void setId(Object id) {
        this.id = castJsonObjectToString(id);
    }

    public void setLayoutType(Object layoutType) {
        this.layoutType = castJsonObjectToString(layoutType);
    }

    public void setHeading(Object heading) {
        this.heading = castJsonObjectToString(heading);
    }

    public void setHeadingBgColor(Object headingBgColor) {
        this.headingBgColor = colorSafetyCheck(castJsonObjectToString(headingBgColor));
    }

    public void setHeadingTextColor(Object headingTextColor) {
        this.headingTextColor = colorSafetyCheck(castJsonObjectToString(headingTextColor));
    }

    public void setHeadingSize(Object headingSize) {
        // Follows the same rule as Channels.castJsonObjectToInt: the value must be an Integer, and
        // null becomes -1.
        this.headingSize = headingSize!=null? (int)headingSize : -1;
    }

    public void setSubHeading(Object subHeading) {
        this.subHeading = castJsonObjectToString(subHeading);
    }

    public void setSubHeadingBgColor(Object subHeadingBgColor) {
        this.subHeadingBgColor = colorSafetyCheck(castJsonObjectToString(subHeadingBgColor));
    }

    public void setSubHeadingTextColor(Object subHeadingTextColor) {
        this.subHeadingTextColor = colorSafetyCheck(castJsonObjectToString(subHeadingTextColor));
    }

    public void setSubHeadingSize(Object subHeadingSize) {
        this.subHeadingSize = subHeadingSize!=null? (int)subHeadingSize : -1;
    }



    public void setBodyBgColor(Object bodyBgColor) {
        this.bodyBgColor = colorSafetyCheck(castJsonObjectToString(bodyBgColor));
    }

    public void setChannels(List<Channels> channels) {
        this.channels = channels;
    }
    // Helper
    // String safety check
    public String stringSafetyCheck(String val) {
        return (val == null ? "" : val);
    }
    // Int safety check
    public int intSafetyCheck(int val) {
        // Both branches return val, so this passes the stored int through unchanged.
        return (val == -1 ? -1 : val);
    }
    // Helpers
    public String castJsonObjectToString(Object val)
    {
        // A non-null value that is not a String throws ClassCastException, which these setters do
        // not catch.
        return val!=null? (String)val : "";
    }
    /**
     * Marks a missing or unreadable colour. It is fully transparent, so no colour a feed writes as
     * "#RRGGBB", white included, equals it.
     */
    public static final int NO_COLOR = Color.TRANSPARENT;
    /**
     * Shared with Channels. An empty string returns NO_COLOR. A string Color.parseColor cannot
     * read throws inside the try, and a null string throws there too. Both are caught, the stack
     * trace is printed, and NO_COLOR is returned.
     */
    public static int colorSafetyCheck(String val)
    {
        // Set before the try so that the catch path falls through and returns NO_COLOR.
        int color = NO_COLOR;
        try {
            // Color.parseColor reads forms such as "#RRGGBB" and "#AARRGGBB"; for example,
            // "#FF0000" yields opaque red, 0xFFFF0000.
            color = !val.isEmpty() ? Color.parseColor(val) : NO_COLOR;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return color;
    }

}
