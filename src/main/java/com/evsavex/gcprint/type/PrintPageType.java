/*
 * Declares four int page-type codes 0 to 3; 0 matches PrintConfig's default.
 */
package com.evsavex.gcprint.type;

public interface PrintPageType {
    public static final int PRINT_REPORT_ALL = 0;
    public static final int PRINT_REPORT_FIRST = 1;
    public static final int PRINT_REPORT_LATTER = 2;
    public static final int PRINT_REPORT_MIDDLE = 3;

}
