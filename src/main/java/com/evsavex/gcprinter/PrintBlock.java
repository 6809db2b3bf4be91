/*
 * Holds the content of one printable block (title, subtitle and footer text, an image path,
 * barcode and QR data, a list of elements, and integer alignment and spacing) behind plain getters
 * and setters that store and return values without checks.
 */
package com.evsavex.gcprinter;

import java.util.ArrayList;
import java.util.List;

public class PrintBlock {
    private String title;
    private String subtitle;
    private String footer;
    private String imagePath;
    private String barcodeData;
    private String qrData;
    /**
     * Raw list whose element type the code does not fix; it stays null until setElements is
     * called.
     */
    private List elements;
    private int alignment;
    private int spacing;

    public String getBarcodeData() {
        return this.barcodeData;
    }

    /**
     * Never returns null. An unset list is answered with a new empty list on each call, and that
     * list is not stored, so items added to it are not kept; only a list passed to setElements is
     * retained.
     */
    public List getElements() {
        return this.elements == null ? new ArrayList() : this.elements;
    }

    public String getFooter() {
        return this.footer;
    }

    public int getAlignment() {
        return this.alignment;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public int getSpacing() {
        return this.spacing;
    }

    public String getQrData() {
        return this.qrData;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTitle() {
        return this.title;
    }

    public void setBarcodeData(String barcode) {
        this.barcodeData = barcode;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setElements(List elements) {
        this.elements = elements;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setQrData(String qrcode) {
        this.qrData = qrcode;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
