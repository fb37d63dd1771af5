/*
 * Subclasses the shared AboutActivity under this package without adding or overriding any members.
 */
package com.fennenex.activ.browser.ui.activity;

public class AboutActivity extends com.fennenex.browser.ui.activity.AboutActivity {

}
