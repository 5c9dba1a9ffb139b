/*
 * Defines integer identifiers for string resources as static final fields of the nested StringIds
 * class, so code can refer to each string by a named constant. Most fields are initialized where
 * they are declared, but the five rta_dialog fields are blank finals that the static initializer
 * fills in.
 */
package unnamed;

public final class AppResourceIds {
    /**
     * Holds only constants; every field is public, static and final, so values can be read but
     * never reassigned.
     */
    public static final class StringIds {
        public static final int abc_action_bar_home_description = 2131623936;
        public static final int abc_action_bar_up_description = 2131623937;
        public static final int abc_action_menu_overflow_description = 2131623938;
        public static final int abc_action_mode_done = 2131623939;
        public static final int abc_activity_chooser_view_see_all = 2131623940;
        public static final int abc_activitychooserview_choose_application = 2131623941;
        public static final int abc_capital_off = 2131623942;
        public static final int abc_capital_on = 2131623943;
        public static final int abc_font_family_body_1_material = 2131623944;
        public static final int abc_font_family_body_2_material = 2131623945;
        public static final int abc_font_family_button_material = 2131623946;
        public static final int abc_font_family_caption_material = 2131623947;
        public static final int abc_font_family_display_1_material = 2131623948;
        public static final int abc_font_family_display_2_material = 2131623949;
        public static final int abc_font_family_display_3_material = 2131623950;
        public static final int abc_font_family_display_4_material = 2131623951;
        public static final int abc_font_family_headline_material = 2131623952;
        public static final int abc_font_family_menu_material = 2131623953;
        public static final int abc_font_family_subhead_material = 2131623954;
        public static final int abc_font_family_title_material = 2131623955;
        public static final int abc_search_hint = 2131623956;
        public static final int abc_searchview_description_clear = 2131623957;
        public static final int abc_searchview_description_query = 2131623958;
        public static final int abc_searchview_description_search = 2131623959;
        public static final int abc_searchview_description_submit = 2131623960;
        public static final int abc_searchview_description_voice = 2131623961;
        public static final int abc_shareactionprovider_share_with = 2131623962;
        public static final int abc_shareactionprovider_share_with_application = 2131623963;
        public static final int abc_toolbar_collapse_description = 2131623964;
        /**
         * These five are assigned in the static block, not at declaration, so they are not
         * compile-time constants: other classes read them at run time instead of copying the
         * values in, and they cannot appear as switch case labels.
         */
        public static final int rta_dialog_cancel;
        public static final int rta_dialog_message;
        public static final int rta_dialog_no;
        public static final int rta_dialog_ok;
        public static final int rta_dialog_title;
        public static final int search_menu_title = 2131624012;
        public static final int status_bar_notification_info_overflow = 2131624013;

        static {
            // Runs once when StringIds is first initialized; each blank final must be assigned
            // exactly once here, or the class would not compile.
            rta_dialog_cancel = 2131623998;
            rta_dialog_message = 2131623999;
            rta_dialog_no = 2131624000;
            rta_dialog_ok = 2131624001;
            rta_dialog_title = 2131624002;
        }
    }
}
