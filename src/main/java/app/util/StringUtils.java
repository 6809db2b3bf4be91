package app.util;

import java.util.Iterator;

/**
 * Small text and number helpers: joining pieces, prefixes, and a few sums the views need.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static String concat(Object a, Object b) {
        return String.valueOf(a) + b;
    }

    public static String concat(Object a, Object b, Object c) {
        return String.valueOf(a) + b + c;
    }

    /**
     * The text with every line break of the given kind taken out.
     */
    public static String trimLines(String text, String lineBreak) {
        return text.replace(lineBreak, "");
    }

    /**
     * The prefix before the value, e.g. (5, "0") gives "05".
     */
    public static String prefixWith(Object value, String prefix) {
        return prefix + value;
    }

    /**
     * The value between prefix and suffix, e.g. (3, " ", " ") gives " 3 ".
     */
    public static String pad(Object value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /**
     * Appends the value and then the tail to the builder and gives the whole text.
     */
    public static String join(StringBuilder builder, Object value, String tail) {
        return builder.append(value).append(tail).toString();
    }

    /**
     * A builder holding prefix, value and suffix, for the caller to go on appending.
     */
    public static StringBuilder builderOf(Object value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    /**
     * The error for a registered entry that cannot be used here, naming its class.
     */
    public static ClassCastException unexpected(Iterator it) {
        return new ClassCastException(it.next().getClass().getName());
    }

    /**
     * Offset of a size placed in the middle of a space, e.g. (200, 50, 2, 10) gives 85.
     */
    public static int center(int space, int size, int divisor, int offset) {
        return (space - size) / divisor + offset;
    }

    /**
     * Linear step from start towards end by fraction, e.g. (10, 0, 0.5f, 0) gives 5.
     */
    public static float interpolate(float end, float start, float fraction, float from) {
        return from + (end - start) * fraction;
    }
}
