// Stand-in for Chromium's LoadUrlParams: a host class that is not rebuilt here. What a tab is asked
// to load: the URL, extra request headers ("Name: value" lines) and the referrer.
package org.chromium.content_public.browser;

import org.chromium.content_public.common.Referrer;

public class LoadUrlParams {
    private final String mUrl;
    public String mVerbatimHeaders;
    public Referrer mReferrer;

    public LoadUrlParams(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
