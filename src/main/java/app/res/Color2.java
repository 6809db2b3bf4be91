/*
 * Maps each color name to one int identifier held in a public static field, read through the class
 * name because the class is abstract and declares no instance members. Every value begins with
 * 0x7f06, and the values rise in the same order as the names.
 */
package app.res;

/**
 * Auto generated file: creating all of the @color resources for referencing them from code.
 */
public abstract class Color2
{
    /**
     * Names sort by character code, so the capitalised Orange1 comes before barCenterGreen. The
     * fields are not final, so they are not compile-time constants and cannot be used as switch
     * case labels.
     */
    public static int Orange1 = 0x7f060002;
    public static int barCenterGreen = 0x7f060027;
    public static int barEndGreen = 0x7f060028;
    public static int barStartGreen = 0x7f060029;
    public static int black = 0x7f06002a;
    public static int colorAccent = 0x7f060038;
    public static int colorDividing = 0x7f060039;
    public static int colorPrimary = 0x7f06003a;
    public static int colorPrimaryDark = 0x7f06003b;
    public static int colorRed = 0x7f06003c;
    public static int darkGray = 0x7f060048;
    public static int deepDark = 0x7f060049;
    public static int deepGray = 0x7f06004b;
    public static int deepGreen = 0x7f06004c;
    public static int deepRed = 0x7f06004d;
    public static int gainsboro = 0x7f06007c;
    public static int grey = 0x7f06007e;
    public static int keyboardBackColor = 0x7f060082;
    public static int keyboardDeep = 0x7f060083;
    public static int keyboardKeyBack = 0x7f060084;
    public static int keyboardNormal = 0x7f060085;
    public static int keyboardPress = 0x7f060086;
    public static int lightGray = 0x7f060088;
    /**
     * orange (0x7f060264) and Orange1 (0x7f060002) are separate entries with unrelated values.
     */
    public static int orange = 0x7f060264;
    public static int red = 0x7f06026e;
    public static int red_btn_bg_color = 0x7f06026f;
    public static int red_btn_bg_pressed_color = 0x7f060270;
    public static int success_stroke_color = 0x7f060277;
    public static int titleGray = 0x7f060286;
    public static int transparent = 0x7f060289;
    public static int warning_stroke_color = 0x7f06028a;
    public static int white = 0x7f06028b;
}
