// Stand-in for Chromium's DataReductionProxySettings: a host class that is not rebuilt here. This
// engine has no data reduction proxy, so it is never on.
package org.chromium.chrome.browser.net.spdyproxy;

public class DataReductionProxySettings {
    private static final DataReductionProxySettings sInstance = new DataReductionProxySettings();

    public static DataReductionProxySettings getInstance() {
        return sInstance;
    }

    public boolean isDataReductionProxyEnabled() {
        return false;
    }
}
