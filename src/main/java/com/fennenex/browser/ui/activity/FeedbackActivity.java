/*
 * Collects user feedback and hands it to an email app. onCreate presets the screenshot switch and
 * the category checkboxes from which intent extras are present. The checkbox listeners keep
 * suggestion and complaint from both being checked, and the switch listeners copy their state into
 * mIsScreenshot and mIsAdditionalInfo. sendEmail reads that state to build the subject, the body
 * and an optional screenshot attachment. It then shows a chooser limited to apps that accept both
 * ACTION_SEND and mailto intents. getConnectionType and getDeviceMemory supply the extra details
 * added when additional information is on.
 */
package com.fennenex.browser.ui.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.inject.ContentView;
import com.fennenex.browser.inject.InjectView;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.utils.VersionUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@ContentView("ntent_activity_feedback")
public class FeedbackActivity extends BaseActivity {

    @InjectView("ntent_feedback_additional_info_switch")
    SwitchCompat mAdditionalInformation;
    @InjectView("complaint_cb")
    CheckBox mComplaint;
    @InjectView("suggestion_cb")
    CheckBox mCbSuggestion;
    @InjectView("ntent_feedback_description")
    EditText mDescription;
    @InjectView("ntent_feedback_screenshot_switch")
    SwitchCompat mScreenshot;

    /**
     * Both flags start true, and only the switch listeners change them. If a switch never fires a
     * change, sendEmail treats that option as on.
     */
    boolean mIsScreenshot = true;
    boolean mIsAdditionalInfo = true;

    /**
     * Only the presence of these keys is checked with hasExtra; their values are ignored.
     */
    public static final String EXTRA_IS_DEEPLINK = "EXTRA_IS_DEEP_LINK";
    public static final String EXTRA_IS_COMPLAINT = "EXTRA_IS_COMPLAINT";

    /**
     * Reacts only to checking, never to unchecking, so the user can leave both boxes empty;
     * sendEmail then treats the feedback as a complaint.
     */
    CompoundButton.OnCheckedChangeListener suggestionListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                AnalyticsModel event = Analytics.EVENT_USER_FEEDBACK_SUGGESTION.createEvent();
                DbManager.getAnalyticsManager().addTestEvent(event);

                // Unchecking the other box fires its listener with isChecked false, which does
                // nothing, so the two listeners cannot trigger each other in a loop.
                mComplaint.setChecked(false);
            }
        }
    };

    CompoundButton.OnCheckedChangeListener complaintListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                AnalyticsModel event = Analytics.EVENT_USER_FEEDBACK_COMPLAINT.createEvent();
                DbManager.getAnalyticsManager().addTestEvent(event);

                mCbSuggestion.setChecked(false);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener screenshotSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            mIsScreenshot = b;
        }
    };
    private CompoundButton.OnCheckedChangeListener additionalInformationSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            mIsAdditionalInfo = b;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isComplaint = getIntent().hasExtra(EXTRA_IS_COMPLAINT);
        // True whenever the deeplink extra is absent, whatever the extra's value would be.
        boolean isFromWebPage = getIntent().hasExtra(EXTRA_IS_DEEPLINK) ? false : true;

        // Attached before the preset below, so turning the switch off also clears mIsScreenshot.
        mScreenshot.setOnCheckedChangeListener(screenshotSwitchListener);
        // When launched with the deeplink extra, the screenshot switch is forced off and cannot be
        // toggled by tapping.
        if (!isFromWebPage) {
            mScreenshot.setChecked(false);
            mScreenshot.setClickable(false);
        }

        // These presets run before the listeners are attached on the next lines, so a preset
        // complaint logs no complaint analytics event.
        if (isComplaint) {
            mComplaint.setChecked(true);
            mCbSuggestion.setChecked(false);
        }

        mCbSuggestion.setOnCheckedChangeListener(suggestionListener);
        mComplaint.setOnCheckedChangeListener(complaintListener);

        mAdditionalInformation.setOnCheckedChangeListener(additionalInformationSwitchListener);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The hh field is a 12-hour clock, so the trailing a marker is what separates morning from
     * evening; that marker text follows the default locale.
     */
    static String dateFormat() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        return dateFormat.format(date);
    }

    /**
     * Has the public void (View) shape of a layout onClick handler. It builds one ACTION_SEND
     * intent for the preferred app and one LabeledIntent per remaining email app.
     */
    public void sendEmail(View view) {
        StringBuilder body = new StringBuilder();

        body.append(mDescription.getText().toString());
        body.append("\n\n\n");
        body.append("\n**************\n");
        body.append(getString(R.string.ntent_feedback_email_phrase));
        body.append("\n\n");
        String date = dateFormat();
        StringBuilder deviceInfo = new StringBuilder();
        // Kept in its own builder because it goes into the body in both branches below and is also
        // passed to the sent-feedback analytics event.
        deviceInfo.append("Application Version: " + VersionUtils.getVersion()).append("\n");
        deviceInfo.append("OS Version: " + android.os.Build.VERSION.RELEASE).append("\n");
        deviceInfo.append("Device Model: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n");
        deviceInfo.append("Time: ").append(date).append("\n");

        // With additional info on, the body also gets network status, memory figures and the
        // feedback event log; with it off, only the device block is added.
        if (mIsAdditionalInfo) {
            body.append(deviceInfo).append("\n**************\n");
            body.append("Network Status : " + getConnectionType() + "\n\n");
            body.append(getDeviceMemory() + "\n\n");
            body.append(EventsForFeedback.feedbackEventsStringBuiler());
            body.append("\n**************\n");
        } else {
            body.append(deviceInfo).append("\n**************\n");
        }
        String bodyText;

        String subject;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{SettingsManager.getInstance().readString(SettingDefinition.END_POINT_FEEDBACK_EMAIL)});


        // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with this
        // authority (the package name) is declared and its paths cover this file.
        File file = new File(getFilesDir(), "screenshot.png");
        Uri uri = FileProvider.getUriForFile(FeedbackActivity.this, getPackageName(), file);

        // The MIME type comes from the URI even when no screenshot is attached, so every intent
        // carries the screenshot file's type.
        intent.setType(getContentResolver().getType(uri));

        // A suggestion is sent only when its box is checked; every other case, including neither
        // box checked, uses the complaint subject.
        if (mCbSuggestion.isChecked()) {
            subject = getString(R.string.ntent_feedback_suggestion);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            bodyText = body.toString();
            intent.putExtra(Intent.EXTRA_TEXT, bodyText);
            if (mIsScreenshot) {
                // setFlags replaces any earlier flags. It grants the receiving app read and write
                // access to the screenshot URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        } else {
            subject = getString(R.string.ntent_feedback_complaint);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            bodyText = body.toString();
            intent.putExtra(Intent.EXTRA_TEXT, bodyText);
            if (mIsScreenshot) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        }


        // This mailto intent is never started; it is only used to find which installed apps handle
        // email.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        // Both queries must resolve to at least one activity; otherwise the "no email" toast below
        // is shown.
        if (intent.resolveActivity(getPackageManager()) != null && emailIntent.resolveActivity(getPackageManager()) != null) {

            PackageManager pm = getPackageManager();
            List<ResolveInfo> launchables = pm.queryIntentActivities(intent, 0);
            List<ResolveInfo> emailApps = pm.queryIntentActivities(emailIntent, 0);
            List<ResolveInfo> validApps = new ArrayList<>();

            // Keeps the mailto handlers whose package also accepts the ACTION_SEND intent,
            // comparing package names case-insensitively. A mailto handler is added once for each
            // matching ACTION_SEND activity in its package.
            for (ResolveInfo emailApp : emailApps) {
                for (ResolveInfo launchable : launchables) {
                    if (emailApp.activityInfo.packageName.equalsIgnoreCase(launchable.activityInfo.packageName)) {
                        validApps.add(emailApp);
                    }
                }
            }

            if (validApps.isEmpty()) {
                Toast.makeText(this, getString(R.string.ntent_feedback_no_email), Toast.LENGTH_SHORT).show();
                return;
            }

            // The first valid app becomes the chooser's main target by pinning the package; every
            // other app is added as an initial intent in the loop below.
            String mostFavoritePackage = validApps.get(0).activityInfo.packageName;
            intent.setPackage(mostFavoritePackage);

            List<LabeledIntent> labeledIntents = new ArrayList<LabeledIntent>();
            // Starts effectively at index 1, because index 0 is already covered by the pinned
            // intent.
            for (int i = 0; i < validApps.size(); i++) {
                if (i != 0) {
                    ResolveInfo validApp = validApps.get(i);
                    Intent emailIntentLabeled = new Intent(Intent.ACTION_SEND);
                    emailIntentLabeled.putExtra(Intent.EXTRA_EMAIL, new String[]{SettingsManager.getInstance().readString(SettingDefinition.END_POINT_FEEDBACK_EMAIL)});
                    emailIntentLabeled.putExtra(Intent.EXTRA_SUBJECT, subject);
                    emailIntentLabeled.putExtra(Intent.EXTRA_TEXT, bodyText);

                    emailIntentLabeled.setType(getContentResolver().getType(uri));
                    if (mIsScreenshot) {
                        emailIntentLabeled.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        emailIntentLabeled.putExtra(Intent.EXTRA_STREAM, uri);
                    }

                    emailIntentLabeled.setComponent(new ComponentName(validApp.activityInfo.packageName, validApp.activityInfo.name));
                    // Label and icon come from the ResolveInfo, so the chooser shows each app's
                    // own name and icon.
                    labeledIntents.add(new LabeledIntent(emailIntentLabeled, validApp.activityInfo.packageName, validApp.loadLabel(pm), validApp.icon));
                }
            }

            LabeledIntent[] extraIntents = labeledIntents.toArray(new LabeledIntent[labeledIntents.size()]);
            Intent chooser = Intent.createChooser(intent, getString(R.string.ntent_feedback_intent_chooser_title));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            startActivity(chooser);

            // Logged right after the chooser is shown, so it records that the chooser opened, not
            // that an email was actually sent.
            AnalyticsModel event = Analytics.EVENT_USER_FEEDBACK_SENT.createEvent(subject, mDescription.getText().toString(), deviceInfo.toString());
            DbManager.getAnalyticsManager().addTestEvent(event);
        } else {
            Toast.makeText(this, getString(R.string.ntent_feedback_no_email), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the platform's type name for an active network that is connected or connecting, such
     * as "WIFI" or "MOBILE"; with no active network it returns "Not connected".
     */
    String getConnectionType() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        return isConnected ? activeNetwork.getTypeName() : "Not connected";
    }

    String getDeviceMemory() {

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // The division is done on longs before widening to double, so fractions are lost. For
        // example, 1572864 bytes / 1048576 gives 1, shown as "1.0".
        double availableMemory = mi.availMem / 1048576L;
        double totalMemory = mi.totalMem / 1048576L;

        return "Device Memory" + "\n" + "Total memory in MB : " + (totalMemory) + " MB " + "\n"
                + "Available memory in MB : " + (availableMemory) + " MB";
    }

    /**
     * Public, View-taking back handler that simply closes this screen.
     */
    public void arrowBackNavigation(View view) {
        finish();
    }

}
