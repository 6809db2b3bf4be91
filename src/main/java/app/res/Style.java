/*
 * Stores an int identifier per style name as a public static field. Every value starts with 0x7f12
 * and increases in name order, with capitalised names sorting before lowercase ones.
 */
package app.res;

/**
 * Auto generated file: creating all of the @style resources for referencing them from code.
 */
public abstract class Style
{
    public static int AlertDialogStyle = 0x7f120007;
    public static int AppTheme = 0x7f12000f;
    public static int DialogAlertStyle = 0x7f120121;
    public static int DialogAlertStyle2 = 0x7f120122;
    public static int DialogAnimation = 0x7f120123;
    public static int DialogStyle = 0x7f120124;
    public static int SettingPagerHeaderTextView = 0x7f120167;
    public static int Toolbar_Theme = 0x7f1202d1;
    public static int Toolbar_TitleText = 0x7f1202d3;
    public static int UiAppDialogTheme = 0x7f1202d5;
    public static int UiAppTheme = 0x7f1202d6;
    /**
     * alert_dialog (0x7f120434) is distinct from Layout2.alert_dialog and from AlertDialogStyle
     * (0x7f120007). Both the class and the letter case select the entry.
     */
    public static int alert_dialog = 0x7f120434;
    public static int anim_fade = 0x7f120435;
    public static int dialog_alert = 0x7f120436;
    public static int dialog_blue_button = 0x7f120437;
}
