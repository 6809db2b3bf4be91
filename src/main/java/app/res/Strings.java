/*
 * Gives each string name an int identifier, stored as a public static field starting with 0x7f11,
 * and the values rise with the alphabetical order of the names. The class holds identifiers only,
 * so no displayed text can be read from it directly.
 */
package app.res;

/**
 * Auto generated file: creating all of the @string resources for referencing them from code.
 */
public abstract class Strings
{
    /**
     * The activity_setting_pager_header_* names parallel the radio button ids in Id but have their
     * own values: big is 0x7f110033 here, and radiobtn_big is 0x7f09005e there.
     */
    public static int activity_setting_pager_header_big = 0x7f110033;
    public static int activity_setting_pager_header_center = 0x7f110034;
    public static int activity_setting_pager_header_font_align = 0x7f11003a;
    public static int activity_setting_pager_header_font_size = 0x7f11003b;
    public static int activity_setting_pager_header_left = 0x7f11003c;
    public static int activity_setting_pager_header_medium = 0x7f11003e;
    public static int activity_setting_pager_header_right = 0x7f11003f;
    public static int activity_setting_pager_header_small = 0x7f110041;
    public static int bluetooth_connect_failed = 0x7f110060;
    /**
     * cancel, dialog_status_cancel and the cancel names in Id are all separate entries. Shared
     * wording in names does not mean shared values.
     */
    public static int cancel = 0x7f11006a;
    public static int color_code_converter = 0x7f110073;
    public static int custom_web_open_optimization = 0x7f11008c;
    public static int custom_web_text_zoom = 0x7f11008d;
    public static int custom_web_width_scale = 0x7f11008e;
    public static int dialog_loading_print = 0x7f110095;
    public static int dialog_minutes = 0x7f110096;
    public static int dialog_pending_accept = 0x7f110098;
    public static int dialog_pending_reject = 0x7f11009a;
    public static int dialog_status_cancel = 0x7f1100aa;
    public static int dialog_status_confirm = 0x7f1100ac;
    public static int dialog_status_delivery_minutes = 0x7f1100ad;
    public static int dialog_status_input_factor_text = 0x7f1100ae;
    public static int dialog_tips_is_exit = 0x7f1100b2;
    public static int info = 0x7f1100e6;
    /**
     * loading is 0x7f1100f0 here and 0x7f090227 in Id, and tips_loading (0x7f110287) is yet
     * another entry. Each value is selected by its class and full name.
     */
    public static int loading = 0x7f1100f0;
    public static int order_ready_in = 0x7f110164;
    public static int request_bluetooth_permission = 0x7f110176;
    public static int request_date = 0x7f110178;
    public static int request_time = 0x7f11017a;
    public static int tips_content_no_empty = 0x7f110276;
    public static int tips_error = 0x7f11027f;
    public static int tips_loading = 0x7f110287;
    public static int tips_new_version_found = 0x7f11028e;
    public static int tips_time_format_error = 0x7f1102cc;
    public static int tips_time_input_error = 0x7f1102cd;
    public static int tips_title = 0x7f1102ce;
    public static int title_gc_ui_display_order = 0x7f1102e0;
    public static int title_gc_ui_menu = 0x7f1102e1;
    public static int version_dialog_ok = 0x7f1102ec;
    public static int version_dialog_title_tips = 0x7f1102ed;
}
