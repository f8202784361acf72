/*
 * Gathers int constants under readable names: app titles with their intro0 to intro3 variants,
 * common labels such as save, cancel and feedback, and entries whose names carry the abc_, mtrl_
 * and common_google_play_services prefixes. The class is final and has only static fields, so the
 * constants are used as StringIds.name and never through an instance.
 */
package app.promo;

public final class StringIds {
    /**
     * Each field is a static final int set to a literal, so it is a compile-time constant that the
     * Java compiler copies into every class reading it; changing a value here only reaches callers
     * once they are recompiled too.
     */
    public static final int wqb_intro2 = 2131689780;
    public static final int wqb_intro3 = 2131689781;
    /**
     * Declarations are not in numeric order; within this group intro1 to intro3 count up from
     * intro0 even though they are listed starting with intro2.
     */
    public static final int wqb_intro1 = 2131689779;
    public static final int wqb_intro0 = 2131689778;
    public static final int wqb = 2131689777;
    /**
     * The version and name entries are set apart from the per-app groups and follow no sequence
     * with them.
     */
    public static final int app_version = 2131689517;
    public static final int passwordSafer_intro2 = 2131689720;
    public static final int passwordSafer_intro3 = 2131689721;
    public static final int passwordSafer_intro1 = 2131689719;
    public static final int passwordSafer_intro0 = 2131689718;
    public static final int passwordSafer = 2131689717;
    public static final int app_name_en = 2131689516;
    /**
     * Same layout as the groups above: one constant for the app name and four for its intro0 to
     * intro3 lines.
     */
    public static final int chinaHiking_intro2 = 2131689540;
    public static final int chinaHiking_intro3 = 2131689541;
    public static final int chinaHiking_intro1 = 2131689539;
    public static final int chinaHiking_intro0 = 2131689538;
    public static final int chinaHiking = 2131689537;
    public static final int app_name = 2131689515;
    public static final int gpsTracker_intro2 = 2131689609;
    public static final int gpsTracker_intro3 = 2131689610;
    public static final int gpsTracker_intro1 = 2131689608;
    public static final int gpsTracker_intro0 = 2131689607;
    public static final int gpsTracker = 2131689606;
    public static final int familyTracker_intro2 = 2131689598;
    public static final int familyTracker_intro3 = 2131689599;
    public static final int familyTracker_intro1 = 2131689597;
    public static final int familyTracker_intro0 = 2131689596;
    public static final int familyTracker = 2131689595;
    public static final int drivingRecorder_intro2 = 2131689579;
    public static final int drivingRecorder_intro3 = 2131689580;
    public static final int drivingRecorder_intro1 = 2131689578;
    public static final int drivingRecorder_intro0 = 2131689577;
    public static final int drivingRecorder = 2131689576;
    public static final int myTrack_intro2 = 2131689707;
    public static final int myTrack_intro3 = 2131689708;
    public static final int myTrack_intro1 = 2131689706;
    public static final int myTrack_intro0 = 2131689705;
    public static final int myTrack = 2131689704;
    /**
     * A single constant whose name points to an ad unit, kept between the app groups and the
     * shared labels.
     */
    public static final int interstitial_ad_unit_id = 2131689663;
    public static final int author = 2131689519;
    /**
     * The common_google_play_services entries are split into two runs, here and further down from
     * enable_button onward.
     */
    public static final int common_google_play_services_unsupported_text = 2131689555;
    public static final int common_google_play_services_update_button = 2131689556;
    public static final int common_google_play_services_update_text = 2131689557;
    public static final int common_google_play_services_update_title = 2131689558;
    public static final int common_google_play_services_updating_text = 2131689559;
    public static final int common_google_play_services_wear_update_text = 2131689560;
    public static final int common_open_on_phone = 2131689561;
    public static final int common_signin_button_text = 2131689562;
    public static final int common_signin_button_text_long = 2131689563;
    /**
     * The abc_ run covers action bar, menu shortcut, search view and share labels; its values rise
     * by one in the order listed.
     */
    public static final int abc_action_bar_home_description = 2131689478;
    public static final int abc_action_bar_up_description = 2131689479;
    public static final int abc_action_menu_overflow_description = 2131689480;
    public static final int abc_action_mode_done = 2131689481;
    public static final int abc_activity_chooser_view_see_all = 2131689482;
    public static final int abc_activitychooserview_choose_application = 2131689483;
    public static final int abc_capital_off = 2131689484;
    public static final int abc_capital_on = 2131689485;
    public static final int abc_menu_alt_shortcut_label = 2131689486;
    public static final int abc_menu_ctrl_shortcut_label = 2131689487;
    public static final int abc_menu_delete_shortcut_label = 2131689488;
    public static final int abc_menu_enter_shortcut_label = 2131689489;
    public static final int abc_menu_function_shortcut_label = 2131689490;
    public static final int abc_menu_meta_shortcut_label = 2131689491;
    public static final int abc_menu_shift_shortcut_label = 2131689492;
    public static final int abc_menu_space_shortcut_label = 2131689493;
    public static final int abc_menu_sym_shortcut_label = 2131689494;
    public static final int abc_prepend_shortcut_label = 2131689495;
    public static final int abc_search_hint = 2131689496;
    public static final int abc_searchview_description_clear = 2131689497;
    public static final int abc_searchview_description_query = 2131689498;
    public static final int abc_searchview_description_search = 2131689499;
    public static final int abc_searchview_description_submit = 2131689500;
    public static final int abc_searchview_description_voice = 2131689501;
    public static final int abc_shareactionprovider_share_with = 2131689502;
    public static final int abc_shareactionprovider_share_with_application = 2131689503;
    public static final int abc_toolbar_collapse_description = 2131689504;
    /**
     * From here to the password eye entries come behaviour names, content descriptions and text
     * patterns, listed by name rather than by value.
     */
    public static final int status_bar_notification_info_overflow = 2131689756;
    public static final int appbar_scrolling_view_behavior = 2131689518;
    public static final int bottom_sheet_behavior = 2131689528;
    public static final int character_counter_content_description = 2131689533;
    public static final int character_counter_overflowed_content_description = 2131689534;
    public static final int character_counter_pattern = 2131689535;
    public static final int chip_text = 2131689542;
    public static final int clear_text_end_icon_content_description = 2131689545;
    public static final int error_icon_content_description = 2131689588;
    public static final int exposed_dropdown_menu_content_description = 2131689592;
    public static final int fab_transformation_scrim_behavior = 2131689593;
    public static final int fab_transformation_sheet_behavior = 2131689594;
    public static final int hide_bottom_view_on_scroll_behavior = 2131689621;
    public static final int icon_content_description = 2131689652;
    /**
     * The mtrl_ run holds badge, chip and date picker texts; its values also rise by one in the
     * order listed.
     */
    public static final int mtrl_badge_numberless_content_description = 2131689670;
    public static final int mtrl_chip_close_icon_content_description = 2131689671;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131689672;
    public static final int mtrl_picker_a11y_next_month = 2131689673;
    public static final int mtrl_picker_a11y_prev_month = 2131689674;
    public static final int mtrl_picker_announce_current_selection = 2131689675;
    public static final int mtrl_picker_cancel = 2131689676;
    public static final int mtrl_picker_confirm = 2131689677;
    public static final int mtrl_picker_date_header_selected = 2131689678;
    public static final int mtrl_picker_date_header_title = 2131689679;
    public static final int mtrl_picker_date_header_unselected = 2131689680;
    public static final int mtrl_picker_day_of_week_column_header = 2131689681;
    public static final int mtrl_picker_invalid_format = 2131689682;
    public static final int mtrl_picker_invalid_format_example = 2131689683;
    public static final int mtrl_picker_invalid_format_use = 2131689684;
    public static final int mtrl_picker_invalid_range = 2131689685;
    public static final int mtrl_picker_navigate_to_year_description = 2131689686;
    public static final int mtrl_picker_out_of_range = 2131689687;
    public static final int mtrl_picker_range_header_only_end_selected = 2131689688;
    public static final int mtrl_picker_range_header_only_start_selected = 2131689689;
    public static final int mtrl_picker_range_header_selected = 2131689690;
    public static final int mtrl_picker_range_header_title = 2131689691;
    public static final int mtrl_picker_range_header_unselected = 2131689692;
    public static final int mtrl_picker_save = 2131689693;
    public static final int mtrl_picker_text_input_date_hint = 2131689694;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131689695;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131689696;
    public static final int mtrl_picker_text_input_day_abbr = 2131689697;
    public static final int mtrl_picker_text_input_month_abbr = 2131689698;
    public static final int mtrl_picker_text_input_year_abbr = 2131689699;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131689700;
    public static final int mtrl_picker_toggle_to_day_selection = 2131689701;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131689702;
    public static final int mtrl_picker_toggle_to_year_selection = 2131689703;
    /**
     * The password toggle and path_password entries sit together, apart from the other content
     * descriptions above.
     */
    public static final int password_toggle_content_description = 2131689729;
    public static final int path_password_eye = 2131689731;
    public static final int path_password_eye_mask_strike_through = 2131689732;
    public static final int path_password_eye_mask_visible = 2131689733;
    public static final int path_password_strike_through = 2131689734;
    public static final int tell_us_your_needs = 2131689757;
    /**
     * Second run of the common_google_play_services prefix, with values below those of the first
     * run.
     */
    public static final int common_google_play_services_enable_button = 2131689546;
    public static final int common_google_play_services_enable_text = 2131689547;
    public static final int common_google_play_services_enable_title = 2131689548;
    public static final int common_google_play_services_install_button = 2131689549;
    public static final int common_google_play_services_install_text = 2131689550;
    public static final int common_google_play_services_install_title = 2131689551;
    public static final int common_google_play_services_notification_channel_name = 2131689552;
    public static final int common_google_play_services_notification_ticker = 2131689553;
    public static final int common_google_play_services_unknown_issue = 2131689554;
    /**
     * Shared labels for buttons, menus and feedback messages follow, listed by name and not by
     * value.
     */
    public static final int add = 2131689514;
    public static final int back_button_label = 2131689520;
    public static final int cancel = 2131689531;
    public static final int confirm = 2131689564;
    public static final int contactHint = 2131689565;
    public static final int delete = 2131689566;
    public static final int download = 2131689575;
    public static final int edit = 2131689581;
    public static final int emptyFeedback = 2131689585;
    public static final int exit = 2131689591;
    public static final int feedbackFail = 2131689602;
    public static final int feedbackHint = 2131689603;
    public static final int feedbackSuccess = 2131689604;
    public static final int feedback = 2131689601;
    public static final int cannotfeedback = 2131689532;
    public static final int help = 2131689611;
    public static final int next = 2131689712;
    public static final int next_button_label = 2131689713;
    public static final int give_me_reply = 2131689605;
    public static final int more = 2131689669;
    public static final int nameHint = 2131689709;
    public static final int setting = 2131689752;
    public static final int save = 2131689747;
    public static final int search_menu_title = 2131689751;
    public static final int share = 2131689753;
    public static final int skip_button_label = 2131689754;
    /**
     * Ends the class; no method reads or checks these constants here, so any use happens in the
     * code that references them.
     */
    public static final int empty = 2131689584;
}
