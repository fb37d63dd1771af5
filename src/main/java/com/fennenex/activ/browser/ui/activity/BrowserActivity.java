/*
 * Subclasses BonusActivity under this package's BrowserActivity name without adding or overriding
 * any members.
 */
package com.fennenex.activ.browser.ui.activity;

import com.fennenex.browser.bonus.ui.activity.BonusActivity;

public class BrowserActivity extends BonusActivity {

}
