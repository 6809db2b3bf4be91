/*
 * Keeps named int values as public static fields of an abstract class, read through the class
 * name; the fields are not final, so any code can reassign them at run time.
 */
package app.order;

public abstract class DimenRes {
    public static int activity_pager_header_add_btn_height=2131165267, activity_pager_header_add_btn_width=2131165268, activity_pager_header_edit_input=2131165269, item_pager_img_height=2131165378, item_pager_img_width=2131165379, item_pager_menu_width=2131165380, loading_img_size=2131165394, margin_10dp=2131165553, margin_20dp=2131165557, option_text_size=2131165814, radio_button_week=2131165816, scrollbar_size=2131165818, setting_item_linear_height=2131165819, setting_item_two_level_linear_height=2131165820, setting_label_height=2131165821, sp_16sp=2131165830, spinner_height=2131165831;
}
