package app.fileinfo;

/**
 * What one accept, reject or timeout reply sends for an order. The order handles fill it from the
 * order's header and MessageSendHandler sends it to the order's callback.
 */
public final class FileInfo {
    // order request index (rI), never below 0
    public int copies;
    // 1 accept, 2 reject or cancel
    public int state;
    // order number, from the order file name
    public String displayName;
    // result label sent as the answer
    public String acceptDate;
    public String reasonText;
    public String fileName;
    // order time, "HH:mm" then the date
    public String timeText;
    // the chosen item or reason, sent instead of reasonText when set
    public String nextContent;
    // the order's message id (mid)
    public String titleText;
    // the order's callback type (CbT); 1 sends to titleStyle
    public int titleSize;
    // the order's callback address (CbU): an http url or a mail address
    public String titleStyle;
    // 1 printed, 2 print skipped, 0 not printed
    public int printMode;
}
