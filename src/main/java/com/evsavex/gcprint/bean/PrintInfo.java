/*
 * Describes one printable entry, either a text line or a bitmap, with alignment, word size,
 * spacing and flags such as inversion and new line. The text constructors chain down to the
 * five-argument one, filling align 1, word size 1, type 0 and spacing 0 by default, while the
 * bitmap constructors set infoType to 1. infoType drives the string form: getPrintInfoStrType
 * derives "string" or "image" from it, and the setters that change the type recompute printType.
 */
package com.evsavex.gcprint.bean;

import android.graphics.Bitmap;

public class PrintInfo {

    public static final int GC_BMP_COLOR_BITMAP_II = 3;
    public static final int GC_BMP_COLOR_BITMAP = 1;
    public static final int GC_BMP_COLOR_TEXT = 0;
    public static final int GC_BMP_MONO_DEFAULT = 2;
    public static final String STR_IMAGE = "image";//有图片的情况下printType的值
    public static final String STR_STRING = "string";//无图片的情况下printType的值
    public static final int TYPE_IMAGE_LOGO = 1;//图片是页眉
    public static final int TYPE_IMAGE_TEXT = 2;//图片是内容的一部分
    public static final int TYPE_STRING = 0;
    private int align = 1;//对齐方式
    private Bitmap bitmap;//图片，只在infoType=1时有效。
    private int bitmapType = GC_BMP_COLOR_TEXT;
    private int barcodeType = 0;
    private boolean isNewLine = false;//是否换行
    private boolean isInverse = false;//字体是否反色
    private Object systemFontInfo;//自定义字体
    private boolean isLine = false;
    private String info;//文本
    private int infoType;//0:string 1:image
    private String printType;//string/image
    /**
     * The initial 50 survives only for the no-argument and bitmap constructors; the text
     * constructors overwrite it, with 0 unless a spacing is given.
     */
    private int spancing = 50;//行间距
    private int wordSize = 1;

    public PrintInfo() {
    }

    public PrintInfo(String info) {
        // Example: new PrintInfo("Total") ends with align 1, wordSize 1, infoType 0, spacing 0 and
        // printType "string".
        this(info, 1);
    }

    public PrintInfo(String info, int align) {
        this(info, align, 1);
    }

    public PrintInfo(String info, int align, int wordSize) {
        this(info, align, wordSize, 0);
    }

    public PrintInfo(String info, int align, int wordSize, int type) {
        this(info, align, wordSize, type, 0);
    }

    public PrintInfo(Bitmap bitmap) {
        this(bitmap, 1);
    }

    public PrintInfo(String info, int align, int wordSize, int type, int spacing) {
        this.wordSize = wordSize;
        this.info = info;
        this.align = align;
        spancing = spacing;
        infoType = type;//0:string 1:image
        printType = getPrintInfoStrType();
    }

    /**
     * printType is not assigned here, unlike in the text constructor, while getPrintInfoStrType
     * still returns "image" from infoType 1.
     */
    public PrintInfo(Bitmap bitmap, int align) {
        this.bitmap = bitmap;
        this.align = align;
        infoType = 1;//0:string 1:image
    }

    public int getAlign() {
        return align;
    }

    public int getBarcodeType() {
        return barcodeType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getBitmapType() {
        return bitmapType;
    }

    public String getInfo() {
        return info;
    }

    /**
     * Any non-zero infoType, including TYPE_IMAGE_TEXT (2), maps to "image".
     */
    public String getPrintInfoStrType() {
        if (infoType == TYPE_STRING) {
            return STR_STRING;
        } else {
            return STR_IMAGE;
        }
    }

    public int getPrintInfoType() {
        return infoType;
    }

    public int getSpacing() {
        return spancing;
    }

    public Object getSystemFontInfo() {
        return systemFontInfo;
    }

    public int getWordSize() {
        return wordSize;
    }

    public boolean isInverse() {
        return isInverse;
    }

    public boolean isLine() {
        return isLine;
    }

    public boolean isNewLine() {
        return isNewLine;
    }

    /**
     * True only for a text of exactly one space character; null, empty or multi-space text returns
     * false.
     */
    public boolean isSpaceLine() {
        if (null != info && info.length() == 1 && info.charAt(0) == ' ') {
            return true;
        }
        return false;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public void setBarcodeType(int type) {
        this.barcodeType = type;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBitmapType(int bitmapType) {
        this.bitmapType = bitmapType;
    }

    /**
     * Maps the plain sizes 1 to 5 onto 0, 6, 7, 8 and 9; any other size is left alone, and false
     * changes nothing, so boldness cannot be undone here. A second call keeps the size, since the
     * mapped values lie outside 1 to 5.
     */
    public void setBold(boolean isB) {
        if (isB) {
            switch (this.wordSize) {
                case 1:
                    this.wordSize = 0;
                    break;
                case 2:
                    this.wordSize = 6;
                    break;
                case 3:
                    this.wordSize = 7;
                    break;
                case 4:
                    this.wordSize = 8;
                    break;
                case 5:
                    this.wordSize = 9;
                    break;
            }
        }
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setInverse(boolean isInverse) {
        this.isInverse = isInverse;
    }

    public void setIsLine(boolean isLine) {
        this.isLine = isLine;
    }

    /**
     * 设置是否换行
     */
    public void setIsNewLine(boolean isNewLine) {
        this.isNewLine = isNewLine;
    }

    /**
     * Only the exact string "image" yields TYPE_IMAGE_LOGO; null or any other text resets to
     * TYPE_STRING, and TYPE_IMAGE_TEXT cannot be reached through this setter.
     */
    public void setPrintInfoStrType(String printInfoStrType) {
        infoType = TYPE_STRING;//0:string 1:image
        if (STR_IMAGE.equals(printInfoStrType)) {
            infoType = TYPE_IMAGE_LOGO;
        }
        printType = getPrintInfoStrType();
    }

    public void setPrintInfoType(int printInfoType) {
        this.infoType = printInfoType;
        printType = getPrintInfoStrType();
    }

    public void setSpacing(int spacing) {
        this.spancing = spacing;
    }

    public void setSystemFontInfo(Object systemFontInfo) {
        this.systemFontInfo = systemFontInfo;
    }

    public void setWordSize(int wordSize) {
        this.wordSize = wordSize;
    }
}
