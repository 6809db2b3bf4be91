/*
 * Describes one item to print, either text or a bitmap, with its alignment, word size, spacing and
 * display flags. The string constructors chain down to the five-argument one, which fills in
 * defaults and sets the info type, while the bitmap constructors set the info type to 1. The info
 * type can be read as an int or as "string" or "image", and setters exist for both forms. setBold
 * remaps whatever word size is current, so it should run after setWordSize.
 */
package com.evsavex.gcprint.type;

import android.graphics.Bitmap;

public class PrintInfo {
    public static final String STR_STRING = "string";
    public static final String STR_IMAGE  = "image";

    /**
     * Values held in infoType; both image codes read back as "image" in string form.
     */
    public static final int TYPE_STRING = 0;
    public static final int TYPE_IMAGE_LOGO = 1;
    public static final int TYPE_IMAGE_TEXT = 2;

    public static final int GC_BMP_COLOR_TEXT = 0;
    public static final int GC_BMP_COLOR_BITMAP = 1;
    public static final int GC_BMP_MONO_DEFAULT = 2;
    public static final int GC_BMP_COLOR_BITMAP_II = 3;
    public int getBarcodeType() {
        return barcodeType;
    }

    public void setBarcodeType(int barcodeType) {
        this.barcodeType = barcodeType;
    }

    public int getBitmapType() {
        return bitmapType;
    }

    public void setBitmapType(int bitmapType) {
        this.bitmapType = bitmapType;
    }

    private int barcodeType;
    private int bitmapType;

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public Object getSystemFontInfo() {
        return systemFontInfo;
    }

    public void setSystemFontInfo(Object systemFontInfo) {
        this.systemFontInfo = systemFontInfo;
    }

    /**
     * Alignment is 1 in every constructor path that does not pass one.
     */
    private int align = 1;
    private String printType;
    private int infoType;
    private String info;
    private Bitmap bitmap;
    /** 字体 **/
    private int wordSize = 1;

    public int getSpacing() {
        return spancing;
    }

    public void setSpacing(int spancing) {
        this.spancing = spancing;
    }
    private Object systemFontInfo;
    /**
     * The default of 50 survives only in the no-argument and bitmap constructors; the string
     * constructors pass 0 down the chain, so new PrintInfo("abc") has spacing 0.
     */
    private int spancing = 50;

    //其他扩展
    private boolean isNewLine = false;
    private boolean isInverse = false;
    private boolean isLine = false;

    public PrintInfo() {
    }


    /**
     * Chains to align 1, word size 1, info type 0 (TYPE_STRING) and spacing 0.
     */
    public PrintInfo(String info) {
        this(info, 1);
    }

    public PrintInfo(String info, int align) {
        this(info, align, 1);
    }

    public PrintInfo(String info, int align, int wordSize) {
        this(info, align, wordSize, 0);
    }

    public PrintInfo(String info, int align, int wordSize, int infoType) {
        this(info, align, wordSize, infoType, 0);
    }

    public PrintInfo(String info, int align, int wordSize, int infoType,
                     int spancing) {
        this.wordSize = wordSize;
        this.info = info;
        this.align = align;
        this.spancing = spancing;
        this.infoType = infoType;
        this.printType = this.getPrintInfoStrType();
    }


    public PrintInfo(Bitmap bitmap) {
        this(bitmap, 1);
    }

    /**
     * Marks the item as TYPE_IMAGE_LOGO; word size and spacing keep their field defaults of 1 and
     * 50, and info stays null.
     */
    public PrintInfo(Bitmap bitmap, int align) {
        this.bitmap = bitmap;
        this.align = align;
        this.infoType = 1;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Any non-zero info type counts as an image, so 1, 2 or an out-of-range 7 all give "image".
     */
    public String getPrintInfoStrType() {
        if (infoType == TYPE_STRING) {
            return STR_STRING;
        }
        return STR_IMAGE;
    }

    /**
     * Only the exact string "image" maps to 1; null, "string" or any other text gives 0. The round
     * trip loses detail: a TYPE_IMAGE_TEXT item read as "image" and written back becomes
     * TYPE_IMAGE_LOGO.
     */
    public void setPrintInfoStrType(String type) {
        infoType = 0;
        if (STR_IMAGE.equals(type)) {
            infoType = 1;
        }
        this.printType = getPrintInfoStrType();
    }

    public int getPrintInfoType() {
        return infoType;
    }

    public void setPrintInfoType(int printInfoType) {
        this.infoType = printInfoType;
        this.printType = getPrintInfoStrType();
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isInverse() {
        return isInverse;
    }

    public void setInverse(boolean isInverse) {
        this.isInverse = isInverse;
    }

    public int getWordSize() {
        return wordSize;
    }

    public void setWordSize(int wordSize) {
        this.wordSize = wordSize;
    }

    public boolean isNewLine() {
        return isNewLine;
    }

    public void setIsNewLine(boolean newline) {
        this.isNewLine = newline;
    }

    public boolean isLine() {
        return isLine;
    }

    public void setIsLine(boolean line) {
        this.isLine = line;
    }

    /**
     * Maps word sizes 1 to 5 onto 0, 6, 7, 8 and 9; any other size, and any call with false,
     * leaves the size alone, so bold cannot be undone here. A repeat call changes nothing, e.g. 2
     * becomes 6 and then stays 6, but a later setWordSize overwrites the result.
     */
    public void setBold(boolean isBold) {
        if (isBold) {
            switch (wordSize) {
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
                default:
                    break;
            }
        }
    }

    /**
     * True only when info is exactly one space; two spaces, a tab, an empty string or null all
     * give false.
     */
    public boolean isSpaceLine() {
        if (info != null && info.length() == 1) {
            char npsp = ' '; // 空格符
            char value = info.charAt(0);
            if (value == npsp) {
                return true;
            }
            return false;
        }
        return false;
    }
}
