/*
 * Holds one int identifier per dimension name, each in a public static field. Every value begins
 * with 0x7f07 and increases down the list; the values are identifiers, not measurements.
 */
package app.res;

/**
 * Auto generated file: creating all of the @dimen resources for referencing them from code.
 */
public abstract class Dimen
{
    public static int dialog_message_size = 0x7f07009e;
    public static int dialog_pending_height = 0x7f07009f;
    public static int dialog_single_edittext_height = 0x7f0700a0;
    public static int dialog_title_size = 0x7f0700a1;
    public static int h0 = 0x7f0700ad;
    public static int h1 = 0x7f0700ae;
    public static int h2 = 0x7f0700af;
    public static int h3 = 0x7f0700b0;
    public static int h4 = 0x7f0700b1;
    public static int h5 = 0x7f0700b2;
    public static int h6 = 0x7f0700b3;
    public static int h7 = 0x7f0700b4;
    public static int input_box_height = 0x7f0700bc;
    public static int loading_img_size = 0x7f0700d2;
    /**
     * Names are ordered as text, not as numbers: margin_10dp (0x7f070171) comes before margin_1dp
     * (0x7f070174), and margin_5dp comes last. Find an entry by its full name rather than by its
     * position.
     */
    public static int margin_10dp = 0x7f070171;
    public static int margin_12dp = 0x7f070172;
    public static int margin_15dp = 0x7f070173;
    public static int margin_1dp = 0x7f070174;
    public static int margin_20dp = 0x7f070175;
    public static int margin_25dp = 0x7f070176;
    public static int margin_2dp = 0x7f070177;
    public static int margin_30dp = 0x7f070178;
    public static int margin_5dp = 0x7f070179;
    public static int order_textSize = 0x7f070277;
    /**
     * The same text ordering holds for size_15sp through size_18sp. Since no field is final, any
     * code can reassign one, and every later reader then sees the new value.
     */
    public static int size_15sp = 0x7f070283;
    public static int size_16sp = 0x7f070284;
    public static int size_18sp = 0x7f070285;
    public static int toolbar_height = 0x7f07029c;
    public static int wheel_view_textSize_center = 0x7f0702a5;
    public static int wheel_view_textSize_outsize = 0x7f0702a6;
}
