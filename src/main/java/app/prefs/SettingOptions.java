/*
 * Holds array resource ids for setting option lists, from accepted and rejected items through
 * date, time, print, font and server choices. They are mutable public static ints that are not
 * compile-time constants.
 */
package app.prefs;

/**
 * Array resource ids.
 */
public abstract class SettingOptions {
    /**
     * Values are written in lowercase hex here, unlike the other id classes, and the case does not
     * change the value.
     */
    public static int AcceptedItem = 0x7f030001;
    public static int DateFormat = 0x7f030003;
    public static int Density = 0x7f030005;
    public static int EmailCertificateType = 0x7f030006;
    public static int EmailPrintType = 0x7f030007;
    public static int EmailProtocol = 0x7f030008;
    public static int EnlargeLevel = 0x7f030009;
    public static int EnlargeMode = 0x7f03000a;
    public static int FileDownloadMode = 0x7f03000b;
    public static int FontSizeLevel = 0x7f03000c;
    public static int Language = 0x7f03000e;
    public static int MessageMode = 0x7f03000f;
    public static int NewOrderMode = 0x7f030011;
    public static int OrderFormat = 0x7f030012;
    public static int OrderType = 0x7f030013;
    public static int PaperType = 0x7f030014;
    public static int PrintCountsTips = 0x7f030015;
    public static int PrintType = 0x7f030016;
    public static int PrintTypeDefault = 0x7f030017;
    public static int PrinterType = 0x7f030018;
    public static int ServerWeb = 0x7f03001c;
    public static int TimeFormat = 0x7f030020;
    public static int WeekSimple = 0x7f030023;
    /**
     * From here on the values fill gaps left between the earlier ones, for example 0x7f030000 and
     * 0x7f030002, so the list is not in value order. Scan the whole list before adding an entry to
     * avoid reusing a value.
     */
    public static int AcceptAllRepast = 0x7f030000;
    public static int BackgroundUpgradeSelect = 0x7f030002;
    public static int DateType = 0x7f030004;
    public static int Month = 0x7f030010;
    public static int RepeatReply = 0x7f03001a;
    public static int Speed = 0x7f03001e;
    public static int RejectedItem = 0x7f030019;
    public static int UrlArray = 0x7f030021;
    public static int responseType = 0x7f030025;
    public static int ReplyAutoPrint = 0x7f03001b;
    public static int Week = 0x7f030022;
    public static int Hour = 0x7f03000d;
}
