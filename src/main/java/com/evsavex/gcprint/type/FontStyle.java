/*
 * Declares three int font-style codes numbered 0 to 2.
 */
package com.evsavex.gcprint.type;

public interface FontStyle {
    public static final int PRINT_GC_FONT = 0;
    public static final int PRINT_SYSTEM_FONT = 1;
    public static final int PRINT_GC_FONT_II = 2;

}
