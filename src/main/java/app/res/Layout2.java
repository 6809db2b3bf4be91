/*
 * Supplies the int identifier for each layout name as a public static field. Every value begins
 * with 0x7f0c, and the values increase along the alphabetical list with gaps, such as the jump
 * from 0x7f0c0028 for activity_loading_dialog to 0x7f0c0046 for alert_dialog.
 */
package app.res;

/**
 * Auto generated file: creating all of the @layout resources for referencing them from code.
 */
public abstract class Layout2
{
    public static int activity_delimiter = 0x7f0c0022;
    public static int activity_gc_list_item = 0x7f0c0027;
    public static int activity_loading_dialog = 0x7f0c0028;
    /**
     * alert_dialog here is 0x7f0c0046, whereas Style.alert_dialog is 0x7f120434. Both are plain
     * int, so reading the wrong class gives an identifier of another kind with no compile-time
     * error.
     */
    public static int alert_dialog = 0x7f0c0046;
    public static int alert_dialog_progressbar = 0x7f0c0047;
    public static int alert_horizontal_loading = 0x7f0c0048;
    public static int alert_vertical_loading = 0x7f0c0049;
    public static int dialog_alert_list_items = 0x7f0c0062;
    public static int dialog_align = 0x7f0c0063;
    public static int dialog_bottom_btn_style = 0x7f0c0064;
    public static int dialog_checkbox_style = 0x7f0c0065;
    public static int dialog_custom_webview = 0x7f0c0066;
    public static int dialog_date_and_time = 0x7f0c0067;
    public static int dialog_gc = 0x7f0c0068;
    public static int dialog_gc_display = 0x7f0c0069;
    public static int dialog_gc_input = 0x7f0c006a;
    public static int dialog_gc_list = 0x7f0c006b;
    public static int dialog_html_show_loading = 0x7f0c006c;
    public static int dialog_input_datetime = 0x7f0c0070;
    public static int dialog_input_number_soft = 0x7f0c0071;
    public static int dialog_input_reason = 0x7f0c0072;
    public static int dialog_input_time = 0x7f0c0073;
    public static int dialog_input_time_style = 0x7f0c0074;
    public static int dialog_input_user_account = 0x7f0c0075;
    public static int dialog_list_items = 0x7f0c0077;
    /**
     * dialog_max_input also exists in Id as 0x7f090117. The two names are spelled the same but
     * carry unrelated values.
     */
    public static int dialog_max_input = 0x7f0c0079;
    public static int dialog_pending_base_tips = 0x7f0c007a;
    public static int dialog_pending_tips_style = 0x7f0c007b;
    public static int dialog_print_loading = 0x7f0c007c;
    public static int dialog_progressbar = 0x7f0c007e;
    public static int dialog_select_date = 0x7f0c007f;
    public static int dialog_select_radio_style = 0x7f0c0080;
    public static int dialog_set_time = 0x7f0c0081;
    public static int dialog_single_input = 0x7f0c0082;
    public static int dialog_single_input_and_btn_style = 0x7f0c0083;
    public static int dialog_spinner_input = 0x7f0c0084;
    /**
     * dialog_time likewise appears in Id as 0x7f090122. Because the field is not final, a
     * reassignment anywhere changes what later readers of Layout2.dialog_time get.
     */
    public static int dialog_time = 0x7f0c0085;
    public static int dialog_tips = 0x7f0c0086;
    public static int dialog_title_style = 0x7f0c0087;
    public static int dialog_title_text = 0x7f0c0088;
    public static int dialog_version_tips = 0x7f0c0089;
    public static int item_input = 0x7f0c009e;
    public static int item_list_items = 0x7f0c009f;
    public static int item_soft = 0x7f0c00b3;
    public static int item_spinner_string = 0x7f0c00b4;
    public static int item_string = 0x7f0c00b5;
    public static int layout_datetime = 0x7f0c00b8;
    public static int layout_wheelview = 0x7f0c00b9;
    public static int popup_spinner = 0x7f0c00fa;
    /**
     * toolbar_small_title is the last and highest entry, 0x7f0c0113; the values run from
     * 0x7f0c0022 up to here.
     */
    public static int toolbar_small_title = 0x7f0c0113;
}
