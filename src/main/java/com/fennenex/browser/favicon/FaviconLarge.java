package com.fennenex.browser.favicon;

/**
 * A large icon of a host, as stored in Favicon_Large_Table.
 */
public class FaviconLarge {

    private String hostName;
    private byte[] largeFavicon;

    public FaviconLarge(String hostName, byte[] largeFavicon) {
        this.hostName = hostName;
        this.largeFavicon = largeFavicon;
    }
}
