/*
 * Holds the numbers for laying out one piece of system-font text: a height, a previous width, a
 * previous alignment and a line number, plus either a start x or a current width, depending on the
 * constructor. Only currentWidth can change after construction.
 */
package com.evsavex.gcprint.mode.entry;

public class SystemFontInits {
    private int height = 0;
    private float preWidth = 0;
    private int line = 0;
    private int preAlign = 1;
    private float currentWidth = 0;
    private float x = 0;

    /**
     * Leaves currentWidth at 0, so objects built here carry position only through getX.
     */
    public SystemFontInits(float x,int height, float preWidth, int preAlign, int line) {
        this.height = height;
        this.preWidth = preWidth;
        this.preAlign = preAlign;
        this.line = line;
        this.x = x;
    }

    /**
     * Leaves x at 0, so getX returns 0 for objects built here. currentWidth can be updated later
     * through setCurrentWidth.
     */
    public SystemFontInits(int height, float preWidth, float currentWidth,int preAlign, int line) {
        this.height = height;
        this.preWidth = preWidth;
        this.preAlign = preAlign;
        this.line = line;
        this.currentWidth = currentWidth;
    }

    public float getCurrentWidth() {
        return currentWidth;
    }

    public int getHeight() {
        return height;
    }

    public int getLine() {
        return line;
    }

    public int getPreAlign() {
        return preAlign;
    }

    public float getPreWidth() {
        return preWidth;
    }

    public float getX() {
        return x;
    }

    public void setCurrentWidth(float currentWidth) {
        this.currentWidth = currentWidth;
    }
}
