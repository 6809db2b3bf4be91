/*
 * Holds one order's print output: a Builder copies reach time, reason, hidden order data, line
 * spacing and an optional starting PrintInfo list, and start, content and end then append entries
 * to that list in call order. start creates the list when the builder supplied none, while content
 * and end append without creating it, so start runs first. setContentInfos collects menu lines
 * into a separate buffer that only content copies into the output.
 */
package com.evsavex.gcprint.bean;

import java.util.ArrayList;
import java.util.List;

public class OrderSimple {
    private final static String TAG = "OrderSimple";
    private String reachTime;
    private int spaning;//行间距
    private String reason;
    //用于保留返回xml数据里面的信息
    private String orderHide;//原单基础数据
    private List<PrintInfo> contentInfos;//菜单内容
    private List<PrintInfo> orderSimple;//最终生成的订单

    /**
     * Copies the whole content buffer into the output; a null or empty buffer adds nothing, and
     * the buffer is not cleared, so a second call appends the same entries again.
     */
    public void content() {
        if (null != contentInfos && contentInfos.size() > 0) {
            orderSimple.addAll(contentInfos);
        }
    }

    public void end(List<PrintInfo> infos) {
        if (infos.size() > 0) {
            orderSimple.addAll(infos);
        }
    }

    public String getOrderHide() {
        return orderHide;
    }

    public List<PrintInfo> getOrderSimple() {
        return orderSimple;
    }

    public String getReachTime() {
        return reachTime;
    }

    public String getReason() {
        return reason;
    }

    public int getSpaning() {
        return spaning;
    }

    /**
     * Appends to the buffer rather than replacing it; an empty list is ignored and leaves the
     * buffer null until the first non-empty call.
     */
    public void setContentInfos(List<PrintInfo> infos) {
        if (infos.size() > 0) {
            if (null == contentInfos) {
                contentInfos = new ArrayList<PrintInfo>();
            }
            contentInfos.addAll(infos);
        }
    }

    public void setOrderHide(String orderHide) {
        this.orderHide = orderHide;
    }

    public void setReachTime(String reachTime) {
        this.reachTime = reachTime;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSpaning(int spaning) {
        this.spaning = spaning;
    }

    /**
     * The list is created before the size check, so even a call with an empty infos list leaves a
     * usable output list for content and end.
     */
    public void start(List<PrintInfo> infos) {
        if (null == orderSimple) {
            orderSimple = new ArrayList<PrintInfo>();
        }
        if (infos.size() > 0) {
            orderSimple.addAll(infos);
        }
    }

    private OrderSimple(Builder builder) {
        this.reachTime = builder.reachTime;
        this.spaning = builder.spaning;
        this.reason = builder.reason;
        this.orderHide = builder.orderHide;
        // The builder's list is kept by reference, so start, content and end append straight into
        // the list the caller passed to setPrintInfoList.
        this.orderSimple = builder.printInfoList;
    }

    public static class Builder {
        private String reachTime = "";
        private String reason = "";
        private String orderHide = "";
        private int spaning = 50;//行间距
        private List<PrintInfo> printInfoList;

        public OrderSimple build() {
            return new OrderSimple(this);
        }

        public Builder setOrderHide(String orderHide) {
            this.orderHide = orderHide;
            return this;
        }

        public Builder setPrintInfoList(List<PrintInfo> list) {
            printInfoList = list;
            return this;
        }

        public Builder setReachTime(String reachTime) {
            this.reachTime = reachTime;
            return this;
        }

        public Builder setReason(String reason) {
            this.reason = reason;
            return this;
        }

        public Builder setSpaning(int spaning) {
            this.spaning = spaning;
            return this;
        }

    }

}
