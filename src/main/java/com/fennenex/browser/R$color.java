package com.fennenex.browser;

/**
 * Each field is an Android resource ID for a color, not an ARGB color value. Turn it into a color
 * through Resources or ContextCompat.getColor before drawing. A setter that takes a raw color int
 * would treat the ID itself as a color.
 */
public final class R$color
{
    /**
     * The IDs follow the usual 0xPPTTEEEE layout: package byte, type byte, then a 16-bit entry
     * index. For example, 2131558844 is 0x7F0D01BC, so the package is 0x7F, the type is 0x0D and
     * the entry is 0x01BC (444). Every ID in this class starts with 0x7F0D, so only the entry
     * index tells them apart.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131558844;
    public static final int abc_background_cache_hint_selector_material_light = 2131558845;
    public static final int abc_btn_colored_borderless_text_material = 2131558846;
    public static final int abc_color_highlight_material = 2131558847;
    /**
     * Alphabetical order here does not follow numeric order. This field is 0x7F0D00BC, lower than
     * the 0x7F0D01BC-range values just above it. Adding or renaming fields does not require any
     * ordering, but two fields must never share a value.
     */
    public static final int abc_input_method_navigation_guard = 2131558444;
    public static final int abc_primary_text_disable_only_material_dark = 2131558848;
    public static final int abc_primary_text_disable_only_material_light = 2131558849;
    public static final int abc_primary_text_material_dark = 2131558850;
    public static final int abc_primary_text_material_light = 2131558851;
    public static final int abc_search_url_text = 2131558852;
    public static final int abc_search_url_text_normal = 2131558445;
    public static final int abc_search_url_text_pressed = 2131558446;
    public static final int abc_search_url_text_selected = 2131558447;
    public static final int abc_secondary_text_material_dark = 2131558853;
    public static final int abc_secondary_text_material_light = 2131558854;
    public static final int abc_tint_btn_checkable = 2131558855;
    public static final int abc_tint_default = 2131558856;
    public static final int abc_tint_edittext = 2131558857;
    public static final int abc_tint_seek_thumb = 2131558858;
    public static final int abc_tint_spinner = 2131558859;
    public static final int abc_tint_switch_thumb = 2131558860;
    public static final int abc_tint_switch_track = 2131558861;
    public static final int accent_material_dark = 2131558448;
    public static final int accent_material_light = 2131558449;
    public static final int background_floating_material_dark = 2131558450;
    public static final int background_floating_material_light = 2131558451;
    public static final int background_material_dark = 2131558452;
    public static final int background_material_light = 2131558453;
    /**
     * The numeric suffixes on names such as black_30 and black_86 are just part of each resource
     * name. Each field is its own entry with its own ID, not a computed shade of black.
     */
    public static final int black = 2131558516;
    public static final int black_100 = 2131558519;
    public static final int black_30 = 2131558517;
    public static final int black_86 = 2131558518;
    public static final int brand_color_1 = 2131558550;
    public static final int brand_color_2 = 2131558551;
    public static final int brand_color_3 = 2131558552;
    public static final int brand_onboarding_button_txt = 2131558549;
    public static final int bright_foreground_disabled_material_dark = 2131558454;
    public static final int bright_foreground_disabled_material_light = 2131558455;
    public static final int bright_foreground_inverse_material_dark = 2131558456;
    public static final int bright_foreground_inverse_material_light = 2131558457;
    public static final int bright_foreground_material_dark = 2131558458;
    public static final int bright_foreground_material_light = 2131558459;
    public static final int button_material_dark = 2131558460;
    public static final int button_material_light = 2131558461;
    public static final int cast_media_controller_text = 2131558512;
    public static final int chrome_refresh_icon_blue = 2131558542;
    /**
     * At 2131558405 (0x7F0D0005), this is among the lowest IDs in the class. Looking a field up by
     * value only works as an exact match; nothing here maps a range of IDs to a group.
     */
    public static final int color_picker_background_color = 2131558405;
    public static final int color_picker_border_color = 2131558404;
    /**
     * darkGray and dark_gray are two separate resources with different IDs (2131558535 and
     * 2131558539). Changing the color of one leaves the other unchanged.
     */
    public static final int darkGray = 2131558535;
    public static final int dark_gray = 2131558539;
    public static final int design_fab_shadow_end_color = 2131558502;
    public static final int design_fab_shadow_mid_color = 2131558503;
    public static final int design_fab_shadow_start_color = 2131558504;
    public static final int design_fab_stroke_end_inner_color = 2131558505;
    public static final int design_fab_stroke_end_outer_color = 2131558506;
    public static final int design_fab_stroke_top_inner_color = 2131558507;
    public static final int design_fab_stroke_top_outer_color = 2131558508;
    public static final int design_snackbar_background_color = 2131558509;
    public static final int design_textinput_error_color_dark = 2131558510;
    public static final int design_textinput_error_color_light = 2131558511;
    public static final int dim_foreground_disabled_material_dark = 2131558462;
    public static final int dim_foreground_disabled_material_light = 2131558463;
    public static final int dim_foreground_material_dark = 2131558464;
    public static final int dim_foreground_material_light = 2131558465;
    public static final int dropdown_dark_divider_color = 2131558407;
    public static final int dropdown_divider_color = 2131558406;
    public static final int error_blue = 2131558536;
    public static final int error_gray = 2131558540;
    public static final int error_white = 2131558538;
    public static final int foreground_material_dark = 2131558466;
    public static final int foreground_material_light = 2131558467;
    public static final int global_background_color = 2131558557;
    public static final int global_dialog_background_color = 2131558558;
    public static final int global_divider_color = 2131558556;
    public static final int global_hint_text_color = 2131558554;
    public static final int global_row_background_color = 2131558559;
    public static final int global_setting_background_color = 2131558561;
    public static final int global_suggestion_background_color = 2131558560;
    public static final int global_text_color = 2131558553;
    public static final int global_text_deselected_color = 2131558555;
    public static final int gradient1 = 2131558543;
    public static final int gradient2 = 2131558544;
    public static final int gradient3 = 2131558545;
    public static final int gradient4 = 2131558546;
    public static final int gradient5 = 2131558547;
    public static final int gradient6 = 2131558548;
    /**
     * The gray_* fields, including the _20 variants, are separate entries with consecutive IDs
     * from 2131558520 to 2131558534. Code that needs one of these colors should reference it by
     * its field name, not by arithmetic on the IDs.
     */
    public static final int gray_0901 = 2131558520;
    public static final int gray_1019 = 2131558521;
    public static final int gray_1333 = 2131558522;
    public static final int gray_1568 = 2131558523;
    public static final int gray_2000 = 2131558524;
    public static final int gray_2000_20 = 2131558525;
    public static final int gray_2705 = 2131558526;
    public static final int gray_4000 = 2131558527;
    public static final int gray_5440 = 2131558528;
    public static final int gray_6000 = 2131558529;
    public static final int gray_6000_20 = 2131558530;
    public static final int gray_7333 = 2131558531;
    public static final int gray_8666 = 2131558532;
    public static final int gray_9294 = 2131558533;
    public static final int gray_9333 = 2131558534;
    public static final int highlighted_text_material_dark = 2131558468;
    public static final int highlighted_text_material_light = 2131558469;
    public static final int hint_foreground_material_dark = 2131558470;
    public static final int hint_foreground_material_light = 2131558471;
    public static final int light_blue = 2131558541;
    public static final int material_blue_grey_800 = 2131558472;
    public static final int material_blue_grey_900 = 2131558473;
    public static final int material_blue_grey_950 = 2131558474;
    public static final int material_deep_teal_200 = 2131558475;
    public static final int material_deep_teal_500 = 2131558476;
    public static final int material_grey_100 = 2131558477;
    public static final int material_grey_300 = 2131558478;
    public static final int material_grey_50 = 2131558479;
    public static final int material_grey_600 = 2131558480;
    public static final int material_grey_800 = 2131558481;
    public static final int material_grey_850 = 2131558482;
    public static final int material_grey_900 = 2131558483;
    /**
     * The ntent_* IDs are not contiguous by name. For example, this one is 2131558712 while the
     * next field is 2131558563, so code must not loop over a numeric range to reach a screen's
     * colors.
     */
    public static final int ntent_achievement_highlight_text_color = 2131558712;
    public static final int ntent_activity_add_bookmark_background_color = 2131558563;
    public static final int ntent_activity_add_folder_background_color = 2131558576;
    public static final int ntent_activity_add_quick_start_background_color = 2131558586;
    public static final int ntent_activity_bookmarks_background_color = 2131558594;
    public static final int ntent_activity_bookmarks_divider_color = 2131558597;
    public static final int ntent_activity_bookmarks_listview_divider_color = 2131558598;
    public static final int ntent_activity_bookmarks_title_background_color = 2131558595;
    public static final int ntent_activity_bookmarks_title_text_color = 2131558596;
    public static final int ntent_activity_browser_background_color = 2131558599;
    public static final int ntent_activity_search_history_background_color = 2131558600;
    public static final int ntent_activity_search_history_clear_data_button_color = 2131558604;
    public static final int ntent_activity_search_history_clear_data_text_color = 2131558605;
    public static final int ntent_activity_search_history_listview_divider_color = 2131558603;
    public static final int ntent_activity_search_history_title_background_color = 2131558601;
    public static final int ntent_activity_search_history_title_text_color = 2131558602;
    public static final int ntent_activity_setting_row_privacy_background_color = 2131558608;
    public static final int ntent_activity_setting_row_privacy_text_color = 2131558609;
    public static final int ntent_activity_settings_background_color = 2131558606;
    public static final int ntent_activity_settings_divider_color = 2131558607;
    public static final int ntent_activity_terms_accept_button_text_color = 2131558616;
    public static final int ntent_activity_terms_agree_to_use_text_color = 2131558612;
    public static final int ntent_activity_terms_background_color = 2131558610;
    public static final int ntent_activity_terms_link = 2131558615;
    public static final int ntent_activity_terms_terms_body_text_color = 2131558614;
    public static final int ntent_activity_terms_terms_of_use_text_color = 2131558613;
    public static final int ntent_activity_terms_title = 2131558617;
    public static final int ntent_activity_terms_welcome_text_color = 2131558611;
    public static final int ntent_dialog_clear_search_background_color = 2131558630;
    public static final int ntent_dialog_edit_delete_background_color = 2131558631;
    public static final int ntent_dialog_edit_delete_body_text_color = 2131558634;
    public static final int ntent_dialog_edit_delete_branded_divider_color = 2131558633;
    public static final int ntent_dialog_edit_delete_button_text_color = 2131558636;
    public static final int ntent_dialog_edit_delete_divider_color = 2131558635;
    public static final int ntent_dialog_edit_delete_title_text_color = 2131558632;
    public static final int ntent_dialog_edit_edit_button_text_color = 2131558637;
    public static final int ntent_dialog_share_background_color = 2131558638;
    public static final int ntent_dialog_share_branded_divider_color = 2131558640;
    public static final int ntent_dialog_share_title_text_color = 2131558639;
    public static final int ntent_edit_text_cursor_color = 2131558706;
    public static final int ntent_feedback_background = 2131558709;
    public static final int ntent_feedback_stroke = 2131558711;
    public static final int ntent_feedback_text_color = 2131558710;
    public static final int ntent_fragment_add_page_add_to_text_color = 2131558591;
    public static final int ntent_fragment_add_page_background_color = 2131558587;
    public static final int ntent_fragment_add_page_bookmark_text_color = 2131558592;
    public static final int ntent_fragment_add_page_quick_start_text_color = 2131558593;
    public static final int ntent_fragment_add_page_title_background_color = 2131558588;
    public static final int ntent_fragment_add_page_title_text_color = 2131558589;
    public static final int ntent_fragment_add_page_url_text_color = 2131558590;
    public static final int ntent_fragment_bookmark_background_color = 2131558564;
    public static final int ntent_fragment_bookmark_divider_color = 2131558571;
    public static final int ntent_fragment_bookmark_folder_background_color = 2131558572;
    public static final int ntent_fragment_bookmark_folder_listview_divider_color = 2131558575;
    public static final int ntent_fragment_bookmark_name_edittext_deselected_color = 2131558565;
    public static final int ntent_fragment_bookmark_name_edittext_hint_text_color = 2131558567;
    public static final int ntent_fragment_bookmark_name_edittext_text_color = 2131558566;
    public static final int ntent_fragment_bookmark_parent_folder_name_text_color = 2131558574;
    public static final int ntent_fragment_bookmark_selected_folder_background_color = 2131558573;
    public static final int ntent_fragment_bookmark_url_edittext_deselected_color = 2131558568;
    public static final int ntent_fragment_bookmark_url_edittext_hint_text_color = 2131558570;
    public static final int ntent_fragment_bookmark_url_edittext_text_color = 2131558569;
    public static final int ntent_fragment_folder_background_color = 2131558577;
    public static final int ntent_fragment_folder_divider_color = 2131558581;
    public static final int ntent_fragment_folder_folder_background_color = 2131558582;
    public static final int ntent_fragment_folder_folder_listview_divider_color = 2131558585;
    public static final int ntent_fragment_folder_name_edittext_deselected_color = 2131558580;
    public static final int ntent_fragment_folder_name_edittext_hint_text_color = 2131558579;
    public static final int ntent_fragment_folder_name_edittext_text_color = 2131558578;
    public static final int ntent_fragment_folder_parent_folder_name_text_color = 2131558584;
    public static final int ntent_fragment_folder_selected_folder_background_color = 2131558583;
    public static final int ntent_fragment_omnibar_background_color = 2131558620;
    public static final int ntent_fragment_omnibar_divider_color = 2131558621;
    public static final int ntent_fragment_omnibar_incognito_color = 2131558624;
    public static final int ntent_fragment_omnibar_search_color = 2131558622;
    public static final int ntent_fragment_omnibar_search_hint_color = 2131558623;
    public static final int ntent_fragment_two_button_background_color = 2131558625;
    public static final int ntent_fragment_two_button_left_button_disabled_text_color = 2131558626;
    public static final int ntent_fragment_two_button_left_button_enabled_text_color = 2131558627;
    public static final int ntent_fragment_two_button_right_button_disabled_text_color = 2131558629;
    public static final int ntent_fragment_two_button_right_button_enabled_text_color = 2131558628;
    public static final int ntent_homepage_header_color = 2131558618;
    public static final int ntent_homepage_tab_btn_color = 2131558654;
    public static final int ntent_homepage_title_row_text_color = 2131558619;
    public static final int ntent_layout_error_msg_text_color = 2131558649;
    public static final int ntent_layout_error_page_background_color = 2131558641;
    public static final int ntent_layout_error_page_bold_text_color = 2131558647;
    public static final int ntent_layout_error_page_button_color = 2131558650;
    public static final int ntent_layout_error_page_message_text_color = 2131558643;
    public static final int ntent_layout_error_page_noconnection = 2131558646;
    public static final int ntent_layout_error_page_refresh_text_color = 2131558644;
    public static final int ntent_layout_error_page_search_text_color = 2131558645;
    public static final int ntent_layout_error_page_text_color = 2131558648;
    public static final int ntent_layout_error_page_title_text_color = 2131558642;
    public static final int ntent_layout_no_connection_background_color = 2131558651;
    public static final int ntent_layout_no_connection_body_text_color = 2131558652;
    public static final int ntent_layout_quick_start_background_color = 2131558653;
    /**
     * ntent_onboarding_button_txt (2131558720) and brand_onboarding_button_txt (2131558549) are
     * different resources. Setting one does not affect the other.
     */
    public static final int ntent_onboarding_button_txt = 2131558720;
    /**
     * The six ntent_onboarding_gradient_* IDs run consecutively from 2131558713 to 2131558718, but
     * gradient1 to gradient6 above use a separate block (2131558543 to 2131558548). The two sets
     * are independent entries.
     */
    public static final int ntent_onboarding_gradient_1 = 2131558713;
    public static final int ntent_onboarding_gradient_2 = 2131558714;
    public static final int ntent_onboarding_gradient_3 = 2131558715;
    public static final int ntent_onboarding_gradient_4 = 2131558716;
    public static final int ntent_onboarding_gradient_5 = 2131558717;
    public static final int ntent_onboarding_gradient_6 = 2131558718;
    public static final int ntent_onboarding_later_text = 2131558719;
    public static final int ntent_overflow_menu_background_color = 2131558656;
    public static final int ntent_overflow_menu_background_transparency_color = 2131558655;
    public static final int ntent_overflow_scrollbar_thumb_vertical_color = 2131558657;
    public static final int ntent_row_app_menu_background_color = 2131558658;
    public static final int ntent_row_app_menu_text_color = 2131558659;
    public static final int ntent_row_background_caret_folder_name_text_color = 2131558664;
    public static final int ntent_row_bookmark_background_color = 2131558660;
    public static final int ntent_row_bookmark_caret_background_color = 2131558663;
    public static final int ntent_row_bookmark_name_text_color = 2131558661;
    public static final int ntent_row_bookmark_url_text_color = 2131558662;
    public static final int ntent_row_clear_browsing_background_color = 2131558665;
    public static final int ntent_row_clear_browsing_text_color = 2131558666;
    public static final int ntent_row_edit_text_deselected_color = 2131558669;
    public static final int ntent_row_edit_text_hint_text_color = 2131558668;
    public static final int ntent_row_edit_text_text_color = 2131558667;
    public static final int ntent_row_folder_background_color = 2131558670;
    public static final int ntent_row_folder_text_color = 2131558671;
    public static final int ntent_row_search_history_background_color = 2131558672;
    public static final int ntent_row_search_history_date_text_color = 2131558675;
    public static final int ntent_row_search_history_title_text_color = 2131558673;
    public static final int ntent_row_search_history_url_text_color = 2131558674;
    public static final int ntent_row_share_background_color = 2131558676;
    public static final int ntent_row_share_text_color = 2131558677;
    public static final int ntent_row_title_text_color = 2131558678;
    public static final int ntent_view_bottom_bar_button_disabled_color = 2131558682;
    public static final int ntent_view_bottom_bar_button_enabled_color = 2131558681;
    public static final int ntent_view_bottom_bar_view_navigation_background_color = 2131558680;
    public static final int ntent_view_bottom_bar_view_trash_background_color = 2131558679;
    public static final int ntent_view_clear_browsing_footer_background_color = 2131558683;
    public static final int ntent_view_clear_browsing_footer_cancel_text_color = 2131558685;
    public static final int ntent_view_clear_browsing_footer_clear_text_disabled_color = 2131558687;
    public static final int ntent_view_clear_browsing_footer_clear_text_enabled_color = 2131558686;
    public static final int ntent_view_clear_browsing_footer_divider_color = 2131558684;
    public static final int ntent_view_clear_browsing_header_background_color = 2131558688;
    public static final int ntent_view_clear_browsing_header_branded_divider_color = 2131558690;
    public static final int ntent_view_clear_browsing_header_title_text_color = 2131558689;
    public static final int ntent_view_history_suggestion_item_background_color = 2131558691;
    public static final int ntent_view_history_suggestion_item_divider_color = 2131558692;
    public static final int ntent_view_history_suggestion_item_text_color = 2131558693;
    public static final int ntent_view_progress_bar_color = 2131558707;
    public static final int ntent_view_quick_start_item_text_color = 2131558694;
    public static final int ntent_view_quick_start_item_unknown_color = 2131558695;
    public static final int ntent_view_setting_boolean_background_color = 2131558696;
    public static final int ntent_view_setting_boolean_description_background_color = 2131558698;
    public static final int ntent_view_setting_boolean_description_text_color = 2131558700;
    public static final int ntent_view_setting_boolean_description_title_text_color = 2131558699;
    public static final int ntent_view_setting_boolean_text_color = 2131558697;
    public static final int ntent_view_suggestion_item_search_background_color = 2131558701;
    public static final int ntent_view_suggestion_item_search_divider_color = 2131558702;
    public static final int ntent_view_suggestion_item_search_text_color = 2131558703;
    public static final int ntent_view_title_background_color = 2131558704;
    public static final int ntent_view_title_text_color = 2131558705;
    public static final int ntent_widget_omnibar_search_text_color = 2131558708;
    public static final int popup_text = 2131558722;
    public static final int popup_title = 2131558721;
    public static final int primary_dark_material_dark = 2131558484;
    public static final int primary_dark_material_light = 2131558485;
    public static final int primary_material_dark = 2131558486;
    public static final int primary_material_light = 2131558487;
    public static final int primary_text_default_material_dark = 2131558488;
    public static final int primary_text_default_material_light = 2131558489;
    public static final int primary_text_disabled_material_dark = 2131558490;
    public static final int primary_text_disabled_material_light = 2131558491;
    public static final int purple = 2131558537;
    public static final int ripple_material_dark = 2131558492;
    public static final int ripple_material_light = 2131558493;
    public static final int secondary_text_default_material_dark = 2131558494;
    public static final int secondary_text_default_material_light = 2131558495;
    public static final int secondary_text_disabled_material_dark = 2131558496;
    public static final int secondary_text_disabled_material_light = 2131558497;
    public static final int swipe_refresh_icon = 2131558562;
    public static final int switch_thumb_disabled_material_dark = 2131558498;
    public static final int switch_thumb_disabled_material_light = 2131558499;
    /**
     * switch_thumb_material_dark and switch_thumb_material_light, at 2131558871 and 2131558872,
     * are the highest IDs here. Their _normal and _disabled neighbors sit much lower, at
     * 2131558498 to 2131558501. Similar names do not mean adjacent IDs.
     */
    public static final int switch_thumb_material_dark = 2131558871;
    public static final int switch_thumb_material_light = 2131558872;
    public static final int switch_thumb_normal_material_dark = 2131558500;
    public static final int switch_thumb_normal_material_light = 2131558501;
    /**
     * The white, white_20 and white_40 IDs run consecutively (2131558513 to 2131558515), followed
     * by black at 2131558516. That adjacency holds only for these values and must not be relied on
     * as a rule.
     */
    public static final int white = 2131558513;
    public static final int white_20 = 2131558514;
    public static final int white_40 = 2131558515;

}
