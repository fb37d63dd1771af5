// Stand-in for Chromium's Referrer: a host class that is not rebuilt here. The page a load comes
// from, sent as the Referer header.
package org.chromium.content_public.common;

public class Referrer {
    private final String mUrl;

    public Referrer(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
