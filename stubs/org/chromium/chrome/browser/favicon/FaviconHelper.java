// Stand-in for Chromium's FaviconHelper: a host class that is not rebuilt here. The app makes and
// destroys one but asks it for no favicons.
package org.chromium.chrome.browser.favicon;

public class FaviconHelper {
    public void destroy() {
    }
}
