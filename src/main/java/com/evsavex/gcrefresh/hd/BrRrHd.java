package com.evsavex.gcrefresh.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A refresh header view whose drawing state (enter, scale and rotate progress, header height and
 * circle radius) is stepped by RefreshAnimationListener; heightLocked stops the height animation.
 */
public class BrRrHd extends View {
    public float enterProgress;
    public boolean heightLocked;
    public int headerHeight;
    public float scaleProgress;
    public float rotateProgress;
    public int circleRadius;

    public BrRrHd(Context context) {
        super(context);
    }

    public BrRrHd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
