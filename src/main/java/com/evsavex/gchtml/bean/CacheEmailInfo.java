/*
 * Holds cached email state: an HTML body, a date-time string, the last reply text, a list of
 * PrintInfo reasons and a reply step index, all read and written through plain accessors.
 */
package com.evsavex.gchtml.bean;

import com.evsavex.gcprint.bean.PrintInfo;

import java.util.ArrayList;
import java.util.List;

public class CacheEmailInfo {

    private String html;
    private String dateTime;

    private String lastReplyContent;
    private List<PrintInfo> reasonList;
    private int replyStepIndex = 0;

    public int getReplyStepIndex() {
        return replyStepIndex;
    }

    public void setReplyStepIndex(int replyStepIndex) {
        this.replyStepIndex = replyStepIndex;
    }

    public String getDateTime() {
        // The getters for dateTime and html turn null into an empty string, so callers never get
        // null from them; lastReplyContent has no such guard.
        return dateTime == null ? "" : dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getHtml() {
        return html == null ? "" : html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getLastReplyContent() {
        return lastReplyContent;
    }

    public void setLastReplyContent(String lastReplyContent) {
        this.lastReplyContent = lastReplyContent;
    }

    public List<PrintInfo> getReasonList() {
        // A null reasonList yields a new empty list on each call, so items added to that list are
        // not kept; use setReasonList to store them.
        return reasonList == null ? new ArrayList<PrintInfo>() : reasonList;
    }

    public void setReasonList(List<PrintInfo> reasonList) {
        this.reasonList = reasonList;
    }
}
