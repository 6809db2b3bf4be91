/*
 * Holds one public static int field per drawable name on an abstract class, which cannot be
 * instantiated directly, so each value is read as DrawableRes.name.
 */
package app.order;

public abstract class DrawableRes {
    /**
     * Since these fields are not final, they are not compile-time constants and cannot serve as
     * case labels in a switch.
     */
    public static int background_lightgrey_to_grey_selector=2131230814, background_security_orange_btn=2131230815, bg_enable_password=2131230824, bg_light_gray_radius=2131230825, bg_week_text_color_selector=2131230830, deep_green_radus=2131230864, horizen_divider=2131230880, ic_svg_clock=2131230893, ic_svg_delete=2131230896, ic_svg_delete_white=2131230897, ic_svg_edit=2131230898, ic_svg_edit_white=2131230899, ic_svg_fcm=2131230900, ic_svg_invisible_password=2131230901, ic_svg_no_time_records=2131230902, ic_svg_visible_password=2131230905, ic_svg_white_add=2131230906, item_pager_delete_selector=2131230909, item_pager_edit_selector=2131230910, log_left_selector=2131230914, log_right_selector=2131230915, red_button_background=2131230963, scrollbar_vertical_thumb=2131230971, selection_style=2131230972;
}
