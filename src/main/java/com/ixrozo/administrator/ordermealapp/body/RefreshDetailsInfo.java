package com.ixrozo.administrator.ordermealapp.body;

/**
 * Sent to an open order view to show the next step: the order file and the label and color of
 * the accept button.
 */
public class RefreshDetailsInfo {
    private String filePath;
    private String btnLabel;
    private int btnColor;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBtnLabel() {
        return btnLabel;
    }

    public void setBtnLabel(String btnLabel) {
        this.btnLabel = btnLabel;
    }

    public int getBtnColor() {
        return btnColor;
    }

    public void setBtnColor(int btnColor) {
        this.btnColor = btnColor;
    }
}
