/*
 * Holds color resource ids as public static int fields. ThemeConstants reads actionTitleColor,
 * tabBg and tabFg from here, and the class has no methods.
 */
package app.prefs;

/**
 * Color resource ids.
 */
public abstract class ColorIds {

    /**
     * No field here is final, so none is a compile-time constant. Code can reassign any of them at
     * run time, and none can serve as a case label in a switch. Every value shares the high part
     * 0x7F06 and differs only in the low 16 bits.
     */
    public static int green = 0x7F06007D;
    public static int red = 0x7F06026E;
    public static int deepGray = 0x7F06004B;
    public static int white = 0x7F06028B;
    public static int black = 0x7F06002A;
    public static int theme_primary_dark2 = 0x7F060285;
    public static int keySkyBlue = 0x7F060081;
    public static int barEndGreen = 0x7F060028;
    public static int orange = 0x7F060264;
    public static int gainsboro = 0x7F06007C;
    public static int lightSelectGray = 0x7F06008B;
    public static int colorPrimary = 0x7F06003A;
    public static int colorPrimaryDark = 0x7F06003B;
    public static int colorAccent = 0x7F060038;
    public static int Turquoise2 = 0x7F060003;
    public static int barCenterGreen = 0x7F060027;
    public static int Orange1 = 0x7F060002;
    public static int deepRed = 0x7F06004D;
    public static int lightBackgroundGray = 0x7F060087;
    public static int whiteSmoke = 0x7F06028C;
    public static int deepGreen = 0x7F06004C;
    public static int middle_black = 0x7F06022D;
    public static int Firebrick1 = 0x7F060001;
    public static int lightGray = 0x7F060088;
    public static int barStartGreen = 0x7F060029;
    public static int grey = 0x7F06007E;
    public static int DeepSkyBlue = 0x7F060000;
    public static int deepDarkGrey = 0x7F06004A;
    public static int lightLightGray = 0x7F06008A;
    /**
     * tabBg and tabFg, like actionTitleColor, are copied into ThemeConstants when that interface
     * initializes, so reassigning them afterwards leaves the copies unchanged.
     */
    public static int tabBg = 0x7F06027E;
    public static int text_black_87 = 0x7F060283;
    public static int actionTitleColor = 0x7F06001F;
    public static int lightGrayFont = 0x7F060089;
    public static int tabFg = 0x7F06027F;
    public static int theme_accent = 0x7F060284;
}
