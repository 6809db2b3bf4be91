/*
 * Shared integer constants for printing: built-in font ids 0 to 9, alignment codes 1 to 3, image
 * font sizes and enlarge modes.
 */
package com.evsavex.gcprint;

public interface PrinterRes {
    int DEFAULT_SYSTEM_FONT_WIDTH = 384;
    /**
     * 打印机内置字体类型
     */
    int FONT_SMALL_BOLD = 0;
    int FONT_SMALL = 1;
    int FONT_MEDIUM = 2;
    int FONT_BIG = 3;
    int FONT_DOUBLE_HEIGHT = 4;
    int FONT_DOUBLE_WIDTH = 5;
    int FONT_MEDIUM_BOLD = 6;
    int FONT_BIG_BOLD = 7;
    int FONT_DOUBLE_HEIGHT_BOLD = 8;
    int FONT_DOUBLE_WIDTH_BOLD = 9;
    /**
     * FONT_MAX is one past the last font id, FONT_DOUBLE_WIDTH_BOLD, which is 9.
     */
    int FONT_MAX = 10;
    /**
     * 对齐方式 1 左对齐 2 居中对齐 3 右对齐
     */
    int LEFT = 1;
    int CENTER = 2;
    int RIGHT = 3;

    int PRINT_IMAGE_SMALL_FONT = 25;
    int PRINT_IMAGE_MEDIUM_FONT = 35;
    int PRINT_IMAGE_BIG_FONT = 40;
    int PRINT_IMAGE_DOUBLE_HEIGHT_FONT = 50;

    /**
     * 系统指令打印 放大模式
     */
    int ENLARGE_MODE_FLAT = 0;
    int ENLARGE_MODE_SMART = 1;
}
