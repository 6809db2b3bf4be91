/*
 * Pairs two int arrays with index fields: each VerifyEditView_* or WheelView_* value is a position
 * in the array with the same prefix. For example, WheelView_textSizeCenter = 6 picks WheelView[6],
 * which is 0x7f040418.
 */
package app.res;

/**
 * Auto generated file: creating all of the @styleable resources for referencing them from code.
 */
public abstract class Styleable
{
    public static int VerifyEditView_VerifyBorderColor = 0;
    public static int VerifyEditView_VerifyBorderRadius = 1;
    public static int VerifyEditView_VerifyBorderWidth = 2;
    public static int VerifyEditView_VerifyCodeLength = 3;
    public static int VerifyEditView_VerifyCodeTextColor = 4;
    public static int VerifyEditView_VerifyCodeTextSize = 5;
    public static int VerifyEditView_VerifySelectedBorderColor = 6;
    public static int WheelView_isLoop = 0;
    public static int WheelView_itemVisibleNum = 1;
    public static int WheelView_lineColor = 2;
    public static int WheelView_lineSpaceingDimens = 3;
    public static int WheelView_textColorCenter = 4;
    public static int WheelView_textColorOuter = 5;
    public static int WheelView_textSizeCenter = 6;
    public static int WheelView_textSizeOuter = 7;
    public static int WheelView_wheelGravity = 8;
    /**
     * Holds seven entries, matching indices 0 to 6 above, in ascending order. Reordering them
     * without renumbering the index fields would point each name at another value.
     */
    public static int[] VerifyEditView = new int[] { 0x7f040000, 0x7f040001, 0x7f040002, 0x7f040003, 0x7f040004, 0x7f040005,
            0x7f040006 };
    /**
     * Holds nine entries for indices 0 to 8, also ascending; WheelView_wheelGravity = 8 is the
     * last slot, 0x7f040469. Neither the field nor the array elements are fixed, so both can be
     * changed at run time.
     */
    public static int[] WheelView = new int[] { 0x7f0401f4, 0x7f040214, 0x7f040267, 0x7f040269, 0x7f04040b, 0x7f04040c, 0x7f040418,
            0x7f040419, 0x7f040469 };
}
