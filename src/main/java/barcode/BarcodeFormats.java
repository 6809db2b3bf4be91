package barcode;

import com.google.zxing.BarcodeFormat;

/**
 * Names of the barcode format codes, and the short string joins the same callers use.
 */
public final class BarcodeFormats {
    private BarcodeFormats() {
    }

    /**
     * Name of a format code; codes count the zxing formats from 1, so 1 is "AZTEC".
     */
    public static String nameOf(int format) {
        return BarcodeFormat.values()[format - 1].name();
    }

    /**
     * The value after the prefix, e.g. ("R-", "12.xml") gives "R-12.xml".
     */
    public static String concat(String prefix, Object value) {
        return prefix + value;
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }

    /**
     * A builder holding text and then tail, for the caller to go on appending.
     */
    public static StringBuilder builderOf(String text, String tail) {
        return new StringBuilder(text).append(tail);
    }
}
