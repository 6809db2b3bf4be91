package app.res;

/**
 * Ids of the @array resources that code reads, pinned in public.xml (type byte 0x03).
 */
public abstract class StringArrays
{
    public static int SoftNumber = 0x7f03001d;
    public static int TenTimes = 0x7f03001f;
}
