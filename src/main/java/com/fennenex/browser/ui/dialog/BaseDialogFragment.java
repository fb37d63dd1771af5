package com.fennenex.browser.ui.dialog;

import android.support.v4.app.DialogFragment;

/**
 * The app's dialogs, shown through the support FragmentManager.
 */
public class BaseDialogFragment extends DialogFragment {
}
