package com.evsavex.gcsheetfab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ui.animation.OverlayRes;

/**
 * The dim layer behind the FAB sheet: a frame holding the dim_overlay view. ExpandableFabController
 * shows and hides it with the sheet, and a touch on it closes the sheet.
 */
public class OyFLt extends FrameLayout {
    public OyFLt(Context context) {
        this(context, null);
    }

    public OyFLt(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, OverlayRes.dim_overlay, this);
    }
}
