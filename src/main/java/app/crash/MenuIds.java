/*
 * Holds named menu ids, ascending by name, each larger than every layout id.
 */
package app.crash;

public abstract class MenuIds {
    public static int activity_main_drawer =  2131558400;
    public static int main =  2131558401;
    public static int menu_print =  2131558406;
    public static int menu_simple_order =  2131558409;
    public static int menu_version =  2131558410;
}
