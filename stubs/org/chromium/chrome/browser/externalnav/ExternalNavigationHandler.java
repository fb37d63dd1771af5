// Stand-in for Chromium's ExternalNavigationHandler: a host class that is not rebuilt here. Only
// its result type is used: this engine hands no navigation to other apps.
package org.chromium.chrome.browser.externalnav;

public class ExternalNavigationHandler {
    public enum OverrideUrlLoadingResult {
        NO_OVERRIDE
    }
}
