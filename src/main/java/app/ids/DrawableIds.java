/*
 * Maps names to int identifiers through public static fields of an abstract holder class, read by
 * class name without creating an instance. Values ascend strictly in the same alphabetical order
 * as the names, from 2131230726 to 2131230991. Several runs of unassigned numbers fall between
 * groups, and each value is distinct, so any given int matches at most one field here. The fields
 * are not final, so the compiler does not fold them into callers, and any code may reassign them
 * at run time.
 */
package app.ids;

/**
 * It is abstract only so it cannot be instantiated directly; it declares no methods and nothing to
 * override.
 */
public abstract class DrawableIds {
  /**
   * This is the first and lowest value, and each following field up to
   * abc_spinner_textfield_background_material adds exactly one, so that run covers 2131230726
   * through 2131230788 with no gaps.
   */
  public static int abc_ab_share_pack_mtrl_alpha = 2131230726;
  public static int abc_action_bar_item_background_material = 2131230727;
  public static int abc_btn_borderless_material = 2131230728;
  public static int abc_btn_check_material = 2131230729;
  public static int abc_btn_check_material_anim = 2131230730;
  /**
   * The numeric suffixes are part of the names, not offsets: this field is 2131230731 and the _015
   * field that follows is 2131230732, just one apart.
   */
  public static int abc_btn_check_to_on_mtrl_000 = 2131230731;
  public static int abc_btn_check_to_on_mtrl_015 = 2131230732;
  public static int abc_btn_colored_material = 2131230733;
  public static int abc_btn_default_mtrl_shape = 2131230734;
  public static int abc_btn_radio_material = 2131230735;
  public static int abc_btn_radio_material_anim = 2131230736;
  public static int abc_btn_radio_to_on_mtrl_000 = 2131230737;
  public static int abc_btn_radio_to_on_mtrl_015 = 2131230738;
  public static int abc_btn_switch_to_on_mtrl_00001 = 2131230739;
  public static int abc_btn_switch_to_on_mtrl_00012 = 2131230740;
  public static int abc_cab_background_internal_bg = 2131230741;
  public static int abc_cab_background_top_material = 2131230742;
  public static int abc_cab_background_top_mtrl_alpha = 2131230743;
  public static int abc_control_background_material = 2131230744;
  public static int abc_dialog_material_background = 2131230745;
  public static int abc_edit_text_material = 2131230746;
  public static int abc_ic_ab_back_material = 2131230747;
  public static int abc_ic_arrow_drop_right_black_24dp = 2131230748;
  public static int abc_ic_clear_material = 2131230749;
  public static int abc_ic_commit_search_api_mtrl_alpha = 2131230750;
  public static int abc_ic_go_search_api_material = 2131230751;
  public static int abc_ic_menu_copy_mtrl_am_alpha = 2131230752;
  public static int abc_ic_menu_cut_mtrl_alpha = 2131230753;
  public static int abc_ic_menu_overflow_material = 2131230754;
  public static int abc_ic_menu_paste_mtrl_am_alpha = 2131230755;
  public static int abc_ic_menu_selectall_mtrl_alpha = 2131230756;
  public static int abc_ic_menu_share_mtrl_alpha = 2131230757;
  public static int abc_ic_search_api_material = 2131230758;
  public static int abc_ic_voice_search_api_material = 2131230759;
  public static int abc_item_background_holo_dark = 2131230760;
  public static int abc_item_background_holo_light = 2131230761;
  public static int abc_list_divider_material = 2131230762;
  public static int abc_list_divider_mtrl_alpha = 2131230763;
  public static int abc_list_focused_holo = 2131230764;
  public static int abc_list_longpressed_holo = 2131230765;
  public static int abc_list_pressed_holo_dark = 2131230766;
  public static int abc_list_pressed_holo_light = 2131230767;
  public static int abc_list_selector_background_transition_holo_dark = 2131230768;
  public static int abc_list_selector_background_transition_holo_light = 2131230769;
  public static int abc_list_selector_disabled_holo_dark = 2131230770;
  public static int abc_list_selector_disabled_holo_light = 2131230771;
  public static int abc_list_selector_holo_dark = 2131230772;
  public static int abc_list_selector_holo_light = 2131230773;
  public static int abc_menu_hardkey_panel_mtrl_mult = 2131230774;
  public static int abc_popup_background_mtrl_mult = 2131230775;
  public static int abc_ratingbar_indicator_material = 2131230776;
  public static int abc_ratingbar_material = 2131230777;
  public static int abc_ratingbar_small_material = 2131230778;
  public static int abc_scrubber_control_off_mtrl_alpha = 2131230779;
  public static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230780;
  public static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230781;
  public static int abc_scrubber_primary_mtrl_alpha = 2131230782;
  public static int abc_scrubber_track_mtrl_alpha = 2131230783;
  public static int abc_seekbar_thumb_material = 2131230784;
  public static int abc_seekbar_tick_mark_material = 2131230785;
  public static int abc_seekbar_track_material = 2131230786;
  public static int abc_spinner_mtrl_am_alpha = 2131230787;
  public static int abc_spinner_textfield_background_material = 2131230788;
  /**
   * The two values 2131230789 and 2131230790 are skipped before this field, so an identifier here
   * cannot be derived from a field's position in the list.
   */
  public static int abc_switch_thumb_material = 2131230791;
  public static int abc_switch_track_mtrl_alpha = 2131230792;
  public static int abc_tab_indicator_material = 2131230793;
  public static int abc_tab_indicator_mtrl_alpha = 2131230794;
  public static int abc_text_cursor_material = 2131230795;
  /**
   * The three values 2131230796 to 2131230798 are skipped after abc_text_cursor_material, so
   * adding a fixed offset to a neighbouring field does not give this one.
   */
  public static int abc_textfield_activated_mtrl_alpha = 2131230799;
  public static int abc_textfield_default_mtrl_alpha = 2131230800;
  public static int abc_textfield_search_activated_mtrl_alpha = 2131230801;
  public static int abc_textfield_search_default_mtrl_alpha = 2131230802;
  public static int abc_textfield_search_material = 2131230803;
  public static int abc_vector_test = 2131230804;
  /**
   * The six values 2131230805 to 2131230810 are unassigned in this class before avd_hide_password.
   */
  public static int avd_hide_password = 2131230811;
  public static int avd_show_password = 2131230812;
  /**
   * avd_show_password is 2131230812 and this field is 2131230833, so twenty values lie unused
   * between them.
   */
  public static int btn_checkbox_checked_mtrl = 2131230833;
  public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230834;
  public static int btn_checkbox_unchecked_mtrl = 2131230835;
  public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230836;
  public static int btn_radio_off_mtrl = 2131230837;
  public static int btn_radio_off_to_on_mtrl_animation = 2131230838;
  public static int btn_radio_on_mtrl = 2131230839;
  public static int btn_radio_on_to_off_mtrl_animation = 2131230840;
  /**
   * After btn_radio_on_to_off_mtrl_animation at 2131230840, the values jump by 25 and skip the 24
   * numbers 2131230841 to 2131230864.
   */
  public static int design_fab_background = 2131230865;
  public static int design_ic_visibility = 2131230866;
  public static int design_ic_visibility_off = 2131230867;
  public static int design_password_eye = 2131230868;
  public static int design_snackbar_background = 2131230869;
  /**
   * Twelve values, 2131230870 to 2131230881, are skipped before this field, and two more,
   * 2131230883 and 2131230884, are skipped before the next one.
   */
  public static int ic_clock_black_24dp = 2131230882;
  public static int ic_keyboard_black_24dp = 2131230885;
  public static int ic_m3_chip_check = 2131230886;
  public static int ic_m3_chip_checked_circle = 2131230887;
  public static int ic_m3_chip_close = 2131230888;
  public static int ic_mtrl_checked_circle = 2131230889;
  public static int ic_mtrl_chip_checked_black = 2131230890;
  public static int ic_mtrl_chip_checked_circle = 2131230891;
  public static int ic_mtrl_chip_close_circle = 2131230892;
  /**
   * The ic_ fields end at 2131230892, and this group restarts at 2131230916, 24 higher, then
   * climbs by one through 2131230933.
   */
  public static int m3_appbar_background = 2131230916;
  public static int m3_popupmenu_background_overlay = 2131230917;
  public static int m3_radiobutton_ripple = 2131230918;
  public static int m3_selection_control_ripple = 2131230919;
  public static int m3_tabs_background = 2131230920;
  public static int m3_tabs_line_indicator = 2131230921;
  public static int m3_tabs_rounded_line_indicator = 2131230922;
  public static int m3_tabs_transparent_background = 2131230923;
  public static int material_cursor_drawable = 2131230924;
  public static int material_ic_calendar_black_24dp = 2131230925;
  public static int material_ic_clear_black_24dp = 2131230926;
  public static int material_ic_edit_black_24dp = 2131230927;
  public static int material_ic_keyboard_arrow_left_black_24dp = 2131230928;
  public static int material_ic_keyboard_arrow_next_black_24dp = 2131230929;
  public static int material_ic_keyboard_arrow_previous_black_24dp = 2131230930;
  public static int material_ic_keyboard_arrow_right_black_24dp = 2131230931;
  public static int material_ic_menu_arrow_down_black_24dp = 2131230932;
  public static int material_ic_menu_arrow_up_black_24dp = 2131230933;
  /**
   * The three values 2131230934 to 2131230936 are skipped here, and from this field the values
   * climb by one up to 2131230959.
   */
  public static int mtrl_dialog_background = 2131230937;
  public static int mtrl_dropdown_arrow = 2131230938;
  public static int mtrl_ic_arrow_drop_down = 2131230939;
  public static int mtrl_ic_arrow_drop_up = 2131230940;
  public static int mtrl_ic_cancel = 2131230941;
  public static int mtrl_ic_error = 2131230942;
  public static int mtrl_navigation_bar_item_background = 2131230943;
  public static int mtrl_popupmenu_background = 2131230944;
  public static int mtrl_popupmenu_background_overlay = 2131230945;
  public static int mtrl_tabs_default_indicator = 2131230946;
  public static int navigation_empty_icon = 2131230947;
  public static int notification_action_background = 2131230948;
  public static int notification_bg = 2131230949;
  public static int notification_bg_low = 2131230950;
  public static int notification_bg_low_normal = 2131230951;
  public static int notification_bg_low_pressed = 2131230952;
  public static int notification_bg_normal = 2131230953;
  public static int notification_bg_normal_pressed = 2131230954;
  public static int notification_icon_background = 2131230955;
  public static int notification_template_icon_bg = 2131230956;
  public static int notification_template_icon_low_bg = 2131230957;
  public static int notification_tile_bg = 2131230958;
  public static int notify_panel_notification_icon_bg = 2131230959;
  /**
   * This is the widest gap in the class: the 28 values 2131230960 to 2131230987 are unassigned
   * before this field.
   */
  public static int test_custom_background = 2131230988;
  /**
   * The single value 2131230989 is skipped, and this field and the final one hold the two highest
   * values.
   */
  public static int tooltip_frame_dark = 2131230990;
  /**
   * This is the highest value, 2131230991, so a field placed after it in name order needs a larger
   * unused number to keep the values ascending.
   */
  public static int tooltip_frame_light = 2131230991;
}
