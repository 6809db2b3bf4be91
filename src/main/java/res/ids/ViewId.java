/*
 * Holds view and tag resource ids as mutable public static ints. They cover accessibility custom
 * actions, notification layout parts, accessibility and key event tags, and fragment and view tree
 * tags.
 */
package res.ids;

/**
 * Many basic resource ids.
 */
public abstract class ViewId {
    /**
     * normal comes first in the list, but its value 0x7F09028E is one below
     * notification_background, so the list is not in value order.
     */
    public static int normal = 0x7F09028E;
    /**
     * The 32 custom action ids, 0 through 31, are listed in text order (0, 1, 10, 11 and so on),
     * and their values rise in that same order. Adding an index to action_0 therefore does not
     * give that index's id: 0x7F090018 + 2 is 0x7F09001A, which is action_10. Action 2 is
     * 0x7F090024, so take each id from its named field.
     */
    public static int accessibility_custom_action_0 = 0x7F090018;
    public static int accessibility_custom_action_1 = 0x7F090019;
    public static int accessibility_custom_action_10 = 0x7F09001A;
    public static int accessibility_custom_action_11 = 0x7F09001B;
    public static int accessibility_custom_action_12 = 0x7F09001C;
    public static int accessibility_custom_action_13 = 0x7F09001D;
    public static int accessibility_custom_action_14 = 0x7F09001E;
    public static int accessibility_custom_action_15 = 0x7F09001F;
    public static int accessibility_custom_action_16 = 0x7F090020;
    public static int accessibility_custom_action_17 = 0x7F090021;
    public static int accessibility_custom_action_18 = 0x7F090022;
    public static int accessibility_custom_action_19 = 0x7F090023;
    public static int accessibility_custom_action_2 = 0x7F090024;
    public static int accessibility_custom_action_20 = 0x7F090025;
    public static int accessibility_custom_action_21 = 0x7F090026;
    public static int accessibility_custom_action_22 = 0x7F090027;
    public static int accessibility_custom_action_23 = 0x7F090028;
    public static int accessibility_custom_action_24 = 0x7F090029;
    public static int accessibility_custom_action_25 = 0x7F09002A;
    public static int accessibility_custom_action_26 = 0x7F09002B;
    public static int accessibility_custom_action_27 = 0x7F09002C;
    public static int accessibility_custom_action_28 = 0x7F09002D;
    public static int accessibility_custom_action_29 = 0x7F09002E;
    public static int accessibility_custom_action_3 = 0x7F09002F;
    public static int accessibility_custom_action_30 = 0x7F090030;
    public static int accessibility_custom_action_31 = 0x7F090031;
    public static int accessibility_custom_action_4 = 0x7F090032;
    public static int accessibility_custom_action_5 = 0x7F090033;
    public static int accessibility_custom_action_6 = 0x7F090034;
    public static int accessibility_custom_action_7 = 0x7F090035;
    public static int accessibility_custom_action_8 = 0x7F090036;
    public static int accessibility_custom_action_9 = 0x7F090037;
    /**
     * Its value 0x7F090017 is one below accessibility_custom_action_0, so in value order it sits
     * just before the custom action block.
     */
    public static int accessibility_action_clickable_span = 0x7F090017;
    public static int action_container = 0x7F090040;
    public static int action_divider = 0x7F090042;
    public static int action_image = 0x7F090043;
    public static int action_text = 0x7F09004A;
    public static int actions = 0x7F09004B;
    public static int async = 0x7F090088;
    public static int blocking = 0x7F090099;
    public static int chronometer = 0x7F0900CC;
    public static int dialog_button = 0x7F0900FD;
    public static int forever = 0x7F090166;
    public static int fragment_container_view_tag = 0x7F090169;
    public static int icon = 0x7F090189;
    public static int icon_group = 0x7F09018A;
    public static int info = 0x7F090194;
    public static int italic = 0x7F090197;
    /**
     * line1 and line3 have consecutive values, 0x7F0901F4 and 0x7F0901F5.
     */
    public static int line1 = 0x7F0901F4;
    public static int line3 = 0x7F0901F5;
    public static int notification_background = 0x7F09028F;
    public static int notification_main_column = 0x7F090290;
    public static int notification_main_column_container = 0x7F090291;
    public static int right_icon = 0x7F0902E1;
    public static int right_side = 0x7F0902E3;
    public static int special_effects_controller_view_tag = 0x7F09032C;
    /**
     * The tag_ fields all fall between 0x7F090354 and 0x7F09035F, and their values rise in the
     * same order as the lines.
     */
    public static int tag_accessibility_actions = 0x7F090354;
    public static int tag_accessibility_clickable_spans = 0x7F090355;
    public static int tag_accessibility_heading = 0x7F090356;
    public static int tag_accessibility_pane_title = 0x7F090357;
    public static int tag_screen_reader_focusable = 0x7F09035B;
    public static int tag_transition_group = 0x7F09035D;
    public static int tag_unhandled_key_event_manager = 0x7F09035E;
    public static int tag_unhandled_key_listeners = 0x7F09035F;
    /**
     * text and text2 are two apart, 0x7F090365 and 0x7F090367.
     */
    public static int text = 0x7F090365;
    public static int text2 = 0x7F090367;
    public static int time = 0x7F09037C;
    public static int title = 0x7F09037F;
    /**
     * The three view_tree owner ids share the 0x7F09041x range with
     * visible_removing_fragment_view_tag, which comes last at 0x7F090417.
     */
    public static int view_tree_lifecycle_owner = 0x7F090412;
    public static int view_tree_saved_state_registry_owner = 0x7F090414;
    public static int view_tree_view_model_store_owner = 0x7F090415;
    public static int visible_removing_fragment_view_tag = 0x7F090417;
}
