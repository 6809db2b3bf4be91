/*
 * Holds a cached email's time string, HTML body and print lines, as filled by
 * JsonUtils.readEmailJson.
 */
package com.evsavex.gchtml;

import com.evsavex.gcprint.type.PrintInfo;

import java.util.ArrayList;
import java.util.List;

public class CacheEmailInfo {
    private String dateTime;
    private String html;


    private List<PrintInfo> reasonList;

    public String getDateTime() {
        return dateTime == null ? "" : dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public List<PrintInfo> getReasonList() {
        // While unset, each call returns a new empty list, so items added to it are not kept.
        return reasonList == null ? new ArrayList<PrintInfo>() : reasonList;
    }

    public void setReasonList(List<PrintInfo> reasonList) {
        this.reasonList = reasonList;
    }

    public String getHtml() {
        return html == null ? "" : html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
