/*
 * Gives each drawable name one int identifier in a public static field. All values start with
 * 0x7f08 and grow along the alphabetical order of the names.
 */
package app.res;

/**
 * Auto generated file: creating all of the @drawable resources for referencing them from code.
 */
public abstract class Drawable2
{
    public static int background_white_to_gray_selector = 0x7f080060;
    public static int bg_btn_white_selector = 0x7f080064;
    public static int bg_day_selected = 0x7f080067;
    public static int bg_transparent = 0x7f08006d;
    public static int bg_white = 0x7f08006f;
    public static int cancel_btn_background_selector = 0x7f08007a;
    public static int confirm_btn_background_selector = 0x7f08008f;
    /**
     * References must match each name character for character, spelling included, or they will not
     * compile.
     */
    public static int deep_green_radus = 0x7f080090;
    public static int error_center_x = 0x7f080097;
    public static int error_circle = 0x7f080098;
    public static int green_button_background = 0x7f08009f;
    public static int ic_svg_date_white = 0x7f0800af;
    public static int icon_largeloading = 0x7f0800bb;
    public static int input_edit_box = 0x7f0800bc;
    public static int line_divider = 0x7f0800c1;
    public static int radiobutton_selector = 0x7f0800f2;
    public static int red_button_background = 0x7f0800f3;
    public static int warning_circle = 0x7f080111;
    public static int warning_sigh = 0x7f080112;
}
