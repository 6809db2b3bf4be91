/*
 * Describes one header or footer item as a type code, either TYPE_IMAGE or TYPE_TEXT, paired with
 * a PrintInfo.
 */
package com.evsavex.gchtml.bean;

import com.evsavex.gcprint.bean.PrintInfo;

public class PagerHeaderAndFooterInfo {

    public static final int TYPE_IMAGE = 0;     // 图片
    public static final int TYPE_TEXT = 1;      // 文字

    /**
     * Font size choices, rising from small to big.
     */
    public static final int FONT_SMALL = 15;    // 小字体
    public static final int FONT_MEDIUM = 20;   // 中字体
    public static final int FONT_BIG = 25;      // 大字体

    /**
     * Expected to be TYPE_IMAGE or TYPE_TEXT; the setter does not check it.
     */
    private int type;
    private PrintInfo printInfo;

    public PrintInfo getPrintInfo() {
        return printInfo;
    }
    public void setPrintInfo(PrintInfo printInfo) {
        this.printInfo = printInfo;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
}
