package app.res;

/**
 * Auto generated file: creating all of the mipmap resources for referencing them from code.
 */
public abstract class Mipmap
{
    /**
     * Mipmap ids, with type byte 0x0e, for setImageResource. left here differs from Id.left.
     */
    public static int ic_back = 0x7f0e0009;
    public static int ic_close = 0x7f0e000b;
    public static int ic_date_white = 0x7f0e000c;
    public static int left = 0x7f0e0027;
    public static int radio_button_off = 0x7f0e002e;
    public static int radio_button_on = 0x7f0e002f;
    public static int warn = 0x7f0e0038;
}
