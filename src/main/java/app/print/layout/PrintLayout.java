package app.print.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * One print request, handed to PrintJobTask and from there to PrintHandle for every copy. The
 * source is content, then items, then filePath (see PrintHandle.start).
 */
public final class PrintLayout {
    /** 0 header and footer, 1 header only, 2 footer only; other values print no logo. */
    public final int type;
    /** 10 prints with the template, 11 without it. */
    public final int layoutType;
    public List items;
    public ArrayList bitmaps;
    public String content;
    public String filePath;
    public String secondaryPath;
    public String encoding;
    public String headerText;
    public String footerText;
    /** Set when headerText is given; otherwise each copy gets the date as its header. */
    public boolean hasHeader;
    /** Set when footerText is given; otherwise each copy gets the time as its footer. */
    public boolean hasFooter;
    public boolean useTemplate;
    /** The raw print result ends the job, with no retry or tip. */
    public boolean forceState;
    public boolean paperLow;
    public boolean readyToPrint;
    public int copies = 1;
    /** 0 retries and warns, 1 ends on the first result, 2 reprints from filePath. */
    public int maxRetry;
    /** Above 0, the header logo is the order logo of that number. */
    public int printFlags;

    public PrintLayout(int type, int layoutType) {
        this.type = type;
        this.layoutType = layoutType;
    }
}
