/*
 * Static int ids for dimension resources, one field per dimension name; all are public and
 * non-final, so reassigning one changes what every reader sees.
 */
package app.res2;

public abstract class DimenRes {
    /**
     * The seven compat_ ids are consecutive integers, covering button insets and padding, control
     * corners and notification large-icon limits.
     */
    public static int compat_button_inset_horizontal_material = 2131165276;
    public static int compat_button_inset_vertical_material = 2131165277;
    public static int compat_button_padding_horizontal_material = 2131165278;
    public static int compat_button_padding_vertical_material = 2131165279;
    public static int compat_control_corner_material = 2131165280;
    public static int compat_notification_large_icon_max_height = 2131165281;
    public static int compat_notification_large_icon_max_width = 2131165282;
    /**
     * The notification_ ids form one consecutive run of fifteen, from
     * notification_action_icon_size through notification_top_pad_large_text.
     */
    public static int notification_action_icon_size = 2131165799;
    public static int notification_action_text_size = 2131165800;
    public static int notification_big_circle_margin = 2131165801;
    public static int notification_content_margin_start = 2131165802;
    public static int notification_large_icon_height = 2131165803;
    public static int notification_large_icon_width = 2131165804;
    public static int notification_main_column_padding_top = 2131165805;
    public static int notification_media_narrow_margin = 2131165806;
    public static int notification_right_icon_size = 2131165807;
    public static int notification_right_side_padding_top = 2131165808;
    public static int notification_small_icon_background_padding = 2131165809;
    public static int notification_small_icon_size_as_large = 2131165810;
    public static int notification_subtext_size = 2131165811;
    public static int notification_top_pad = 2131165812;
    public static int notification_top_pad_large_text = 2131165813;
}
