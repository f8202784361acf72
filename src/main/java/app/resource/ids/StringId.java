/*
 * Holds one int constant per string name, in the same two forms. Literal-initialized fields are
 * compile-time constants that are inlined where they are read, and the blank finals get their
 * values from the static initializer at class initialization. Values rise with the alphabetical
 * order of the names.
 */
package app.resource.ids;

public final class StringId {
    public static final int abc_action_bar_home_description = 2131689478;
    /**
     * This blank final is set to 2131689479 in the static block, which fills the slot between the
     * home description's 2131689478 and the overflow description's 2131689480.
     */
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 2131689480;
    public static final int abc_action_mode_done = 2131689481;
    public static final int abc_activity_chooser_view_see_all = 2131689482;
    public static final int abc_activitychooserview_choose_application = 2131689483;
    public static final int abc_capital_off = 2131689484;
    public static final int abc_capital_on = 2131689485;
    /**
     * The run of shortcut labels through abc_prepend_shortcut_label consists entirely of blank
     * finals. The static block gives them the ten consecutive values 2131689486 to 2131689495,
     * between abc_capital_on at 2131689485 and abc_search_hint at 2131689496.
     */
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_search_hint = 2131689496;
    public static final int abc_searchview_description_clear = 2131689497;
    public static final int abc_searchview_description_query = 2131689498;
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 2131689500;
    public static final int abc_searchview_description_voice = 2131689501;
    public static final int abc_shareactionprovider_share_with = 2131689502;
    public static final int abc_shareactionprovider_share_with_application = 2131689503;
    public static final int abc_toolbar_collapse_description = 2131689504;
    /**
     * After abc_toolbar_collapse_description at 2131689504, the numbers jump to 2131689751 and
     * then to 2131689756, so these last two fields are adjacent neither to the rest nor to each
     * other.
     */
    public static final int search_menu_title = 2131689751;
    public static final int status_bar_notification_info_overflow = 2131689756;

    static {
        abc_action_bar_up_description = 2131689479;
        abc_menu_alt_shortcut_label = 2131689486;
        abc_menu_ctrl_shortcut_label = 2131689487;
        abc_menu_delete_shortcut_label = 2131689488;
        abc_menu_enter_shortcut_label = 2131689489;
        abc_menu_function_shortcut_label = 2131689490;
        abc_menu_meta_shortcut_label = 2131689491;
        abc_menu_shift_shortcut_label = 2131689492;
        abc_menu_space_shortcut_label = 2131689493;
        abc_menu_sym_shortcut_label = 2131689494;
        abc_prepend_shortcut_label = 2131689495;
        abc_searchview_description_search = 2131689499;
    }
}
