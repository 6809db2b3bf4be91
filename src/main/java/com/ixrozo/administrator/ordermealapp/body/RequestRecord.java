package com.ixrozo.administrator.ordermealapp.body;

/**
 * One line of the pending tab's request status list: when, what, and in which color.
 */
public class RequestRecord {
    private String dateTime;
    private String statusContent;
    private int textColor;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getStatusContent() {
        return statusContent;
    }

    public void setStatusContent(String statusContent) {
        this.statusContent = statusContent;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
