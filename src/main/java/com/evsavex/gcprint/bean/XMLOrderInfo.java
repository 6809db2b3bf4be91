/*
 * Holds one print request's order data: ids, indexes, callback settings, totals, labels and a list
 * of Elements, each a keyword with its value plus prefix, suffix, font, hide, footer, barcode and
 * inverse settings. addKeywordElement is the shared helper that appends a keyword and value pair
 * to such a list while skipping empty input. getElements, getOrderNo and getRequestTime return an
 * empty list or empty string in place of null, while the other getters return fields as stored.
 */
package com.evsavex.gcprint.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class XMLOrderInfo {
    private String lastReplyContent;
    private int callbackType = 0;//打印结果回调  1回调 非1不回调
    private String callbackUrl;//打印结果回调ping参数
    private List<Elements> elements;//订单详情
    private String itemList;//订单明细  json类型
    private int logoIndex;
    private String msgId;
    private String orderHide;//原单基础数据
    private String orderInfo;
    private String orderLabel;//订单标签
    private String orderName;
    private String orderNo;
    private int replyStepIndex;
    private int requestIndex;
    private String requestTime;//打印请求的时间戳
    private String totalAmount;

    /**
     * Adds nothing when the list is null or either string is null or empty, so callers can pass
     * optional values unchecked; for example keyword "Table" with keyVal "" is skipped.
     */
    public static void addKeywordElement(List<Elements> kel, String keyword, String keyVal) {
        if (TextUtils.isEmpty(keyVal) || TextUtils.isEmpty(keyword) || kel == null) {
            return;
        }

        // The new entry gets only keyword and keyVal, leaving the other Elements fields at their
        // defaults of empty string and 0.
        Elements ee = new Elements();
        ee.setKeyword(keyword);
        ee.setKeyVal(keyVal);
        kel.add(ee);
    }

    public int getCallbackType() {
        return callbackType;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    /**
     * The empty list returned for a null field is a new, unattached one, so adding to it does not
     * set elements; setElements is the way to store a list.
     */
    public List<Elements> getElements() {
        return null == elements ? new ArrayList<Elements>() : elements;
    }

    public String getItemList() {
        return itemList;
    }

    public String getLastReplyContent() {
        return lastReplyContent;
    }

    public int getLogoIndex() {
        return logoIndex;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getOrderHide() {
        return orderHide;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getOrderLabel() {
        return orderLabel;
    }

    public String getOrderName() {
        return orderName;
    }

    /**
     * Null is reported as an empty string here and in getRequestTime, unlike the other String
     * getters.
     */
    public String getOrderNo() {
        return null == orderNo ? "" : orderNo;
    }

    public int getReplyStepIndex() {
        return replyStepIndex;
    }

    public int getRequestIndex() {
        return requestIndex;
    }

    public String getRequestTime() {
        return null == requestTime ? "" : requestTime;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setCallbackType(int callbackType) {
        this.callbackType = callbackType;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setElements(List<Elements> elements) {
        this.elements = elements;
    }

    public void setItemList(String itemList) {
        this.itemList = itemList;
    }

    public void setLastReplyContent(String lastReplyContent) {
        this.lastReplyContent = lastReplyContent;
    }

    public void setLogoIndex(int logoIndex) {
        this.logoIndex = logoIndex;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setOrderHide(String orderHide) {
        this.orderHide = orderHide;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setOrderLabel(String orderLabel) {
        this.orderLabel = orderLabel;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setReplyStepIndex(int replyStepIndex) {
        this.replyStepIndex = replyStepIndex;
    }

    public void setRequestIndex(int requestIndex) {
        this.requestIndex = requestIndex;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Fields are package-private and start as empty strings or 0, so an entry made by
     * addKeywordElement or the no-argument constructor holds no null unless a setter passes one
     * in.
     */
    public static class Elements {
        String prefix = "";
        String value = "";
        String suffix = "";
        String keyword = "";
        String keyVal = "";
        String font = "";//字体
        String newLineType = "";//换行类型 1:关键字换行
        int hide = 0;//0:显示 1:隐藏 2:隐藏标签只输出数据
        int isFooter = 0;//是否页脚 0:不是 1:是
        int barcodeType = 0;//0:一维码  1:二维码
        int inverse = 0;//是否反显

        public int getBarcodeType() {
            return barcodeType;
        }

        public String getFont() {
            return font;
        }

        public int getHide() {
            return hide;
        }

        public int getInverse() {
            return inverse;
        }

        public int getIsFooter() {
            return isFooter;
        }

        public String getKeyVal() {
            return keyVal;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getNewLineType() {
            return newLineType;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getSuffix() {
            return suffix;
        }

        public String getValue() {
            return value;
        }

        /**
         * True only when newLineType is exactly "1"; null, empty, " 1" or any other value gives
         * false.
         */
        public boolean isKeywordNewLine() {
            if (TextUtils.isEmpty(newLineType)) {
                return false;
            }

            // The ternary yields the same boolean as the equals call, and the check above has
            // already returned false for null or empty text.
            if ("1".equals(newLineType) ? true : false) {
                return true;
            } else {
                return false;
            }
        }

        public void setBarcodeType(int barcodeType) {
            this.barcodeType = barcodeType;
        }

        public void setFont(String font) {
            this.font = font;
        }

        public void setHide(int hide) {
            this.hide = hide;
        }

        public void setInverse(int inverse) {
            this.inverse = inverse;
        }

        public void setIsFooter(int footer) {
            this.isFooter = footer;
        }

        public void setKeyVal(String keyVal) {
            this.keyVal = keyVal;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        /**
         * Stores into newLineType, the field read by getNewLineType and isKeywordNewLine.
         */
        public void setKeywordNewLineType(String keywordNewline) {
            this.newLineType = keywordNewline;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

}
