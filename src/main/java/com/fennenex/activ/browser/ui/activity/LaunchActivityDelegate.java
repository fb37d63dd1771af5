/*
 * Subclasses the shared LaunchActivityDelegate under this package without adding or overriding any
 * members.
 */
package com.fennenex.activ.browser.ui.activity;

public class LaunchActivityDelegate extends com.fennenex.browser.ui.activity.LaunchActivityDelegate {
}
