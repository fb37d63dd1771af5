/*
 * Holds one content item of a channel: its texts, image and destination URLs, and its duration.
 * Setters cast untyped parsed values to String or double, storing "" or -1 for null. Setting the
 * duration also builds the mm:ss text that getDurationString returns.
 */
package com.fennenex.browser.mediafeed.DataModel;

public class ContentObjects {
    String id, title, description, sourceText, sourceImage, thumbnailImage, destinationUrl, durationString;
    double durationInSeconds;

    /**
     * Starts as "" and its setter also maps null to "", so this field is never null.
     */
    String presetsStaticName = "";

    // Getters
    public String getId() {
        return stringSafetyCheck(id);
    }

    public String getTitle() {
        return stringSafetyCheck(title);
    }

    public String getDescription() {

        return stringSafetyCheck(description);
    }

    public String getSourceText() {

        return stringSafetyCheck(sourceText);
    }

    public String getSourceImage() {
        return stringSafetyCheck(sourceImage);
    }

    public String getThumbnailImage() {
        return stringSafetyCheck(thumbnailImage);
    }

    public String getDestinationUrl() {
        return stringSafetyCheck(destinationUrl);
    }

    public double getDurationInSeconds() {
        return durationInSeconds;
    }
    public String getDurationString()
    {
        return stringSafetyCheck(durationString);
    }
    public String getPresetsStaticName() {
        return stringSafetyCheck(presetsStaticName);
    }
    public void setPresetsStaticName(String presetsStaticName) {
        this.presetsStaticName = presetsStaticName != null? presetsStaticName : "";
    }

    // Setters
    public void setId(Object id) {
        this.id = castJsonObjectToString(id);
    }

    public void setTitle(Object title) {
        this.title = castJsonObjectToString(title);
    }

    public void setDescription(Object description) {
        this.description = castJsonObjectToString(description);
    }

    public void setSourceText(Object sourceText) {
        this.sourceText = castJsonObjectToString(sourceText);
    }

    public void setSourceImage(Object sourceImage) {
        this.sourceImage = castJsonObjectToString(sourceImage);
    }

    public void setThumbnailImage(Object thumbnailImage ) {
        this.thumbnailImage = castJsonObjectToString(thumbnailImage);
    }

    public void setDestinationUrl(Object destinationUrl) {
        this.destinationUrl = castJsonObjectToString(destinationUrl);
    }

    public void setDurationInSeconds(Object durationInSeconds) {
        // The value must be a Double, and an Integer such as 90 throws ClassCastException. Null
        // stores -1, which setDurationString turns into an empty string.
        this.durationInSeconds = durationInSeconds!=null? (double)durationInSeconds : -1;
        setDurationString(this.durationInSeconds);
    }
    // Helper
    // String safety check
    public String stringSafetyCheck(String val) {
        return (val == null ? "" : val);
    }
    // Helpers
    public String castJsonObjectToString(Object val)
    {
        return val!=null? (String)val : "";
    }
    public void setDurationString(double durationInSeconds) {

        // The cast applies before the division, so fractions are dropped first: 125.7 becomes 125,
        // giving min 2 and sec 5.
        int min = (int) durationInSeconds / 60;
        int sec = (int) durationInSeconds % 60;
        // Each part is zero-padded below 10, so 125 seconds reads "02:05". Minutes are not capped,
        // so 3725 seconds reads "62:05". Only exactly -1 yields an empty string.
        this.durationString = durationInSeconds != -1? (min < 10 ? "0"+min : min) + ":" + (sec < 10 ? "0"+sec: sec) : "";
    }


}
