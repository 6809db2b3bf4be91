/*
 * Holds drawable resource ids for buttons, selectors, switches, status icons and logos, as public
 * static ints. None is final, so none is a compile-time constant, and ThemeConstants copies three
 * of the logo entries.
 */
package app.prefs;

/**
 * Drawable reference.
 */
public abstract class DrawableIds {
    public static int accept        = 0x7F080055;
    public static int add_normal    = 0x7F080058;
    public static int add_selected  = 0x7F080059;
    public static int complete      = 0x7F08008E;
    public static int input_edit_box = 0x7F0800BC;
    public static int left_selector = 0x7F0800BF;
    public static int pending       = 0x7F0800F1;
    public static int reduction_selected = 0x7F0800F6;
    public static int reject        = 0x7F0800F7;
    public static int reduction_normal = 0x7F0800F5;
    public static int right_selector = 0x7F0800FA;
    /**
     * startup_logo, menu_logo and version_logo are read once into ThemeConstants, so later
     * reassignment here does not reach those copies.
     */
    public static int startup_logo  = 0x7F0800FE;
    public static int version_logo  = 0x7F080110;
    /**
     * The twelve switch entries form gray, green and plain sets, each with a thumb and a track in
     * normal and big sizes. Their values run consecutively from 0x7F0800FF to 0x7F08010A.
     */
    public static int switch_gray_thumb = 0x7F0800FF;
    public static int switch_gray_thumb_big = 0x7F080100;
    public static int switch_gray_track = 0x7F080101;
    public static int switch_gray_track_big = 0x7F080102;
    public static int switch_green_thumb = 0x7F080103;
    public static int switch_green_thumb_big = 0x7F080104;
    public static int switch_green_track = 0x7F080105;
    public static int switch_green_track_big = 0x7F080106;
    public static int switch_thumb  = 0x7F080107;
    public static int switch_thumb_big = 0x7F080108;
    public static int switch_track  = 0x7F080109;
    public static int switch_track_big = 0x7F08010A;
    public static int bg_refresh_selector = 0x7F08006A;
    public static int bg_refresh_text_color = 0x7F08006B;
    public static int spinner_bg = 0x7F0800FD;
    public static int menu_logo = 0x7F0800D8;
    public static int add_white_normal = 0x7F08005A;
    public static int bg_btn_white_radius_selector = 0x7F080063;
}
