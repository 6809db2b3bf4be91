package app.res;

/**
 * Auto generated file: creating all of the @attr resources for referencing them from code.
 */
public abstract class Attr
{
    /**
     * Attribute ids are lookup keys. Resolve their values through the current theme.
     */
    public static int SoftNumber = 0x7f03001d;
    public static int TenTimes = 0x7f03001f;
    public static int clockNumber = 0x7f030024;
}
