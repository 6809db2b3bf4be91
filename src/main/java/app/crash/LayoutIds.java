/*
 * Holds one named int id per layout, kept as static fields of an abstract class that cannot be
 * instantiated directly. The values rise strictly in the alphabetical order of the names, with
 * gaps between some neighbours, and no two fields share a value.
 */
package app.crash;

public abstract class LayoutIds {
    /**
     * The fields are not final, so each read sees the current value rather than an inlined
     * constant, and any code can reassign one at run time, which would break the ordering and
     * uniqueness the values now keep.
     */
    public static int activity_email_html =  2131492902;
    public static int activity_login_server =  2131492906;
    public static int activity_main =  2131492907;
    public static int activity_privacy_agreement =  2131492910;
    public static int activity_register_account =  2131492912;
    public static int activity_report =  2131492915;
    public static int activity_simple_order =  2131492926;
    public static int activity_spalsh =  2131492927;
    public static int activity_version =  2131492931;
    public static int activity_web =  2131492933;
    public static int app_bar_main =  2131492938;
    public static int dialog_input =  2131492974;
    public static int dialog_input_and_btn_style =  2131492975;
    public static int dialog_layout =  2131492982;
    public static int dialog_privacy =  2131492989;
    public static int fragment_all_of_order =  2131493003;
    public static int fragment_pending_order =  2131493007;
    public static int fragment_today_of_order =  2131493013;
    public static int item_history =  2131493021;
    public static int item_message =  2131493025;
    public static int item_order =  2131493027;
    public static int item_order_content_align =  2131493028;
    public static int item_report_content =  2131493032;
    public static int item_report_label =  2131493033;
    public static int item_request_status =  2131493034;
    public static int line =  2131493050;
    public static int nav_header_main =  2131493097;
    public static int notification_custom_view =  2131493100;
    public static int popup_web =  2131493115;
    public static int string_spinner =  2131493121;
    public static int tab =  2131493123;
}
