/*
 * Collects the int identifiers for view ids as public static fields, one per name, and every value
 * starts with 0x7f09. Values climb in step with the alphabetical order of the names but leave
 * gaps, for instance 0x7f090057 then 0x7f09005b, so no value can be worked out from its neighbour.
 * Several names also occur in sibling classes with different numbers, so the class name is what
 * picks the value. Because each field is a plain non-final int, the compiler cannot tell an id
 * from any other int, and any code can reassign an id.
 */
package app.res;

/**
 * Auto generated file: creating all of the @id resources for referencing them from code.
 */
public abstract class Id
{
    /**
     * The activity_setting_pager_header_* ids share their stems with entries in Strings but have
     * their own values: Id.activity_setting_pager_header_radiobtn_big is 0x7f09005e, while
     * Strings.activity_setting_pager_header_big is 0x7f110033. The two sets are not
     * interchangeable.
     */
    public static int activity_setting_pager_header_align_radiogroup = 0x7f090057;
    public static int activity_setting_pager_header_font_align_text = 0x7f09005b;
    public static int activity_setting_pager_header_font_size_text = 0x7f09005c;
    public static int activity_setting_pager_header_radiobtn_big = 0x7f09005e;
    public static int activity_setting_pager_header_radiobtn_center = 0x7f09005f;
    public static int activity_setting_pager_header_radiobtn_left = 0x7f090060;
    public static int activity_setting_pager_header_radiobtn_medium = 0x7f090061;
    public static int activity_setting_pager_header_radiobtn_right = 0x7f090062;
    public static int activity_setting_pager_header_radiobtn_small = 0x7f090063;
    public static int activity_setting_pager_header_size_radiogroup = 0x7f090065;
    public static int av_alert_h_loading_anim = 0x7f09008d;
    public static int av_alert_v_loading_anim = 0x7f09008e;
    public static int av_loading_anim = 0x7f090091;
    public static int av_printing_anim = 0x7f090092;
    public static int av_progress_anim = 0x7f090093;
    public static int av_warning_img = 0x7f090094;
    public static int btn_cancel = 0x7f09009f;
    public static int btn_confirm = 0x7f0900a2;
    /**
     * btn_dialog_cancel and btn_dialog_confirm sit beside btn_cancel, btn_confirm, cancel_button
     * and confirm_button. Each is its own entry, so swapping one name for a look-alike yields a
     * different value.
     */
    public static int btn_dialog_cancel = 0x7f0900a4;
    public static int btn_dialog_confirm = 0x7f0900a5;
    public static int btn_ok = 0x7f0900a8;
    public static int cancel_button = 0x7f0900b5;
    public static int cb_check_option = 0x7f0900b8;
    public static int center = 0x7f0900c0;
    public static int confirm_button = 0x7f0900d7;
    public static int content_text = 0x7f0900db;
    public static int dialog_back_img = 0x7f0900f7;
    public static int dialog_bottom_btn_accept = 0x7f0900f8;
    public static int dialog_bottom_btn_reject = 0x7f0900f9;
    public static int dialog_bottom_layout = 0x7f0900fa;
    public static int dialog_checkbox_layout = 0x7f0900fe;
    public static int dialog_frame = 0x7f090103;
    public static int dialog_gc_layout_view = 0x7f090104;
    public static int dialog_input = 0x7f090105;
    public static int dialog_input_datetime_hour = 0x7f090107;
    public static int dialog_input_datetime_minutes = 0x7f090108;
    public static int dialog_input_number_soft_btn = 0x7f09010c;
    public static int dialog_input_number_soft_close = 0x7f09010d;
    public static int dialog_input_number_soft_edit = 0x7f09010e;
    public static int dialog_input_number_soft_recyclerview = 0x7f09010f;
    public static int dialog_input_number_soft_title = 0x7f090110;
    public static int dialog_input_time_edit = 0x7f090111;
    public static int dialog_input_time_layout = 0x7f090112;
    public static int dialog_input_time_soft_recyclerview = 0x7f090113;
    public static int dialog_iv_back = 0x7f090114;
    public static int dialog_list_item = 0x7f090115;
    public static int dialog_ll_content = 0x7f090116;
    /**
     * Id.dialog_max_input (0x7f090117) shares its name with Layout2.dialog_max_input (0x7f0c0079).
     * If both are imported statically, the simple name becomes ambiguous, so qualify it with the
     * class.
     */
    public static int dialog_max_input = 0x7f090117;
    public static int dialog_message = 0x7f090118;
    public static int dialog_pending_tips_time = 0x7f090119;
    public static int dialog_reasons = 0x7f09011a;
    public static int dialog_recyclerview = 0x7f09011b;
    public static int dialog_rv_list_items = 0x7f09011c;
    public static int dialog_rv_select = 0x7f09011d;
    public static int dialog_single_input_box = 0x7f09011e;
    /**
     * dialog_time is 0x7f090122 here but 0x7f0c0085 in Layout2. The same applies to loading below,
     * which Strings also defines with another value.
     */
    public static int dialog_time = 0x7f090122;
    public static int dialog_title = 0x7f090123;
    public static int dialog_version_cancel_btn = 0x7f090126;
    public static int dialog_version_ok_btn = 0x7f090127;
    public static int dialog_version_tips_text = 0x7f090128;
    public static int error_frame = 0x7f090143;
    public static int error_x = 0x7f090145;
    public static int et_input_addons_name = 0x7f090146;
    public static int et_input_addons_price = 0x7f090147;
    public static int et_password = 0x7f09014a;
    public static int et_username = 0x7f09014b;
    public static int gcCalendar = 0x7f090173;
    public static int gc_display_bottom_layout = 0x7f090174;
    public static int item_input_content = 0x7f0901a6;
    public static int item_input_label = 0x7f0901a7;
    public static int item_music_name = 0x7f0901b3;
    public static int item_music_radio = 0x7f0901b4;
    public static int item_soft_layout = 0x7f0901ca;
    public static int item_soft_number = 0x7f0901cb;
    public static int item_string_content = 0x7f0901cd;
    public static int item_string_layout = 0x7f0901ce;
    public static int iv_select_date = 0x7f0901e4;
    /**
     * left is 0x7f0901f1 here but 0x7f0e0027 in Mipmap. center and right beside it have no
     * same-named entries among these classes.
     */
    public static int left = 0x7f0901f1;
    public static int listView1 = 0x7f0901f8;
    public static int ll_bottom = 0x7f0901fc;
    public static int ll_date = 0x7f0901ff;
    public static int ll_dialog_layout = 0x7f090201;
    public static int ll_display_date = 0x7f090202;
    public static int ll_display_layout = 0x7f090203;
    public static int ll_input = 0x7f090208;
    public static int ll_sp = 0x7f09021a;
    public static int ll_sp_select_choice = 0x7f09021b;
    public static int ll_tips = 0x7f09021e;
    public static int ll_title_layout = 0x7f090220;
    public static int loading = 0x7f090227;
    /**
     * menu_add is 0x7f090246 here and 0x7f0d0002 in Menu2, so the owning class decides which of
     * the two values is read.
     */
    public static int menu_add = 0x7f090246;
    public static int menu_layout = 0x7f09024b;
    public static int right = 0x7f0902df;
    public static int rl_title_layout = 0x7f0902e8;
    public static int root_layout = 0x7f0902e9;
    public static int rv_select_spinner = 0x7f0902f3;
    public static int seekbar_text_size = 0x7f09030d;
    public static int seekbar_width_size = 0x7f09030e;
    public static int sp_choice_content = 0x7f090329;
    public static int sp_content = 0x7f09032a;
    public static int text_content = 0x7f09036d;
    public static int text_display = 0x7f09036e;
    public static int text_input = 0x7f09036f;
    public static int text_num = 0x7f090373;
    public static int title_text = 0x7f090384;
    /**
     * toolbar2 falls after title_text because names compare character by character, and 'ti' sorts
     * before 'to'. For the same reason tv_select_date_title and tv_select_title sit far from
     * title_text.
     */
    public static int toolbar2 = 0x7f090387;
    public static int tv_alert_h_loading_text = 0x7f090399;
    public static int tv_alert_v_loading_text = 0x7f09039a;
    public static int tv_choice_label = 0x7f0903a6;
    public static int tv_current_date = 0x7f0903aa;
    public static int tv_dialog_message = 0x7f0903ad;
    public static int tv_dialog_title = 0x7f0903ae;
    public static int tv_loading_message = 0x7f0903bd;
    public static int tv_loading_text = 0x7f0903be;
    public static int tv_note_text = 0x7f0903c0;
    public static int tv_passwrod = 0x7f0903c7;
    public static int tv_percent = 0x7f0903c8;
    public static int tv_progress_msg = 0x7f0903c9;
    public static int tv_request_date = 0x7f0903d0;
    public static int tv_request_time = 0x7f0903d3;
    public static int tv_select_date_title = 0x7f0903d5;
    public static int tv_select_title = 0x7f0903d6;
    public static int tv_text_zoom = 0x7f0903de;
    public static int tv_username = 0x7f0903f1;
    public static int tv_width_scale = 0x7f0903f2;
    public static int v_top = 0x7f090401;
    public static int warning_frame = 0x7f09041b;
    public static int wheel_view = 0x7f09041f;
    public static int wv_day = 0x7f090425;
    public static int wv_hour = 0x7f090426;
    public static int wv_minute = 0x7f090427;
    public static int wv_month = 0x7f090428;
    /**
     * The list ends at wv_year, 0x7f09042a. It follows wv_month, 0x7f090428, with 0x7f090429
     * skipped between them, another gap that rules out computing values from order.
     */
    public static int wv_year = 0x7f09042a;
}
