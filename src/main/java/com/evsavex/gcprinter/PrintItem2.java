/*
 * Holds one printable element, either text or a bitmap, with its alignment, word size, spacing,
 * bold, underline, barcode type, flag and an arbitrary tag. The text constructors all lead into
 * the five-argument one, which fills missing arguments with align 1, word size 1, type 0 and
 * spacing 0. The bitmap constructors set type 1 and leave spacing at its field default of 50.
 * Every property can be changed later through setters, so constructor values are only starting
 * points.
 */
package com.evsavex.gcprinter;

import android.graphics.Bitmap;

public class PrintItem2 {
    public static final String TYPE_STRING_NAME = "string";
    public static final String TYPE_IMAGE_NAME = "image";
    /**
     * These are the infoType values; getTypeName maps only 0 to the string name, so a barcode item
     * (2) reports "image".
     */
    public static final int TYPE_STRING = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_BARCODE = 2;

    private String info;
    private Bitmap bitmap;
    private int align = 1;
    private int wordSize = 1;
    /**
     * The default of 50 survives only with the no-argument and bitmap constructors; the text
     * constructors overwrite it, with 0 unless a spacing is passed.
     */
    private int spacing = 50;
    private int barcodeType = 0;
    private int infoType;
    private boolean bold = false;
    private Object tag;
    private boolean flagged = false;
    private boolean underlined = false;

    public PrintItem2() {
    }

    public PrintItem2(String info) {
        this(info, 1);
    }

    public PrintItem2(String info, int align) {
        this(info, align, 1);
    }

    public PrintItem2(String info, int align, int wordSize) {
        this(info, align, wordSize, 0);
    }

    public PrintItem2(String info, int align, int wordSize, int infoType) {
        this(info, align, wordSize, infoType, 0);
    }

    public PrintItem2(String info, int align, int wordSize, int infoType, int spacing) {
        this.info = info;

        this.wordSize = wordSize;

        this.align = align;

        this.spacing = spacing;

        this.infoType = infoType;

    }

    public PrintItem2(Bitmap bitmap) {
        this(bitmap, 1);
    }

    public PrintItem2(Bitmap bitmap, int align) {

        this.bitmap = bitmap;

        this.align = align;

        infoType = 1;


    }
    public void setWordSize(int wordSize) {
        this.wordSize = wordSize;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public int getSpacing() {
        return spacing;
    }

    public int getAlign() {
        return align;
    }

    public String getTypeName() {
        return infoType != 0 ? "image" : "string";
    }

    public int getInfoType() {
        return infoType;
    }

    public int getBarcodeType() {
        return barcodeType;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public boolean isSpaceOnly() {
        // True only for exactly one character with code 32, a single space; null, empty or longer
        // text gives false.
        return info != null && info.length() == 1 && info.charAt(0) == 32;
    }

    public Object getTag() {
        return tag;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setBold(boolean bo) {
        bold = bo;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getInfo() {
        return info;
    }

    public int getWordSize() {
        return wordSize;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setBarcodeType(int barcodeType) {
        this.barcodeType = barcodeType;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }
}
