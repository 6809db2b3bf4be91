/*
 * One header or footer item of a page: a type code, TYPE_IMAGE or TYPE_TEXT, paired with the
 * PrintInfo that JsonUtils.readPagerJson fills from a printInfo object.
 */
package com.evsavex.gchtml;

import com.evsavex.gcprint.type.PrintInfo;

public class PagerHeaderAndFooterInfo {
    public static final int FONT_SMALL = 15;
    public static final int FONT_MEDIUM = 20;
    public static final int FONT_BIG = 25;

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_TEXT = 1;
    private int type; //0 是图片 1 是文字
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
