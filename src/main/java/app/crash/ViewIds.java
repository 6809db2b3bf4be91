/*
 * Holds a flat table of named int values, one public static field per name. Names are declared in
 * ascending order and the values rise in the same order, with every value distinct, so a value
 * maps back to exactly one name.
 */
package app.crash;

/**
 * Being abstract with only static members, the class is used through its name and never
 * instantiated itself. The fields are not final, so they are not compile-time constants: callers
 * read them at run time, they cannot serve as switch case labels, and an assignment anywhere
 * changes the value every reader sees.
 */
public abstract class ViewIds {
    /**
     * Values are not contiguous, for example 2131296329 is followed by 2131296366, so their
     * differences cannot serve as indexes into a dense array.
     */
    public static int action_search = 2131296329;
    public static int activity_simple_order_btn_accept = 2131296366;
    public static int activity_simple_order_btn_reject = 2131296367;
    public static int activity_simple_order_layout = 2131296368;
    public static int activity_version_loading_layout = 2131296377;
    public static int app_bar_layout = 2131296389;
    public static int av_loading = 2131296400;
    public static int btn_caculate = 2131296414;
    public static int btn_close = 2131296417;
    public static int btn_fast_login = 2131296422;
    public static int btn_login = 2131296423;
    public static int btn_reload = 2131296427;
    public static int btn_request_again = 2131296428;
    public static int calendarView = 2131296435;
    public static int cb_agree = 2131296438;
    public static int cb_check_exact_match = 2131296439;
    public static int cb_enable_password = 2131296441;
    public static int cl_user_info_layout = 2131296463;
    public static int content_viewpager = 2131296476;
    public static int current_version_info_layout = 2131296481;
    public static int date_picker = 2131296487;
    public static int datetime_layout = 2131296489;
    public static int dialog_btn_cancel = 2131296507;
    public static int dialog_btn_confirm = 2131296508;
    public static int dialog_edit = 2131296511;
    /**
     * Names sharing a stem often take consecutive values, as here, where the end date, day and
     * month entries run from 2131296512 to 2131296514.
     */
    public static int dialog_end_date = 2131296512;
    public static int dialog_end_day = 2131296513;
    public static int dialog_end_month = 2131296514;
    public static int dialog_input_and_btn_radiogroup = 2131296518;
    public static int dialog_input_edit = 2131296521;
    public static int dialog_input_factor_layout = 2131296522;
    public static int dialog_input_label = 2131296523;
    public static int dialog_start_date = 2131296543;
    public static int dialog_start_day = 2131296544;
    public static int dialog_start_month = 2131296545;
    public static int dialog_tv_show_privacy = 2131296548;
    public static int dialog_tv_title = 2131296549;
    public static int dl_drawer_layout = 2131296559;
    public static int end_text = 2131296576;
    public static int error_log = 2131296580;
    public static int et_password = 2131296586;
    public static int et_username = 2131296587;
    public static int fab = 2131296591;
    public static int fab_item_all_order_size = 2131296592;
    public static int fab_item_deliried_order_size = 2131296593;
    public static int fab_item_rejected_order_size = 2131296594;
    public static int fab_sheet = 2131296595;
    public static int fab_sheet_item_a_lin = 2131296596;
    public static int fab_sheet_item_all_order = 2131296597;
    public static int fab_sheet_item_d_lin = 2131296598;
    public static int fab_sheet_item_deliried_order = 2131296599;
    public static int fab_sheet_item_r_lin = 2131296600;
    public static int fab_sheet_item_rejected_order = 2131296601;
    public static int fl_content = 2131296609;
    public static int fl_webview_Layout = 2131296611;
    public static int fragment_accepted_order_recyclerview = 2131296615;
    public static int fragment_all_of_order_superrefreshlayout = 2131296616;
    public static int fragment_reject_order_recyclerview = 2131296618;
    public static int fragment_select_exit = 2131296619;
    public static int fragment_text_start = 2131296620;
    public static int fragment_today_of_order_superrefreshlayout = 2131296621;
    public static int fragment_untreat_order_recyclerview = 2131296622;
    public static int frame = 2131296623;
    public static int frame_select_date = 2131296624;
    public static int frame_show_search_tips = 2131296625;
    public static int html_order_bottom_layout = 2131296648;
    public static int image = 2131296655;
    public static int img_order_info = 2131296658;
    public static int img_time = 2131296659;
    public static int item_details = 2131296666;
    public static int item_fragment_untreated_info_layout = 2131296667;
    public static int item_fragment_untreated_order_No_text = 2131296668;
    public static int item_fragment_untreated_order_img = 2131296669;
    public static int item_fragment_untreated_order_info = 2131296670;
    public static int item_fragment_untreated_order_status = 2131296671;
    public static int item_fragment_untreated_order_time_text = 2131296672;
    public static int item_history_date = 2131296673;
    public static int item_history_remarks = 2131296674;
    public static int item_history_status = 2131296675;
    public static int item_history_time = 2131296676;
    public static int item_ll_time = 2131296684;
    public static int item_message_address = 2131296686;
    public static int item_message_content = 2131296687;
    public static int item_message_no = 2131296688;
    public static int item_message_phone = 2131296689;
    public static int item_message_username = 2131296690;
    public static int item_order_align_layout = 2131296693;
    public static int item_order_layout = 2131296694;
    public static int item_order_layout_view = 2131296695;
    public static int item_print = 2131296698;
    public static int item_report_tv_label1 = 2131296702;
    public static int item_report_tv_label2 = 2131296703;
    public static int item_report_tv_label3 = 2131296704;
    public static int item_report_tv_name = 2131296705;
    public static int item_report_tv_tips = 2131296706;
    public static int item_report_tv_value = 2131296707;
    public static int item_setting = 2131296713;
    public static int item_tv_datetime = 2131296723;
    public static int item_tv_status = 2131296728;
    public static int iv_exit = 2131296736;
    public static int iv_right = 2131296739;
    public static int iv_user_logo = 2131296742;
    public static int ll_all_order_end_time = 2131296762;
    public static int ll_all_order_start_time = 2131296763;
    public static int ll_content_webview = 2131296766;
    public static int ll_dialog_close = 2131296768;
    public static int ll_horizontal_line = 2131296775;
    public static int ll_layout = 2131296779;
    public static int ll_loading_Layout = 2131296780;
    public static int ll_no_data_layout = 2131296783;
    public static int ll_print_webview = 2131296784;
    public static int ll_register = 2131296785;
    public static int ll_root_layout = 2131296788;
    public static int ll_title = 2131296799;
    public static int ll_version_logo_layout = 2131296801;
    public static int ll_vertical_line_1 = 2131296802;
    public static int ll_vertical_line_2 = 2131296803;
    public static int ll_web = 2131296804;
    public static int ll_webview = 2131296805;
    public static int loading_layout = 2131296809;
    public static int logo_img = 2131296813;
    public static int marquee_text = 2131296814;
    public static int menu_c = 2131296840;
    public static int menu_f1 = 2131296841;
    public static int menu_icon_logo = 2131296842;
    public static int menu_ok = 2131296845;
    public static int menu_print = 2131296847;
    public static int message = 2131296848;
    public static int nav_go_to_other = 2131296887;
    public static int nav_header_layout = 2131296888;
    public static int nav_home = 2131296889;
    public static int nav_open = 2131296890;
    public static int nav_product = 2131296891;
    public static int nav_report = 2131296892;
    public static int nav_server = 2131296893;
    public static int nav_server_II = 2131296894;
    public static int nav_server_III = 2131296895;
    public static int nav_settings = 2131296896;
    public static int nav_version = 2131296897;
    public static int nv_content = 2131296914;
    public static int order_label = 2131296917;
    public static int order_note = 2131296918;
    public static int order_number = 2131296919;
    public static int order_price = 2131296920;
    public static int overlay = 2131296925;
    public static int pause = 2131296936;
    public static int pb_load_register_web = 2131296937;
    public static int pb_load_web = 2131296938;
    public static int pb_loading = 2131296939;
    public static int pb_loading_html = 2131296940;
    public static int pb_loading_img = 2131296941;
    public static int privacy_root_layout = 2131296950;
    public static int progressbar = 2131296956;
    public static int rb_all = 2131296960;
    public static int rb_pending = 2131296965;
    public static int rb_today = 2131296973;
    public static int reason_layout = 2131296977;
    public static int reloading = 2131296979;
    public static int report_root_layout = 2131296982;
    public static int rg_tab_layout = 2131296988;
    public static int rl_show_canlendar_view = 2131296999;
    public static int rv_list = 2131297007;
    public static int rv_request_record_list = 2131297010;
    public static int scrollview = 2131297026;
    public static int show_img = 2131297053;
    public static int simple_order_bottom_layout = 2131297054;
    public static int start_text = 2131297088;
    public static int tab_img = 2131297104;
    public static int tab_layout = 2131297105;
    public static int tab_title = 2131297107;
    public static int text1 = 2131297126;
    public static int time_mark = 2131297149;
    public static int tips_horizontalScrollView = 2131297150;
    public static int toolbar = 2131297158;
    public static int toolbar2 = 2131297159;
    public static int toolbar_connect_fail_img = 2131297160;
    public static int toolbar_open_status = 2131297161;
    public static int toolbar_relative_layout = 2131297162;
    public static int tv_admin_name = 2131297176;
    public static int tv_all_order_end_time = 2131297179;
    public static int tv_all_order_start_time = 2131297180;
    public static int tv_dialog_message = 2131297197;
    public static int tv_end_time = 2131297207;
    public static int tv_label_no_text = 2131297211;
    public static int tv_start_time = 2131297244;
    public static int tv_status_label = 2131297245;
    public static int tv_tips = 2131297254;
    public static int user = 2131297273;
    public static int v_dark_1 = 2131297274;
    public static int v_light_1 = 2131297275;
    public static int v_line = 2131297276;
    public static int v_line1 = 2131297277;
    public static int v_top = 2131297281;
    public static int v_vertical_dark_1 = 2131297282;
    public static int v_vertical_dark_2 = 2131297283;
    public static int v_vertical_light_1 = 2131297284;
    public static int v_vertical_light_2 = 2131297285;
    public static int version_check_btn = 2131297286;
    public static int version_info = 2131297287;
    public static int version_logo = 2131297288;
    public static int version_new_function_list_layout = 2131297289;
    public static int version_new_name = 2131297290;
    public static int version_number = 2131297291;
    public static int version_root_layout = 2131297292;
    public static int version_scrollview = 2131297293;
    public static int version_status = 2131297295;
    public static int wv_popup = 2131297321;
}
