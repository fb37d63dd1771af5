// Stand-in for Chromium's NativePage: a host interface that is not rebuilt here. A page the tab
// shows with an Android view instead of web content.
package org.chromium.chrome.browser;

import android.view.View;

public interface NativePage {
    View getView();

    String getTitle();

    String getUrl();

    String getHost();

    void destroy();
}
