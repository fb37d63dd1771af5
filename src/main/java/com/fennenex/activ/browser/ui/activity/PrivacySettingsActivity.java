/*
 * Subclasses the shared PrivacySettingsActivity under this package without adding or overriding
 * any members.
 */
package com.fennenex.activ.browser.ui.activity;

public class PrivacySettingsActivity
		extends com.fennenex.browser.ui.activity.PrivacySettingsActivity{

}
