package com.fennenex.browser.settings;

/**
 * Constants for all shared preference keys: 
 *   - used in SettingDefinition.java
 */
public class SettingsConstants {

	//============================================================================================
	// Filenames
	//============================================================================================
	
	public static String PREFS_DEFAULT_PACKAGE = "DefaultPackage";
	/**
	 * Package-private and used as the shared preference file name. Renaming it makes values
	 * already saved under the old name unreachable.
	 */
	static final String SHARED_PREFERENCES_FILENAME = "ntent_shared_preferences";
	 
	/**
	 * Used as the default for END_POINT_LOCAL.
	 */
	public static final String LOCAL_KZ = "kz";
	public static final String LOCAL_US = "us";

	//============================================================================================
	// User Settings
	//============================================================================================

    static final String KEY_USERNAME = "keyUsername";
    /**
     * These string values are what gets persisted. Changing a value detaches previously saved
     * data. Every value must be unique, or two settings would share one stored entry.
     */
    static final String KEY_BLOCK_POPUPS = "keyBlockPopups";
    static final String KEY_ALWAYS_START_INCOGNITO = "keyAlwaysStartIncognito";
    static final String KEY_SHOW_SEARCH_SUGGESTIONS = "keyShowSearchSuggestions";
    static final String KEY_REQUEST_DO_NOT_TRACK = "keyDoNotTrack";
    static final String KEY_ALLOW_COOKIES_THIRD_PARTY = "keyAllowCookiesThirdParty";
    static final String KEY_ALLOW_COOKIES = "keyAllowCookies";
    static final String KEY_ALLOW_SAVING_PASSWORDS = "keyAllowSavingPasswords";
    static final String KEY_ALLOW_AUTOFILL = "keyAllowAutofill";
    static final String KEY_USE_DESKTOP_SITE = "keyUseDesktopSite";
    /**
     * The stored string is "keyUserPredictiveText". Changing it to match the constant name would
     * detach values already saved.
     */
    static final String KEY_USE_PREDICTIVE_TEXT = "keyUserPredictiveText";
    static final String KEY_SWIPE_TO_NAVIGATE = "keySwipeToNavigate";

    //============================================================================================
    // Non-User Settings
    //============================================================================================

	/**
     * Regular expression for GUID header, if it is sent.
     */
    static final String KEY_GUID_HEADER_REGEX = "guidHeaderRegex";

	/**
     * Time when the Terms Of Contract was last accepted by the user.
     */
    static final String KEY_TOC_LAST_ACCEPT_TIME = "tocLastAcceptTime";

	/**
     * Time when the Terms Of Contract was last updated.
     */
    static final String KEY_TOC_LAST_UPDATE_TIME = "tocLastUpdateTime";

	/**
     * key value for default browser
     */
    static final String KEY_DEFAULT_BROWSER = "keydefaultbrowser";

	/**
     * Search API endpoint url as defined in strings.xml
     */
    static final String KEY_END_POINT_SEARCH = "keyendpointsearch";

	/**
     * Staging Search API endpoint
     */
    static final String KEY_END_POINT_SEARCH_STG = "keyendpointsearchstg";

    /**
     * ASGS API endpoint
     */
    static final String KEY_END_POINT_ASGS = "keyendpointasgs";

    /**
     * Analytics endpoint, as defined in strings.xml
     */
    static final String KEY_END_POINT_ANALYTICS = "keyanalytics";

    /**
     * Mobile Feed API endpoint url as defined in strings.xml
     */
    static final String KEY_END_POINT_MEDIA_FEED_URL = "keyendpointmediafeedurl";

    /**
     * carrier id
     */
    static final String KEY_END_POINT_CARRIER_ID = "keyCarrierId";

    /**
     * Home page API end-point
     */
    static final String KEY_END_POINT_HOMEPAGE = "keyHomePage";

    /**
     * New tab API end-point
     */
    static final String KEY_END_POINT_NEW_TAB = "keyNewTab";

    /**
     * Extra query parameter to be imported into the application
     * See strings.xml
     */
    static final String KEY_END_POINT_QUERYPARAMS = "keyQueryParameter";

    /**
     * Key for the feedback email setting, whose default comes from string resources.
     */
    final static String KEY_FEEDBACK_EMAIL = "feedbackEmail";

    /**
     * Application system endpoint used (e.g. Production, Test, etc.)
     */
    static final String KEY_END_POINT_PRODUCTION = "keyEndPointProduction";

    /**
     * End-point value of app locale
     */
    static final String KEY_END_POINT_LOCAL = "keyendpointlocal";


	/**
     * Last accepted, as well as denied permission time for location request
     */
    static final String KEY_PERMISSION_LOCATION_REQUEST_TIME = "keyPermissionLocationRequestTime";
    static final String KEY_SPEECH_TUTORIAL = "keySpeechTutorial";
	/**
     * Whether Audio permission is granted
     */
    static final String KEY_PERMISSION_AUDIO = "keyPermissionAudio";
	/**
	 * These three constants lack the KEY_ prefix but are still preference keys referenced by
	 * SettingDefinition.
	 */
	static final String KEY_LAST_ACTIVITY_NAME = "keyLastAct";
	static final String ACTIVITY_FOREGROUND_TIME = "keyActivityInForegroundTime";
	static final String APP_FOREGROUND_TIME = "keyAppInForegroundTime";
	/**
     * For telling if app is resumed
     */
    static final String KEY_IS_APP_RESUME = "keyAppResume";

    static final String KEY_IS_APP_RESUME_RESET_SESSION = "keyAppResumeReset";
	/**
     * App Resumed time
     */
    final static String KEY_IS_APP_RESUME_TIME = "keyAppResumeTime";
	final static String KEY_USER_AGENT = "keyUserAgent";
	/**
     * Whether onboarding was shown
     */
    static final String KEY_ONBOARDING_SHOWN = "keyonboardingshown";

	// most recent key and value sent for session id and count
    final static String KEY_OVERLAY_CURRENT_SESSION_ID = "keyoverlaycurrentsessionid";
	/**
	 * Stored alongside KEY_OVERLAY_CURRENT_SESSION_ID; both hold the most recent values sent.
	 */
	final static String KEY_OVERLAY_SESSION_COUNT = "keyoverlaysessioncount";

	final static String MOST_VISITED_LAST_TITLE = "keymostvisitedtitle";
	final static String DID_START_PAGE_LOAD = "didstartpageload";

	// previous easter egg location
	final static String KEY_EASTER_EGG_LAT = "keyEasterEggLat";
	/**
	 * The stored string is "leyEasterEggLon". Editing it would lose the saved longitude.
	 */
	final static String KEY_EASTER_EGG_LON = "leyEasterEggLon";

	/**
	 * Uses underscores, unlike most keys. The exact string is what is stored.
	 */
	final static String KEY_CONFIG_FETCHED = "config_settings_fetched";

	final static String KEY_SUGGESTIONS_MARKET = "suggestionsMarket";

	final static String KEY_DYNAMIC_HOMEPAGE = "dynamicHomepage";
	final static String KEY_DYNAMIC_HOMEPAGE_HREF = "dynamicHomepageHref";
	final static String KEY_ANALYTICS_SESSION = "analyticsSession";
	static final String KEY_RESET_SESSION_COUNT = "resetSessionCount";

	/**
	 * Backs LOCATION_PERMISSION_DENIED despite the different wording of the stored string.
	 */
	static final String LOCATION_PERMISSION_DENIED = "keyLocationPermissionDialogNeverShown";
	/**
     * last stored location
     */
    final static String LOCATION_LONGITUDE = "locationLongitude";
	final static String LOCATION_LATITUDE = "locationLatitude";

	// holding crash stack traces
	final static String KEY_LAST_CRASH_STACK_TRACE = "keyLastCrashStack";

	// Time of last location update
	final static String KEY_LAST_LOCATION_UPDATE = "keyLastLocationUpdate";
	/**
	 * Uses underscores. The exact string is what is stored.
	 */
	final static String KEY_APP_LAUNCH = "app_launch";


	final static String KEY_DEFAULT_CHOOSER_SHOWN_COUNT = "keyDefaultChooserCount";

	/**
	 * Key for the achievements endpoint. Its default is a literal in SettingDefinition.
	 */
	static final String KEY_END_POINT_ACHIEVEMENTS = "keyendpointachievements";
	static final String KEY_END_POINT_YOUR_REWARDS = "keyendpointyourrewards";

	/**
     * Status as of time obtained from server.
     */
    static final String KEY_ACHIEVEMENTS_AS_OF_TIME = "achievementsasoftime";
		/**
         * When status as of time is obtained from server we store current timestamp of sync.
         */
    static final String KEY_ACHIEVEMENTS_LAST_SYNC_TIME = "achievementslastsynctime";
	/**
     * Default language used for bonus
     */
    final static String KEY_ACHIEVEMENT_DEFAULT_LANG = "keyAchievementDefaultLang";

    final static String KEY_ACHIEVEMENT_INTRO_ACCEPTED = "keyAchievementIntroAccepted";
	/**
     * IMEI of buddy apk sent by buddy apk
     */
    final static String KEY_BUDDY_APK_IMEI = "keyBuddyApkIMEI";

	/**
	 * Backs a flag that defaults to true in SettingDefinition.
	 */
	final static String KEY_VOICE_FIRST_TIME_SHOWCASE_NEVER_SHOWN = "keyVoiceFirstTimeShowcaseNeverShown";

    /**
     * Key under which the media feed JSON response is stored as a string.
     */
    final static String KEY_MEDIA_FEED_JSON_RESPONSE = "keyMediaFeedResponse";
}
