/*
 * Immutable pair of a bitmap and a pixel array, so both travel as one value.
 */
package com.evsavex.gcprinter;

import android.graphics.Bitmap;

public final class BitmapPixels {
    public final Bitmap bitmap;
    public final int[] pixels;

    public BitmapPixels(Bitmap bitmap, int[] pixels) {
        this.bitmap = bitmap;
        this.pixels = pixels;
    }
}
