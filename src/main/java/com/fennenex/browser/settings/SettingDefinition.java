package com.fennenex.browser.settings;

import com.fennenex.browser.NtentBaseApplication;
import com.fennenex.browser.R;
import com.fennenex.browser.config.ConfigConstants;
import com.fennenex.browser.settings.mapper.NativepageSchemeMapper;

/**
 * Definition of settings that are used throughout the application.
 * Use of these settings should strictly use these definitions.
 * This eliminates the mistake of cut-n-paste where the default values
 * for the same setting, used in different parts of application, could
 * have different default values due to programming error.
 */
public enum SettingDefinition {

    //============================================================================================
    // User Settings.  These settings correspond to settings the user sees in the Settings
    // screen.
    //============================================================================================

    @UserSetting SHOW_SEARCH_SUGGESTIONS(SettingsConstants.KEY_SHOW_SEARCH_SUGGESTIONS, true),
    /**
     * User setting defaults apply only until the user changes the setting. Do-not-track is off by
     * default.
     */
    @UserSetting REQUEST_DO_NOT_TRACK(SettingsConstants.KEY_REQUEST_DO_NOT_TRACK, false),
    @UserSetting BLOCK_POPUPS(SettingsConstants.KEY_BLOCK_POPUPS, true),
    /**
     * Defaults to true. This setting is stored apart from ALLOW_COOKIES, so each has its own
     * value.
     */
    @UserSetting ALLOW_THIRD_PARTY_COOKIES(SettingsConstants.KEY_ALLOW_COOKIES_THIRD_PARTY, true), // Third-party cookie
    @UserSetting ALLOW_COOKIES(SettingsConstants.KEY_ALLOW_COOKIES, true), // Allow cookie
    @UserSetting ALLOW_SAVING_PASSWORDS(SettingsConstants.KEY_ALLOW_SAVING_PASSWORDS, true), // Allow saving password
    @UserSetting ALLOW_AUTOFILL(SettingsConstants.KEY_ALLOW_AUTOFILL, true), // Allow autofill forms
    @UserSetting USE_DESKTOP_SITE(SettingsConstants.KEY_USE_DESKTOP_SITE, false), // Use desktop site
    @UserSetting USE_PREDICTIVE_TEXT(SettingsConstants.KEY_USE_PREDICTIVE_TEXT, false), // Use predictive text
    @UserSetting SWIPE_TO_NAVIGATE(SettingsConstants.KEY_SWIPE_TO_NAVIGATE, false),



    //============================================================================================
    // End of User Settings
    //============================================================================================


    //============================================================================================
    // Internal Settings.  These settings are never configurable by the user directly.
    //============================================================================================

    /**
     * Search API endpoint
     */
    @InternalSetting
    END_POINT_SEARCH(SettingsConstants.KEY_END_POINT_SEARCH, NtentBaseApplication.getAppContext().
            getString(R.string.ntent_default_search_url)),

    /**
     * ASGS API endpoint
     */
    @InternalSetting
    END_POINT_ASGS(SettingsConstants.KEY_END_POINT_ASGS, NtentBaseApplication.getAppContext().
            getString(R.string.ntent_asgs)),

    /**
     * Like the other resource-backed endpoints, this default is read from string resources when
     * the enum class initializes. The first use of any SettingDefinition constant therefore needs
     * getAppContext() to return a usable context.
     */
    @InternalSetting
    END_POINT_ANALYTICS(SettingsConstants.KEY_END_POINT_ANALYTICS, NtentBaseApplication.getAppContext().
            getString(R.string.ntent_analytics)),

    /**
     * Mobile Feed API endpoint
     */
    @InternalSetting
    END_POINT_MEDIA_FEED_URL(SettingsConstants.KEY_END_POINT_MEDIA_FEED_URL, NtentBaseApplication.getAppContext().
            getString(R.string.ntent_mobile_feed_url)),

    /**
     * The carrier id default comes from string resources, not from code.
     */
    @InternalSetting
    END_POINT_CARRIER_ID(SettingsConstants.KEY_END_POINT_CARRIER_ID, NtentBaseApplication.getAppContext().getString(R.string.ntent_carrierid)),

    /**
     * Home page API end-point, converted by the native page scheme mapper
     */
    @InternalSetting
    END_POINT_HOMEPAGE(SettingsConstants.KEY_END_POINT_HOMEPAGE, NtentBaseApplication.getAppContext().getString(R.string.ntent_default_homepage_url),
            new NativepageSchemeMapper()),

    /**
     * New tab API end-point, converted by the native page scheme mapper
     */
    @InternalSetting
    END_POINT_NEW_TAB(SettingsConstants.KEY_END_POINT_NEW_TAB, NtentBaseApplication.getAppContext().getString(R.string.ntent_default_new_tab),
            new NativepageSchemeMapper()),

    /**
     * Extra query parameter to be imported into the application
     */
    @InternalSetting
    END_POINT_QUERY_PARAM(SettingsConstants.KEY_END_POINT_QUERYPARAMS, NtentBaseApplication.getAppContext().getString(R.string.ntent_default_queryparameter)),

    /**
     * Feedback Email address
     */
    @InternalSetting
    END_POINT_FEEDBACK_EMAIL(SettingsConstants.KEY_FEEDBACK_EMAIL, NtentBaseApplication.getAppContext().getString(R.string.ntent_feedback_email)),

    /**
     * Regular expression for GUID header, if it is sent.
     */
    @InternalSetting
    GUID_HEADER_REGEX(SettingsConstants.KEY_GUID_HEADER_REGEX, "a^"), // matches nothing by default

    /**
     * Time when the Terms Of Contract was last accepted by the user.
     */
    @InternalSetting TOC_LAST_ACCEPT_TIME(SettingsConstants.KEY_TOC_LAST_ACCEPT_TIME, -1L),

    /**
     * Time when the Terms Of Contract was last updated.
     */
    @InternalSetting TOC_LAST_UPDATED_TIME(SettingsConstants.KEY_TOC_LAST_UPDATE_TIME, 0L),

    /*
     * the default browser
     */
    @InternalSetting DEFAULT_BROWSER(SettingsConstants.KEY_DEFAULT_BROWSER, ""),

    /**
     * Whether Audio permission is granted
     */
    @InternalSetting PERMISSION_AUDIO(SettingsConstants.KEY_PERMISSION_AUDIO, true),

    /**
     * The last time location permission request is shown
     */
    @InternalSetting PERMISSION_LOCATION_REQUEST_TIME(SettingsConstants.KEY_PERMISSION_LOCATION_REQUEST_TIME, 0L),

    /**
     * An empty string means no activity name has been stored yet.
     */
    @InternalSetting LAST_ACTIVITY_NAME(SettingsConstants.KEY_LAST_ACTIVITY_NAME, ""),
    /**
     * For telling if app is resumed
     */
    @InternalSetting IS_APP_RESUMED(SettingsConstants.KEY_IS_APP_RESUME, true),

    /**
     * Time when app was resumed
     */
    @InternalSetting IS_APP_RESUMED_TIME(SettingsConstants.KEY_IS_APP_RESUME_TIME, 0L),

    /**
     * timer for how long we stayed in foreground
     */
    @InternalSetting ACTIVITY_FOREGROUND_TIME(SettingsConstants.ACTIVITY_FOREGROUND_TIME, 0L),

    /**
     * how long the app activity stayed in foreground
     */
    @InternalSetting APP_FOREGROUND_TIME(SettingsConstants.APP_FOREGROUND_TIME, 0L),

    /**
     * Application system endpoint used (e.g. Production, Test, etc.)
     */
    @InternalSetting
    @QASetting
    END_POINT_PRODUCTION(SettingsConstants.KEY_END_POINT_PRODUCTION, ConfigConstants.PRODUCTION_ENDPOINT),

    /**
     * End-point value of app locale
     */
    @InternalSetting
    END_POINT_LOCAL(SettingsConstants.KEY_END_POINT_LOCAL, SettingsConstants.LOCAL_KZ),

    /**
     * Was Onboarding shown
     */
    @InternalSetting ONBOARDING_SHOWN(SettingsConstants.KEY_ONBOARDING_SHOWN, false),

    /**
     * overlay current session id
     */
    @InternalSetting OVERLAY_CURRENT_SESSION_ID(SettingsConstants.KEY_OVERLAY_CURRENT_SESSION_ID, ""),

    /**
     * overlay session count
     */
    @InternalSetting OVERLAY_SESSION_COUNT(SettingsConstants.KEY_OVERLAY_SESSION_COUNT, 0),

    /**
     * most visited last clicked title
     */
    @InternalSetting MOST_VISITED_LAST_TITLE(SettingsConstants.MOST_VISITED_LAST_TITLE, ""),

    /**
     * page load event flag, if true means it came from onPageLoad event
     */
    @InternalSetting DID_START_PAGE_LOAD(SettingsConstants.DID_START_PAGE_LOAD, false),

    /**
     * what was previous easter egg location
     */
    @InternalSetting EASTER_EGG_LAT(SettingsConstants.KEY_EASTER_EGG_LAT, 0.0f),
    /**
     * The literal's type fixes the boxed type of defaultValue. 0.0f is a Float, 0L is a Long and a
     * bare 0 is an Integer. Readers of a setting must expect that same type.
     */
    @InternalSetting EASTER_EGG_LON(SettingsConstants.KEY_EASTER_EGG_LON, 0.0f),

    // whether the config settings were fetched
    @InternalSetting CONFIG_SETTINGS_FETCHED(SettingsConstants.KEY_CONFIG_FETCHED, false),

    /**
     * the suggestions market
     */
    @InternalSetting CONFIG_SUGGESTIONS_MARKET(SettingsConstants.KEY_SUGGESTIONS_MARKET, ""),

    /**
     * Homepage logo image endpoint and link
     */
    @InternalSetting CONFIG_HOMEPAGE_LOGO_IMAGE_ENDPOINT(SettingsConstants.KEY_DYNAMIC_HOMEPAGE, ""),
    /**
     * The link is kept under its own key, apart from the image endpoint. Both default to an empty
     * string.
     */
    @InternalSetting CONFIG_HOMEPAGE_LOGO_IMAGE_HREF(SettingsConstants.KEY_DYNAMIC_HOMEPAGE_HREF, ""),

    /**
     * analytics session timer
     */
    @InternalSetting ANALYTICS_SESSION_TIMER(SettingsConstants.KEY_ANALYTICS_SESSION, 300000L), // 5 minutes in ms

    /**
     * used to reset session count
     */
    @InternalSetting RESET_SESSION_COUNT(SettingsConstants.KEY_RESET_SESSION_COUNT, true),

    /**
     * Stored under the key "keyLocationPermissionDialogNeverShown" and defaults to true until
     * something writes it.
     */
    @InternalSetting LOCATION_PERMISSION_DENIED(SettingsConstants.LOCATION_PERMISSION_DENIED, true),
    /**
     * last stored longitude and latitude
     */
    @InternalSetting LOCATION_LONGITUDE(SettingsConstants.LOCATION_LONGITUDE, "0"),
    /**
     * Latitude and longitude are stored as strings defaulting to "0", not as the floats used for
     * the easter egg location.
     */
    @InternalSetting LOCATION_LATITUDE(SettingsConstants.LOCATION_LATITUDE, "0"),

    // holding last app crash stack trace
    @InternalSetting LAST_CRASH_STACK_TRACE(SettingsConstants.KEY_LAST_CRASH_STACK_TRACE, ""),

    /**
     * Time of the last location update
     */
    @InternalSetting LAST_LOCATION_UPDATE(SettingsConstants.KEY_LAST_LOCATION_UPDATE, 0L),

    /**
     * Defaults to false until written.
     */
    @InternalSetting APP_LAUNCH(SettingsConstants.KEY_APP_LAUNCH, false),

    /**
     * how many times default browser chooser shown
     */
    @InternalSetting DEFAULT_CHOOSER_SHOWN_COUNT(SettingsConstants.KEY_DEFAULT_CHOOSER_SHOWN_COUNT, 0),

    /**
     * Unlike the other endpoints, this default is a literal in code, not a string resource. It
     * does not depend on the application context, and changing it needs a code change.
     */
    @InternalSetting END_POINT_ACHIEVEMENTS(SettingsConstants.KEY_END_POINT_ACHIEVEMENTS, "http://api.vendor.example/engine/bonus/v1/status"),

    /**
     * The bonus programme's "your rewards" web page, loaded by LoadYourRewardsPageEvent.
     */
    @InternalSetting END_POINT_YOUR_REWARDS(SettingsConstants.KEY_END_POINT_YOUR_REWARDS, NtentBaseApplication.getAppContext().
            getString(R.string.ntent_your_rewards_url)),

    /**
     * Status as of time obtained from server.
     */
    @InternalSetting ACHIEVEMENTS_AS_OF_TIME(SettingsConstants.KEY_ACHIEVEMENTS_AS_OF_TIME, 0L),
    /**
     * When status as of time is obtained from server we store current timestamp of sync.
     */
    @InternalSetting ACHIEVEMENTS_LAST_SYNC_TIME(SettingsConstants.KEY_ACHIEVEMENTS_LAST_SYNC_TIME, 0L),
    // value of default language key
    @InternalSetting ACHIEVEMENTS_DEFAULT_LANG(SettingsConstants.KEY_ACHIEVEMENT_DEFAULT_LANG, "ru"),

    /**
     * Defaults to false until written.
     */
    @InternalSetting ACHIEVEMENT_INTRO_ACCEPTED(SettingsConstants.KEY_ACHIEVEMENT_INTRO_ACCEPTED, false),

    // value of buddy apk IMEI
    @InternalSetting BUDDY_APK_IMEI(SettingsConstants.KEY_BUDDY_APK_IMEI, ""),

    // Showcase flow
    @InternalSetting VOICE_FIRST_TIME_SHOWCASE_NEVER_SHOWN(SettingsConstants.KEY_VOICE_FIRST_TIME_SHOWCASE_NEVER_SHOWN, true),

    /**
     * An empty string default means no media feed response has been cached yet.
     */
    @InternalSetting MEDIA_FEED_JSON_RESPONSE(SettingsConstants.KEY_MEDIA_FEED_JSON_RESPONSE, ""),

    //============================================================================================
    // End of Non-User Settings
    //============================================================================================

    ;

    // The application-wide key name for this setting
    protected String key;

    // the applications default value for this setting.
    protected Object defaultValue;


    /**
     * Any mapper is applied once, while the enum class initializes, and only to the default value.
     * The stored defaultValue is the converted result. A null mapper keeps the default as given.
     * Because the mapper is a raw SettingsMapper, convertValue accepts and returns Object here.
     */
    SettingDefinition(String key, Object defaultValue, SettingsMapper mapper) {
        this.key = key;
        if (mapper != null) {
            this.defaultValue = mapper.convertValue(defaultValue);
        } else {
            this.defaultValue = defaultValue;
        }
    }

    /**
     * Most settings use this form, which passes a null mapper so the default is stored unchanged.
     */
    SettingDefinition(String key, Object defaultValue) {
        this(key, defaultValue, null);
    }

    /**
     * Converts a setting's default value before it is stored.
     */
    public interface SettingsMapper<V> {
        /**
         * Called once per constant that supplies a mapper. Its return value replaces the default
         * for the whole run, so it must not return null unless a null default is acceptable.
         */
        V convertValue(V value);
    }
}
