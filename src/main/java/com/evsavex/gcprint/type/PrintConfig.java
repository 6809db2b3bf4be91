/*
 * Holds one print job's settings: density, speed, font type and default font size are fixed by the
 * constructor, while alignment, language, brightness, page type, enlargement, image parameter,
 * system font type, payload and file path can change later. Each setter returns the same instance,
 * so calls chain straight off the constructor. onUnit clears only the payload and file path and
 * leaves every other setting in place.
 */
package com.evsavex.gcprint.type;

public class PrintConfig {

    /**
     * Set once by the constructor and exposed only through getters, since no setter exists for
     * these four.
     */
    private final int mPrintDensity;
    private final int mPrintSpeed;
    private final int mFontType;
    private final int mDefaultFontSize;

    /**
     * Typed as Object, so any payload can be stored; getPrintData returns the reference last
     * stored, or null after onUnit.
     */
    private Object mPrintDataList;
    private String mFilePath;

    public Object getSystemFontType() {
        return systemFontType;
    }

    public PrintConfig setSystemFontType(Object systemFontType) {
        this.systemFontType = systemFontType;
        return this;
    }

    /**
     * Stored as Object with no type check; null until setSystemFontType runs.
     */
    private Object systemFontType;

    /**
     * All these int options start at 0 until a setter runs; page type 0 equals
     * PrintPageType.PRINT_REPORT_ALL.
     */
    private int mAlignMidType=0;
    private int mAlignRightType=0;
    private int mLanguageSupportType=0;
    private int mLanguageArabicPrintMode=0;
    private int mTextBitmapBrightness=0;
    private int mPrintPageType=0;

    private boolean isEnlarge = false;
    private int     enlargeMode = 0;
    private String imageIntelParam;

    public int getPrintPageType() {
        return mPrintPageType;
    }

    public PrintConfig setPrintPageType(int printPageType) {
        this.mPrintPageType = printPageType;
        return this;
    }

    public int getTextBitmapBrightness() {
        return mTextBitmapBrightness;
    }

    public PrintConfig setTextBitmapBrightness(int textBitmapBrightness) {
        this.mTextBitmapBrightness = textBitmapBrightness;
        return this;
    }

    public int getLanguageArabicPrintMode() {
        return mLanguageArabicPrintMode;
    }

    public PrintConfig setLanguageArabicPrintMode(int languageArabicPrintMode) {
        this.mLanguageArabicPrintMode = languageArabicPrintMode;
        return this;
    }

    public int getLanguageSupportType() {
        return mLanguageSupportType;
    }

    public PrintConfig setLanguageSupportType(int languageSupportType) {
        this.mLanguageSupportType = languageSupportType;
        return this;
    }

    public int getAlignRightType() {
        return mAlignRightType;
    }

    public PrintConfig setAlignRightType(int alignRightType) {
        this.mAlignRightType = alignRightType;
        return this;
    }

    public int getAlignMidType() {
        return mAlignMidType;
    }

    public PrintConfig setAlignMidType(int alignMidType) {
        this.mAlignMidType = alignMidType;
        return this;
    }

    public Object getPrintData() {
        return mPrintDataList;
    }

    public PrintConfig setPrintData(Object printDataList){
        this.mPrintDataList = printDataList;
        return this;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public PrintConfig setFilePath(String filePath) {
        this.mFilePath = filePath;
        return this;
    }

    public boolean isEnlarge() {
        return isEnlarge;
    }

    public PrintConfig setEnlarge(boolean enlarge) {
        isEnlarge = enlarge;
        return this;
    }

    public int getEnlargeMode() {
        return enlargeMode;
    }

    public PrintConfig setEnlargeMode(int enlargeMode) {
        this.enlargeMode = enlargeMode;
        return this;
    }

    public String getImageIntelParam() {
        return imageIntelParam;
    }

    public PrintConfig setImageIntelParam(String imageIntelParam) {
        this.imageIntelParam = imageIntelParam;
        return this;
    }

    /**
     * Values are stored as given with no range checks, e.g. new PrintConfig(3, 2, 1,
     * 24).setAlignMidType(1) builds and adjusts in one expression.
     */
    public PrintConfig(int printDensity, int printSpeed, int fontType, int defaultFontSize) {
        this.mPrintDensity = printDensity;
        this.mPrintSpeed = printSpeed;
        this.mFontType = fontType;
        this.mDefaultFontSize = defaultFontSize;
    }

    public int getPrintDensity() {
        return mPrintDensity;
    }

    public int getPrintSpeed() {
        return mPrintSpeed;
    }

    public int getFontType() {
        return mFontType;
    }

    public int getDefaultFontSize() {
        return mDefaultFontSize;
    }

    /**
     * Drops the payload and file path references so both getters return null; density, speed, font
     * settings, alignment and the other options stay as they were.
     */
    public void onUnit() {
        this.mPrintDataList = null;
        this.mFilePath = null;
    }
}
