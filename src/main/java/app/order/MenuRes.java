/*
 * Named int values for menus, held as non-final public static fields of an abstract class.
 */
package app.order;

public abstract class MenuRes {
    public static int menu_add_product=2131558403, menu_import=2131558404, menu_page=2131558405, menu_print=2131558406, menu_setting=2131558407, menu_setting_pager=2131558408, menu_version=2131558410;
}
