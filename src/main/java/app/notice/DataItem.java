package app.notice;

import java.util.ArrayList;

import app.model3.ConfigEntry;

/**
 * One order as it is handed between the readers, the print handles and the order screens: the
 * order file and its header (from the order XML), the print items, the reply to send, the print
 * template, and the text lines of a detail view.
 */
public class DataItem {
    // order file and header
    public String orderNumber;
    public String filePath;
    public String type;
    public String requestTime;
    public int requestIndex;
    public int replyStepIndex;
    public int logoIndex;
    public String msgId;
    public int callbackType;
    public String callbackUrl;
    public String orderHide;
    public String itemList;
    public int itemIndex;
    public String content;
    public String encoding;

    // print items and the rendered html
    public ArrayList<ConfigEntry> printItems;
    public String[] itemNames;
    public String[] itemValues;
    public String processedHtml;
    public ArrayList bitmaps;

    // reply to the order server
    public String orderId;
    public String replyTime;
    public int replyStatus;
    public String replyMessage;
    public int replyType;
    public String orderText;
    public String replyData;

    // print template
    public String orderTag;
    public int printType;
    public int optionIndex;
    public String templateName;
    public int templateType;
    public String templateTag;

    // detail view lines
    public String title;
    public String subtitle;
    public int status;
    public int count;
    public int level;
    public String detail;
    public String remark;
    public String tag;
    public String tagExtra;
    public int tagCount;
}
