/*
 * Static int ids for attribute resources, one field per attribute name; the fields are non-final,
 * so any code can reassign them.
 */
package app.res2;

public abstract class AttrRes {
    public static int alpha = 2130968625;
    public static int font = 2130969012;
    /**
     * The font-provider ids run consecutively, from fontProviderAuthority through
     * fontProviderSystemFontFamily.
     */
    public static int fontProviderAuthority = 2130969014;
    public static int fontProviderCerts = 2130969015;
    public static int fontProviderFetchStrategy = 2130969016;
    public static int fontProviderFetchTimeout = 2130969017;
    public static int fontProviderPackage = 2130969018;
    public static int fontProviderQuery = 2130969019;
    public static int fontProviderSystemFontFamily = 2130969020;
    public static int fontStyle = 2130969021;
    public static int fontVariationSettings = 2130969022;
    public static int fontWeight = 2130969023;
    public static int lStar = 2130969112;
    public static int nestedScrollViewStyle = 2130969321;
    public static int queryPatterns = 2130969380;
    public static int shortcutMatchRequired = 2130969414;
    public static int ttcIndex = 2130969690;
}
