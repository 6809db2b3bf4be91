/*
 * Declares five int printer status codes, 0 to 4, with NORMAL at 0, FINISH 3, BUSY 4.
 */
package com.evsavex.gcprint.type;

public interface PrintStatus {
    /**
     * 忙
     */
    public static final int BUSY = 4;

    /**
     * 正常
     */
    public static final int NORMAL = 0;

    /**
     * 缺纸状态
     */
    public static final int NO_PAPER = 1;

    /**
     * 高温保护
     */
    public static final int TOO_HOT = 2;

    public static final int FINISH = 3; // 完成

}
