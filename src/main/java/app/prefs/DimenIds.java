/*
 * Holds dimension resource ids, from the loading layout size through fixed margins to tab and
 * error tips heights, as mutable public static ints that are not compile-time constants.
 */
package app.prefs;

/**
 * Dimension reference.
 */
public abstract class DimenIds {
    public static int loading_layout_size = 0x7F0700D3;
    public static int margin_10dp = 0x7F070171;
    public static int margin_12dp = 0x7F070172;
    public static int margin_15dp = 0x7F070173;
    public static int margin_20dp = 0x7F070175;
    public static int margin_25dp = 0x7F070176;
    public static int margin_30dp = 0x7F070178;
    public static int margin_5dp = 0x7F070179;
    public static int tab_height = 0x7F07028C;
    public static int error_tips_height = 0x7F0700A5;
}
