/*
 * Holds three mutable image resource ids: a no-data icon, a logo and a print image.
 */
package app.prefs;

/**
 * Image reference.
 */
public abstract class ImageIds {
    public static int ic_no_data = 0x7F0E0016;
    public static int logo       = 0x7F0E002F;
    public static int print      = 0x7F0E0031;
}
