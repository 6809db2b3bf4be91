package com.evsavex.gcprinter;

import android.graphics.Bitmap;

/**
 * A queued bitmap print: code 0 uses the first four fields, code 1 (extended) also invert and mode.
 */
public final class BitmapPrintData {
    public final Bitmap bitmap;
    public final int offset;
    public final int width;
    public final boolean fit;
    public final boolean invert;
    public final int mode;

    public BitmapPrintData(Bitmap bitmap, int offset, int width, boolean fit) {
        this(bitmap, offset, width, fit, false, 0);
    }

    public BitmapPrintData(Bitmap bitmap, int offset, int width, boolean fit, boolean invert, int mode) {
        this.bitmap = bitmap;
        this.offset = offset;
        this.width = width;
        this.fit = fit;
        this.invert = invert;
        this.mode = mode;
    }
}
