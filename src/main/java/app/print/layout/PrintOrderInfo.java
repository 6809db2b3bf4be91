package app.print.layout;

/**
 * The printer settings of one print job, read from the settings by PrintJobTask when it starts
 * and handed to PrintHandle with every copy.
 */
public final class PrintOrderInfo {
    /** Header and footer source paths, filled in by PrintHandle for its loader. */
    public String headerPath;
    public String footerPath;
    /** Bitmap parameters as "key=value;..." for the printer. */
    public String statsPairs;
    /** Package of the external printer-service app. */
    public String lastValue;
    /** Key for the text conversion of the order content. */
    public String percentFormat;
    /** Address of the Bluetooth printer. */
    public String deviceId;
    /** Typeface for system-font printing, or null for the printer's fonts. */
    public Object systemFont;
    public boolean enlargeOpen;
    /** Print the page header and page footer. */
    public boolean showLogo;
    public boolean hidden;
    public boolean flagC;
    /** Seconds before the next copy prints by itself. */
    public int copyLimit;
    public int enlargeMode;
    public int backgroundIndex;
    /** Default printer font. */
    public int yIndex;
    /** Font sizes for system-font printing. */
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    /** Printer density and speed. */
    public int sizeLevel;
    public int maxLevel;
    public int outputMode;
    public int flagA;
    public int flagB;
    /** Print direction and language mode, the two nibbles of one setting. */
    public int colorLow;
    public int colorHigh;
    public int lColor;
    public int jFlag;
    /** Bitmap type of printed images. */
    public int stepCount;
    public int zoneBits;
    /** What the next-copy prompt does when it times out. */
    public int dividerLevel;
    /** Printer type: 0 built-in, 1 Bluetooth, 2 printer-service app. */
    public int volumeValue;
    /** Paper type: 1 is 80 mm paper. */
    public int cacheLimit;
}
