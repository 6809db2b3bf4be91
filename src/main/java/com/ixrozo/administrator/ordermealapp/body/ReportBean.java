package com.ixrozo.administrator.ordermealapp.body;

/**
 * One row of the order report: viewType 1 is a label row, 2 a value row with name, tips and value.
 */
public class ReportBean {
    private int viewType;
    private String name;
    private String tips;
    private String value;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
