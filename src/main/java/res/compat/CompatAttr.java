/*
 * Holds attribute resource ids for fonts and font providers, coordinator layout anchors, keylines
 * and insets, alpha and the status bar background, as mutable public static ints.
 */
package res.compat;

/**
 * Attributes reference.
 */
public abstract class CompatAttr {
    public static int font = 0x7F0401B4;
    public static int fontStyle = 0x7F0401BD;
    public static int fontVariationSettings = 0x7F0401BE;
    public static int keylines = 0x7F040217;
    public static int layout_anchor = 0x7F040221;
    public static int statusBarBackground = 0x7F0403AC;
    public static int ttcIndex = 0x7F04045A;
    public static int fontWeight = 0x7F0401BF;
    /**
     * The six fontProvider fields are not in value order. fontProviderCerts sits lower in the
     * list, yet its value 0x7F0401B7 falls between Authority and FetchStrategy.
     */
    public static int fontProviderAuthority = 0x7F0401B6;
    public static int alpha = 0x7F040031;
    public static int fontProviderFetchStrategy = 0x7F0401B8;
    public static int fontProviderFetchTimeout = 0x7F0401B9;
    public static int fontProviderPackage = 0x7F0401BA;
    public static int fontProviderQuery = 0x7F0401BB;
    public static int coordinatorLayoutStyle = 0x7F04010E;
    public static int fontProviderCerts = 0x7F0401B7;
    public static int layout_anchorGravity = 0x7F040222;
    public static int layout_behavior = 0x7F040223;
    public static int layout_dodgeInsetEdges = 0x7F040250;
    public static int layout_insetEdge = 0x7F040259;
    public static int layout_keyline = 0x7F04025A;
}
