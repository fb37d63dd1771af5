/*
 * Shows the string from VersionUtils.getVersion in the layout's version text view once the
 * activity is created.
 */
package com.fennenex.browser.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fennenex.browser.inject.ContentView;
import com.fennenex.browser.inject.InjectView;
import com.fennenex.browser.utils.VersionUtils;

/**
 * Shows the app's version.
 */
@ContentView("ntent_activity_version")
public class VersionActivity extends BaseActivity {

    @InjectView("version")
    TextView version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        version.setText(VersionUtils.getVersion());
    }
}
