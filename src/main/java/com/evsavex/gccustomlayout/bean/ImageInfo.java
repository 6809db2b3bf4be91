package com.evsavex.gccustomlayout.bean;

import android.graphics.Bitmap;

/**
 * An image of a layout item: the decoded bitmap (null for a barcode), its file name, path or
 * "BARCODE" source, and the bracketed tag it was matched by.
 */
public class ImageInfo {
    public Bitmap bitmap;
    public String name;
    public String source;
    public String tag;
}
