// Stand-in for Chromium's LargeIconBridge: a host class that is not rebuilt here. The app makes and
// destroys one but asks it for no icons.
package org.chromium.chrome.browser.favicon;

import org.chromium.chrome.browser.profiles.Profile;

public class LargeIconBridge {
    public LargeIconBridge(Profile profile) {
    }

    public void destroy() {
    }
}
