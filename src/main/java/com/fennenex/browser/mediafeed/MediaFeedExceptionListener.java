/*
 * Single no-argument callback signalling a media feed exception, carrying no error details.
 */
package com.fennenex.browser.mediafeed;

public interface MediaFeedExceptionListener {
    public void onMediaFeedExceptionReceived();
}
