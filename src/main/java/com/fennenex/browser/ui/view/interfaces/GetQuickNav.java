package com.fennenex.browser.ui.view.interfaces;

import com.fennenex.browser.quickstartentry.QuickNav;

/**
 * A view that shows a quick start entry; null when it shows none.
 */
public interface GetQuickNav {
    QuickNav getQuickNav();
}
