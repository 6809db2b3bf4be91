/*
 * Mutable holder for position, bounds, font height and an image.
 */
package com.evsavex.gcprinter;

public final class PrintArea {
    public int x;
    public int y;
    public int bottom;
    public int right;

    public int fontHeight;
    public Object image;
}
