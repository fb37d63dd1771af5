package com.fennenex.browser;

/**
 * Holds the view id constants for this package, one static final int per name, in name order.
 * Field order tells you nothing about value order. Each value has three parts: the package byte
 * (0x7f), the type byte (0x10, shared by every id in this class) and a 16-bit entry index. A value
 * must match the id in the packaged resource table. If it drifts, findViewById returns null or a
 * different view. These are compile-time constants, so javac copies them into every class that
 * reads them. Changing a value here without recompiling those classes leaves them holding the old
 * number. Because they are final, they are legal as switch case labels. Making them non-final
 * would break any switch that uses them.
 */
public final class R$id {
  /**
   * Worked example: 0x7f100266 splits into package 0x7f, type 0x10 and entry 0x0266 (614). In
   * decimal it is 2130706432 + 1048576 + 614 = 2131755622. The top bit is clear, so the value is a
   * positive int and plain signed comparisons work. No value here is 0 or -1 (View.NO_ID), so
   * either can serve as a "no id" marker next to these.
   */
  public static final int aboutContainer = 0x7f100266;
  public static final int achievementActionCount = 0x7f100307;
  public static final int achievementActionSmallProgress = 0x7f100309;
  public static final int achievementContainer = 0x7f1002ef;
  public static final int achievementImage = 0x7f1002f0;
  public static final int achievementListContainer = 0x7f1002f4;
  public static final int achievementPopup = 0x7f1002ea;
  public static final int achievementPopupActionBody = 0x7f1002ec;
  public static final int achievementPopupBody = 0x7f1002ed;
  public static final int achievementPopupTitle = 0x7f1002eb;
  public static final int achievementRewardsContainer = 0x7f1002f9;
  public static final int achievementRewardsFireworkBackground = 0x7f1002fa;
  public static final int achievementRewardsText = 0x7f1002fc;
  public static final int achievementRewardsView = 0x7f1002fb;
  public static final int achievementSignInContainer = 0x7f1002fd;
  public static final int achievementSigninBody = 0x7f100301;
  public static final int achievementSigninButtonCancel = 0x7f100304;
  public static final int achievementSigninButtonContainer = 0x7f100303;
  public static final int achievementSigninButtonForward = 0x7f100305;
  public static final int achievementSigninContentContainer = 0x7f1002fe;
  public static final int achievementSigninDivider = 0x7f100302;
  public static final int achievementSigninImage = 0x7f1002ff;
  public static final int achievementSigninProgressBar = 0x7f100306;
  public static final int achievementSigninTitle = 0x7f100300;
  public static final int achievementStarContainer = 0x7f100308;
  public static final int achievementSummaryHeader = 0x7f1002f6;
  public static final int achievementSummaryView = 0x7f1002f3;
  public static final int achievementTitleText = 0x7f1002ee;
  /**
   * action0 and cancel_action are unrelated values (0x25b and 0x25c). Only their entry indices
   * happen to be adjacent, and no code should rely on that.
   */
  public static final int action0 = 0x7f10025b;
  public static final int action_bar = 0x7f1000be;
  public static final int action_bar_activity_content = 0x7f100004;
  public static final int action_bar_container = 0x7f1000bd;
  public static final int action_bar_root = 0x7f1000b9;
  public static final int action_bar_spinner = 0x7f100005;
  public static final int action_bar_subtitle = 0x7f10009e;
  public static final int action_bar_title = 0x7f10009d;
  public static final int action_context_bar = 0x7f1000bf;
  public static final int action_divider = 0x7f10025f;
  public static final int action_menu_divider = 0x7f100006;
  public static final int action_menu_presenter = 0x7f100007;
  public static final int action_mode_bar = 0x7f1000bb;
  public static final int action_mode_bar_stub = 0x7f1000ba;
  public static final int action_mode_close_button = 0x7f10009f;
  public static final int activity_chooser_view_content = 0x7f1000a0;
  public static final int add = 0x7f100070;
  public static final int addPageBookmarks = 0x7f1002ab;
  public static final int addPageFavicon = 0x7f1002a8;
  public static final int addPageQuickStart = 0x7f1002ae;
  public static final int addPageTitle = 0x7f1002a9;
  public static final int addPageUrl = 0x7f1002aa;
  public static final int addPageView = 0x7f10030c;
  public static final int alertTitle = 0x7f1000ac;
  public static final int always = 0x7f100079;
  public static final int ampm = 0x7f10023d;
  public static final int arrow = 0x7f10037e;
  public static final int auto = 0x7f100042;
  public static final int autofill_keyboard_accessory_item_label = 0x7f10010d;
  public static final int autofill_keyboard_accessory_item_sublabel = 0x7f10010e;
  public static final int backCaretBreadCrumb = 0x7f10035e;
  public static final int beginning = 0x7f100076;
  public static final int bonusBannerContainer = 0x7f1002f5;
  public static final int bonusRewardItemImage = 0x7f10030a;
  public static final int bonusRewardItemText = 0x7f10030b;
  public static final int bonus_scroll_view = 0x7f10036c;
  public static final int bookmarkBottomBar = 0x7f10026c;
  public static final int bookmarkFolderShowFolders = 0x7f1002b3;
  public static final int bookmarkNameEditText = 0x7f1002b1;
  public static final int bookmarkParentFolderName = 0x7f1002b4;
  public static final int bookmarkUrlEditText = 0x7f1002b2;
  public static final int bookmarksAddFolder = 0x7f100275;
  public static final int bookmarksCaretIcon = 0x7f100273;
  public static final int bookmarksCaretTitleLayout = 0x7f100272;
  public static final int bookmarksFolderCaretIcon = 0x7f1002b5;
  public static final int bookmarksFolderHolder = 0x7f1002b6;
  public static final int bookmarksFoldersTitle = 0x7f1002e9;
  public static final int bookmarksListView = 0x7f100277;
  public static final int bookmarksTitle = 0x7f100276;
  public static final int bookmarksTitleIcon = 0x7f100274;
  public static final int bottom = 0x7f10007e;
  public static final int bottomBar = 0x7f10030d;
  public static final int bottomBarAchievements = 0x7f100318;
  public static final int bottomBarBack = 0x7f100315;
  /**
   * bottomBarHideTabs and bottomBarHideTabs2 are distinct ids. A lookup with one never finds a
   * view tagged with the other, so each must be looked up on its own.
   */
  public static final int bottomBarHideTabs = 0x7f100311;
  public static final int bottomBarHideTabs2 = 0x7f100312;
  public static final int bottomBarIncognitoButton = 0x7f10030f;
  public static final int bottomBarInnerContainer = 0x7f100314;
  public static final int bottomBarMainContainer = 0x7f10027d;
  public static final int bottomBarNewTabButton = 0x7f100310;
  public static final int bottomBarOverviewContainer = 0x7f10030e;
  public static final int bottomBarQuickStart = 0x7f100317;
  public static final int bottomBarStar = 0x7f100316;
  /**
   * Same rule as the HideTabs pair: bottomBarTabs and bottomBarTabs2 differ by one entry but are
   * separate ids.
   */
  public static final int bottomBarTabs = 0x7f100319;
  public static final int bottomBarTabs2 = 0x7f10031a;
  public static final int bottomBarView = 0x7f100011;
  public static final int browserBonusScreen = 0x7f1002f1;
  public static final int browserBonusScreenScrollview = 0x7f1002f2;
  public static final int browserContentTopContainer = 0x7f100279;
  public static final int browserViewPager = 0x7f100278;
  public static final int businessListingDescription = 0x7f10031e;
  public static final int businessListingRatingBar = 0x7f10031f;
  public static final int businessListingRatingExcerpt = 0x7f100321;
  public static final int businessListingTitle = 0x7f10031c;
  public static final int businessListingUrl = 0x7f10031d;
  public static final int button = 0x7f1002a6;
  public static final int buttonPanel = 0x7f1000a7;
  public static final int button_holder = 0x7f1002d4;
  public static final int cancel = 0x7f1002a3;
  public static final int cancel_action = 0x7f10025c;
  public static final int cardview_billboard = 0x7f100322;
  public static final int cardview_billboard_description = 0x7f100328;
  public static final int cardview_billboard_duration = 0x7f100327;
  public static final int cardview_billboard_overlay_image = 0x7f100325;
  public static final int cardview_billboard_source = 0x7f100329;
  public static final int cardview_billboard_thumbnail = 0x7f100324;
  public static final int cardview_billboard_thumbnail_frame = 0x7f100323;
  public static final int cardview_billboard_title = 0x7f100326;
  public static final int cardview_label = 0x7f10032a;
  public static final int cardview_label_thumbnail = 0x7f10032b;
  public static final int cardview_label_title = 0x7f10032c;
  public static final int cardview_list = 0x7f10032d;
  public static final int cardview_list_description = 0x7f100330;
  public static final int cardview_list_duration = 0x7f100332;
  public static final int cardview_list_image = 0x7f10032e;
  public static final int cardview_list_source = 0x7f100331;
  public static final int cardview_list_title = 0x7f10032f;
  public static final int cardview_postcard = 0x7f100333;
  public static final int cardview_postcard_description = 0x7f100338;
  public static final int cardview_postcard_duration = 0x7f10033a;
  public static final int cardview_postcard_overlay_image = 0x7f100336;
  public static final int cardview_postcard_source = 0x7f100339;
  public static final int cardview_postcard_thumbnail = 0x7f100335;
  public static final int cardview_postcard_thumbnail_frame = 0x7f100334;
  public static final int cardview_postcard_title = 0x7f100337;
  public static final int cardview_spotlight = 0x7f10033b;
  public static final int cardview_spotlight_alternate_image = 0x7f100340;
  public static final int cardview_spotlight_source = 0x7f10033f;
  public static final int cardview_spotlight_sub_heading = 0x7f10033e;
  public static final int cardview_spotlight_thumbnail = 0x7f10033c;
  public static final int cardview_spotlight_title = 0x7f10033d;
  public static final int cardview_stamp = 0x7f100341;
  public static final int cardview_stamp_thumbnail = 0x7f100342;
  public static final int cardview_stamp_title = 0x7f100343;
  public static final int center = 0x7f100085;
  public static final int centerCrop = 0x7f100098;
  public static final int centerInside = 0x7f100099;
  public static final int center_horizontal = 0x7f100086;
  public static final int center_vertical = 0x7f100087;
  public static final int channelNameTV = 0x7f100344;
  public static final int channelsContainer = 0x7f100369;
  public static final int check = 0x7f100379;
  public static final int checkbox = 0x7f1000b5;
  public static final int chronometer = 0x7f100261;
  public static final int clearBrowsingHistoryCheckBox = 0x7f1002da;
  public static final int clearDataButton = 0x7f100292;
  public static final int clearDialogListview = 0x7f100295;
  public static final int clickable_region = 0x7f100383;
  public static final int clip_horizontal = 0x7f10008e;
  public static final int clip_vertical = 0x7f10008f;
  public static final int collapseActionView = 0x7f10007a;
  public static final int color_button_swatch = 0x7f100424;
  public static final int color_picker_advanced = 0x7f100143;
  public static final int color_picker_simple = 0x7f100144;
  public static final int colored_top = 0x7f100350;
  public static final int complaint_cb = 0x7f100283;
  public static final int compositor_view_holder = 0x7f100010;
  /**
   * Entry index 0x0000 is still a valid id, because the package and type bytes keep the whole
   * value nonzero (2131755008). An entry of zero does not mean "unset".
   */
  public static final int compressed_series = 0x7f100000;
  public static final int contentPanel = 0x7f1000ad;
  public static final int content_box = 0x7f10016c;
  /**
   * currentNumberOfTabs, currentNumberOfTabsStubOmnibar and currentNumberOfTabsbottomBar are three
   * different values (entries 0x313, 0x363, 0x31b). Code that updates one view does not reach the
   * others through the same id.
   */
  public static final int currentNumberOfTabs = 0x7f100313;
  public static final int currentNumberOfTabsStubOmnibar = 0x7f100363;
  public static final int currentNumberOfTabsbottomBar = 0x7f10031b;
  public static final int custom = 0x7f1000b3;
  public static final int customPanel = 0x7f1000b2;
  public static final int custom_view_for_mic_ShowCase = 0x7f100356;
  public static final int dailyVideosFeed = 0x7f100365;
  public static final int date_picker = 0x7f10018e;
  public static final int date_time_suggestion = 0x7f100190;
  public static final int date_time_suggestion_label = 0x7f100192;
  public static final int date_time_suggestion_value = 0x7f100191;
  public static final int decor_content_parent = 0x7f1000bc;
  public static final int default_activity_button = 0x7f1000a3;
  public static final int default_cancel = 0x7f10029f;
  public static final int default_title = 0x7f1002a0;
  public static final int design_bottom_sheet = 0x7f100194;
  public static final int design_menu_item_action_area = 0x7f10019b;
  public static final int design_menu_item_action_area_stub = 0x7f10019a;
  public static final int design_menu_item_text = 0x7f100199;
  public static final int design_navigation_view = 0x7f100198;
  public static final int dialogDelete = 0x7f100298;
  public static final int dialogEdit = 0x7f100299;
  public static final int dialogNo = 0x7f10029d;
  public static final int dialogYes = 0x7f10029e;
  public static final int disableHome = 0x7f10006a;
  public static final int download_service_notification = 0x7f10000e;
  public static final int dropdown_icon = 0x7f1001b2;
  public static final int dropdown_label = 0x7f1001b0;
  public static final int dropdown_label_wrapper = 0x7f1001af;
  public static final int dropdown_popup_window = 0x7f100002;
  public static final int dropdown_sublabel = 0x7f1001b1;
  public static final int editDeleteBody = 0x7f100297;
  public static final int editDeleteTitle = 0x7f100296;
  public static final int edit_query = 0x7f1000c0;
  public static final int emptyFavoritesHolder = 0x7f10034c;
  public static final int emptyText = 0x7f1002c9;
  public static final int end = 0x7f100077;
  public static final int end_padder = 0x7f100265;
  public static final int enterAlways = 0x7f100080;
  public static final int enterAlwaysCollapsed = 0x7f100081;
  public static final int error_url = 0x7f1002ce;
  public static final int exitUntilCollapsed = 0x7f100082;
  public static final int expand_activities_button = 0x7f1000a1;
  public static final int expanded_menu = 0x7f1000b4;
  public static final int faviconLetter = 0x7f10035a;
  public static final int ffwd = 0x7f100213;
  public static final int fill = 0x7f100090;
  public static final int fill_horizontal = 0x7f100091;
  public static final int fill_vertical = 0x7f100088;
  public static final int fitCenter = 0x7f10009a;
  public static final int fixed = 0x7f100093;
  public static final int folderBottomBar = 0x7f10026d;
  public static final int folderCaretIcon = 0x7f1002ba;
  public static final int folderNameEditText = 0x7f1002b7;
  public static final int folderParentFolderName = 0x7f1002b9;
  public static final int folderShowFolders = 0x7f1002b8;
  public static final int fragmentHolder = 0x7f10026b;
  public static final int go_tv = 0x7f100377;
  public static final int gradient = 0x7f100141;
  public static final int gradient_border = 0x7f100140;
  public static final int gridLayout = 0x7f1002cb;
  public static final int header = 0x7f1002c3;
  public static final int historyList = 0x7f100271;
  public static final int historyListTitle = 0x7f100270;
  public static final int home = 0x7f100008;
  public static final int homeAsUp = 0x7f10006b;
  public static final int homepageContentContainer = 0x7f1002c5;
  public static final int homepage_logo = 0x7f100352;
  public static final int hour = 0x7f100237;
  public static final int icon = 0x7f1000a5;
  public static final int iconBookmark = 0x7f1002ac;
  public static final int iconBookmarkAlreadyAdded = 0x7f1002ad;
  public static final int iconQuickStart = 0x7f1002af;
  public static final int iconQuickStartAlreadyAdded = 0x7f1002b0;
  public static final int ifRoom = 0x7f10007b;
  public static final int image = 0x7f1000a2;
  public static final int inContextBanner = 0x7f100281;
  public static final int info = 0x7f100264;
  public static final int intro_tv = 0x7f100372;
  public static final int item_touch_helper_previous_elevation = 0x7f10000d;
  /**
   * Like every value here, keyOne and keyTwo carry package byte 0x7f. That makes them acceptable
   * keys for View.setTag(int, Object), which throws IllegalArgumentException for ids whose top
   * byte is below 0x02.
   */
  public static final int keyOne = 0x7f100012;
  /**
   * keyTwo differs from keyOne, so tags stored under the two keys on the same view do not
   * overwrite each other.
   */
  public static final int keyTwo = 0x7f100013;
  public static final int later_tv = 0x7f10037b;
  public static final int left = 0x7f100089;
  public static final int leftButton = 0x7f1002c0;
  public static final int license = 0x7f10026a;
  public static final int line1 = 0x7f100260;
  public static final int line3 = 0x7f100263;
  public static final int linearLayout = 0x7f1002e3;
  public static final int listMode = 0x7f100068;
  public static final int list_item = 0x7f1000a4;
  public static final int locationImage = 0x7f10029a;
  public static final int mainContentView = 0x7f10027a;
  public static final int mediaFeedsContainer = 0x7f1002c6;
  public static final int media_actions = 0x7f10025e;
  public static final int mediacontroller_progress_bar = 0x7f100217;
  public static final int mediacontroller_progress_container = 0x7f100215;
  public static final int mic_disable_button = 0x7f1002a7;
  public static final int middle = 0x7f100078;
  public static final int milli = 0x7f10023c;
  public static final int mini = 0x7f100092;
  public static final int minute = 0x7f100238;
  public static final int more_colors_button = 0x7f100146;
  public static final int more_colors_button_border = 0x7f100145;
  public static final int mostVisitedDragContainer = 0x7f10035b;
  public static final int mostVisitedHolder = 0x7f10035d;
  public static final int mostVisitedTitle = 0x7f10035c;
  public static final int mr_art = 0x7f100229;
  public static final int mr_chooser_list = 0x7f10021e;
  public static final int mr_chooser_route_desc = 0x7f100221;
  public static final int mr_chooser_route_icon = 0x7f10021f;
  public static final int mr_chooser_route_name = 0x7f100220;
  public static final int mr_close = 0x7f100226;
  public static final int mr_control_divider = 0x7f10022c;
  public static final int mr_control_play_pause = 0x7f100232;
  public static final int mr_control_subtitle = 0x7f100235;
  public static final int mr_control_title = 0x7f100234;
  public static final int mr_control_title_container = 0x7f100233;
  public static final int mr_custom_control = 0x7f100227;
  public static final int mr_default_control = 0x7f100228;
  public static final int mr_dialog_area = 0x7f100223;
  public static final int mr_expandable_area = 0x7f100222;
  public static final int mr_group_expand_collapse = 0x7f100236;
  public static final int mr_media_main_control = 0x7f10022a;
  public static final int mr_name = 0x7f100225;
  public static final int mr_playback_control = 0x7f10022b;
  public static final int mr_title_bar = 0x7f100224;
  public static final int mr_volume_control = 0x7f10022d;
  public static final int mr_volume_group_list = 0x7f10022e;
  public static final int mr_volume_item_icon = 0x7f100230;
  public static final int mr_volume_slider = 0x7f100231;
  public static final int multiply = 0x7f100071;
  public static final int myRewardsDataEarned = 0x7f1002f7;
  public static final int myRewardsTitle = 0x7f1002f8;
  public static final int nativeSearchListView = 0x7f1002c7;
  public static final int nativeSuggestionsContainer = 0x7f1002c4;
  public static final int navigation_header_container = 0x7f100197;
  public static final int never = 0x7f10007c;
  public static final int next = 0x7f100214;
  public static final int noFavoritesTextView = 0x7f10034d;
  public static final int none = 0x7f100047;
  public static final int normal = 0x7f100049;
  public static final int ntentBookmarkFaviconImage = 0x7f1002d6;
  public static final int ntentBookmarkRowNameTextView = 0x7f1002d7;
  public static final int ntentBookmarkRowUrlTextView = 0x7f1002d8;
  public static final int ntentErrorCode = 0x7f1002cd;
  public static final int ntentFolderCheckboxImage = 0x7f1002de;
  public static final int ntentFolderImage = 0x7f1002dc;
  public static final int ntentFolderRowLayout = 0x7f1002db;
  public static final int ntentFolderRowNameTextView = 0x7f1002dd;
  public static final int ntentOmnibar = 0x7f10027c;
  public static final int ntentShareImage = 0x7f1002e7;
  public static final int ntentShareTextView = 0x7f1002e8;
  public static final int ntentTermsBody = 0x7f1002be;
  public static final int ntent_error_textview = 0x7f1002cc;
  public static final int ntent_feedback_additional_info_switch = 0x7f100286;
  public static final int ntent_feedback_description = 0x7f100284;
  public static final int ntent_feedback_screenshot_switch = 0x7f100285;
  public static final int ntent_gradient_background = 0x7f10037d;
  public static final int ntent_launch_widget = 0x7f100390;
  public static final int ntent_onboarding_gradient_background = 0x7f10036d;
  public static final int ntent_overlay_stub = 0x7f10027f;
  public static final int ntent_row_background = 0x7f1002df;
  public static final int ntent_widget_search_icon = 0x7f100391;
  public static final int off = 0x7f100095;
  public static final int omniBarContentContainer = 0x7f100353;
  public static final int omnibarProgressBar = 0x7f10036b;
  public static final int omnibarSearchView = 0x7f100357;
  public static final int omnibarTabsButton = 0x7f100355;
  public static final int on = 0x7f100096;
  public static final int onTouch = 0x7f100097;
  public static final int onboarding_tutorial = 0x7f100288;
  public static final int original_series = 0x7f100001;
  public static final int oval = 0x7f10009b;
  public static final int overflowMenuButton = 0x7f100354;
  public static final int overflow_black_background = 0x7f1002d3;
  public static final int overlay = 0x7f10037f;
  public static final int overlay_container = 0x7f100280;
  public static final int page_end = 0x7f10037c;
  public static final int parallax = 0x7f10008c;
  public static final int parentFolderHolder = 0x7f1002bb;
  public static final int parentPanel = 0x7f1000a9;
  public static final int pause = 0x7f100212;
  public static final int pbar = 0x7f100374;
  public static final int phoneBody = 0x7f10029c;
  public static final int phoneTitle = 0x7f10029b;
  public static final int phone_et = 0x7f100376;
  public static final int pickers = 0x7f1003ff;
  public static final int pin = 0x7f10008d;
  public static final int placeholder_body2 = 0x7f10036f;
  public static final int placeholder_title = 0x7f10036e;
  public static final int popup = 0x7f100380;
  public static final int popupMenu = 0x7f1002d5;
  public static final int popupMenuHolderParent = 0x7f10027e;
  public static final int popup_trophy = 0x7f100381;
  public static final int position_in_year = 0x7f100400;
  public static final int prev = 0x7f100210;
  public static final int privacyPolicy = 0x7f100269;
  public static final int privacy_tv = 0x7f10037a;
  public static final int progress_circular = 0x7f100009;
  public static final int progress_horizontal = 0x7f10000a;
  public static final int pump = 0x7f1002a4;
  public static final int qaSettingsContainer = 0x7f100289;
  public static final int qaSettingsCrash = 0x7f10028e;
  public static final int quickLinksContainer = 0x7f10034f;
  public static final int quickLinksDragContainer = 0x7f10034a;
  public static final int quickLinksTitle = 0x7f10034b;
  public static final int quickStartContainer = 0x7f1002d2;
  public static final int quickStartFavoritesTitle = 0x7f1002d1;
  public static final int quickStartItemImage = 0x7f100384;
  public static final int quickStartItemTitle = 0x7f100385;
  public static final int quickStartScrollView = 0x7f1002d0;
  public static final int radio = 0x7f1000b7;
  /**
   * Each radio_ id is distinct, and none is -1. A RadioGroup's checked id can be compared directly
   * against them, and -1 still unambiguously means nothing is checked.
   */
  public static final int radio_default = 0x7f10028f;
  public static final int radio_prod = 0x7f10028a;
  public static final int radio_qa = 0x7f10028c;
  public static final int radio_qa_tr = 0x7f10028d;
  public static final int radio_stg = 0x7f10028b;
  public static final int radio_ten_seconds = 0x7f100290;
  public static final int ratingCount = 0x7f100320;
  public static final int rectangle = 0x7f10009c;
  public static final int red_line = 0x7f1002a5;
  public static final int refresh = 0x7f1002cf;
  public static final int rew = 0x7f100211;
  public static final int right = 0x7f10008a;
  public static final int rightButton = 0x7f1002c1;
  public static final int screen = 0x7f100072;
  public static final int scroll = 0x7f100083;
  public static final int scrollIndicatorDown = 0x7f1000b1;
  public static final int scrollIndicatorUp = 0x7f1000ae;
  public static final int scrollView = 0x7f1000af;
  public static final int scrollViewChild = 0x7f1002c2;
  public static final int scroll_view = 0x7f10010b;
  public static final int scrollable = 0x7f100094;
  public static final int search = 0x7f100347;
  public static final int searchHistoryCancel = 0x7f100345;
  public static final int searchHistoryClear = 0x7f100346;
  public static final int searchHistoryDate = 0x7f1002e6;
  public static final int searchHistoryDeleteRow = 0x7f1002e0;
  public static final int searchHistoryFaviconImage = 0x7f1002e2;
  public static final int searchHistoryImageTextLayout = 0x7f1002e1;
  public static final int searchHistoryListView = 0x7f100291;
  public static final int searchHistoryTitle = 0x7f1002e4;
  public static final int searchHistoryUrl = 0x7f1002e5;
  public static final int searchSuggestionItemDivider = 0x7f100349;
  public static final int search_badge = 0x7f1000c2;
  public static final int search_bar = 0x7f1000c1;
  public static final int search_button = 0x7f1000c3;
  public static final int search_close_btn = 0x7f1000c8;
  public static final int search_edit_frame = 0x7f1000c4;
  public static final int search_go_btn = 0x7f1000ca;
  public static final int search_mag_icon = 0x7f1000c5;
  public static final int search_plate = 0x7f1000c6;
  public static final int search_src_text = 0x7f1000c7;
  public static final int search_voice_btn = 0x7f1000cb;
  public static final int second = 0x7f10023a;
  public static final int second_colon = 0x7f100239;
  public static final int second_dot = 0x7f10023b;
  public static final int seek_bar = 0x7f100142;
  public static final int select_action_menu_copy = 0x7f100465;
  public static final int select_action_menu_cut = 0x7f100464;
  public static final int select_action_menu_paste = 0x7f100466;
  public static final int select_action_menu_select_all = 0x7f100468;
  public static final int select_action_menu_share = 0x7f100467;
  public static final int select_action_menu_text_processing_menus = 0x7f100469;
  /**
   * 0x046a (1130) is the highest entry index in this class, and 0x0000 is the lowest. Every value
   * lies between 0x7f100000 and 0x7f10046a.
   */
  public static final int select_action_menu_web_search = 0x7f10046a;
  public static final int select_dialog_listview = 0x7f1000cc;
  public static final int selected_color_view = 0x7f100148;
  public static final int selected_color_view_border = 0x7f100147;
  public static final int setAsDefaultButton = 0x7f1002a1;
  public static final int settingCheckbox = 0x7f100387;
  public static final int settingDescription = 0x7f100388;
  public static final int settingName = 0x7f100386;
  public static final int settingsContainer = 0x7f100293;
  public static final int shareListView = 0x7f1002a2;
  public static final int shortcut = 0x7f1000b6;
  public static final int showCustom = 0x7f10006c;
  public static final int showHome = 0x7f10006d;
  public static final int showTitle = 0x7f10006e;
  public static final int showingText = 0x7f1002ca;
  public static final int snackbar_action = 0x7f100196;
  public static final int snackbar_text = 0x7f100195;
  public static final int snap = 0x7f100084;
  public static final int spacer = 0x7f1000a8;
  public static final int split_action_bar = 0x7f10000b;
  public static final int src_atop = 0x7f100073;
  public static final int src_in = 0x7f100074;
  public static final int src_over = 0x7f100075;
  public static final int start = 0x7f10008b;
  /**
   * state1 to state4 have entries 0x371, 0x373, 0x375 and 0x378. The gaps are not even, so
   * stepping from one to the next by arithmetic (state1 + 1 and so on) gives wrong ids. Use the
   * named constants.
   */
  public static final int state1 = 0x7f100371;
  public static final int state2 = 0x7f100373;
  public static final int state3 = 0x7f100375;
  public static final int state4 = 0x7f100378;
  public static final int state_holder = 0x7f100370;
  public static final int status_bar_latest_event_content = 0x7f10025d;
  public static final int stubBonusButton = 0x7f100364;
  /**
   * stubOmnibarTabsButton and stubOmnibarTabsButton2 are separate ids, and neither equals
   * omnibarTabsButton. Inflating a stub under one id does not make the result findable under
   * another.
   */
  public static final int stubOmnibarTabsButton = 0x7f100361;
  public static final int stubOmnibarTabsButton2 = 0x7f100362;
  public static final int stubOverflowMenuButton = 0x7f100360;
  public static final int submenuarrow = 0x7f1000b8;
  public static final int submit_area = 0x7f1000c9;
  public static final int suggestionFavicon = 0x7f100359;
  public static final int suggestionFaviconHolder = 0x7f100358;
  public static final int suggestionTextView = 0x7f100348;
  public static final int suggestion_cb = 0x7f100282;
  public static final int suggestion_root = 0x7f1002c8;
  public static final int tabMode = 0x7f100069;
  public static final int tapIconSpannableTextView = 0x7f10034e;
  public static final int templateImageView = 0x7f100366;
  public static final int templateSubHeading = 0x7f100368;
  public static final int termsAcceptButton = 0x7f1002bc;
  public static final int termsAndConditions = 0x7f100268;
  public static final int termsFragmentHolder = 0x7f100287;
  public static final int termsUseLink = 0x7f1002bf;
  public static final int termsWelcomeText = 0x7f1002bd;
  public static final int text = 0x7f1000f7;
  public static final int text2 = 0x7f100262;
  public static final int textSpacerNoButtons = 0x7f1000b0;
  public static final int textView1 = 0x7f1002d9;
  public static final int time = 0x7f100218;
  public static final int time_current = 0x7f100216;
  public static final int time_picker = 0x7f10018f;
  /**
   * Any layout that declares this same name reuses this one value. If several views in a hierarchy
   * share it, findViewById returns the first match in its depth-first search. Search from the
   * nearest common parent to get the intended view.
   */
  public static final int title = 0x7f1000a6;
  public static final int titleBreadcrumbImage = 0x7f10038a;
  public static final int titleCaretIcon = 0x7f100389;
  public static final int titleImage = 0x7f10038b;
  public static final int titleName = 0x7f10035f;
  public static final int title_template = 0x7f1000ab;
  public static final int titlefeed = 0x7f100367;
  public static final int top = 0x7f10007f;
  public static final int topPanel = 0x7f1000aa;
  public static final int top_layout = 0x7f100351;
  public static final int touch_outside = 0x7f100193;
  public static final int triangle = 0x7f100382;
  public static final int tv_content = 0x7f10016e;
  public static final int tv_dismiss = 0x7f10016f;
  public static final int tv_dismiss_on_touch = 0x7f100170;
  public static final int tv_title = 0x7f10016d;
  /**
   * up, home and the other short ids share one value space with every other id here. A layout that
   * reuses one of these names gets the same number, not a new one.
   */
  public static final int up = 0x7f10000c;
  public static final int urlEt = 0x7f10026f;
  public static final int urlTitleEt = 0x7f10026e;
  public static final int useLogo = 0x7f10006f;
  public static final int version = 0x7f100267;
  public static final int versionText = 0x7f100294;
  public static final int videoFeedRecyclerView = 0x7f10036a;
  public static final int view_offset_helper = 0x7f10000f;
  public static final int viewpager_dots = 0x7f10038c;
  public static final int volume_item_container = 0x7f10022f;
  public static final int webContentContainer = 0x7f10027b;
  public static final int webResultDescription = 0x7f10038f;
  public static final int webResultTitle = 0x7f10038d;
  public static final int webResultUrl = 0x7f10038e;
  public static final int withText = 0x7f10007d;
  public static final int wrap_content = 0x7f100055;
  public static final int year = 0x7f100401;
}
