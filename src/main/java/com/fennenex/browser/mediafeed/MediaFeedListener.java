/*
 * Single callback that hands over a media feed response as a String.
 */
package com.fennenex.browser.mediafeed;

public interface MediaFeedListener {
    public void mediaFeedResponseReceived(String response);
}
