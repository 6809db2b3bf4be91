/*
 * Adds to FloatingActionButton a show animation that slides the button to a fixed offset and, when
 * it was not visible, grows it from zero size. Both animations last 200 ms and use the
 * interpolator loaded from InterpolatorRes.msf_interpolator.
 */
package com.ixrozo.administrator.ordermealapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import app.ui.animation.FabHost;
import app.ui.animation.InterpolatorRes;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class Fab extends FloatingActionButton implements FabHost {
    public Fab(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
    }
    private Interpolator getInterpolator()
    {
        // Loads a fresh interpolator on each call. showAnimated calls this once for the move and
        // once for the scale.
        return AnimationUtils.loadInterpolator(getContext(), InterpolatorRes.msf_interpolator);
    }
    /**
     * Moves the button to its offset position and, if it was hidden, scales it in.
     */
    public final void showAnimated()
    {
        // Translation values are absolute pixel offsets, not increments, so repeated calls land on
        // the same spot instead of moving the button further.
        final float translationX = -10;
        final float translationY = -110;
        animate().setInterpolator(getInterpolator()).setDuration(200).translationX(translationX).translationY(translationY);
        // Checked before the setVisibility call below, so the scale-in runs only when the button
        // was hidden or gone.
        if (getVisibility() != View.VISIBLE)
        {
            final float pivotX = getPivotX() + translationX;
            final float pivotY = getPivotY() + translationY;
            Animation refreshInAnimation;
            // The pivot is the current pivot shifted by the offset. For example, a 56-pixel button
            // with its default centre pivot of 28,28 gives 18,-82. If either coordinate comes out
            // as zero, the fallback scales around the view's own centre, where type 1 is
            // Animation.RELATIVE_TO_SELF at 0.5.
            if ((pivotX != 0) && (pivotY != 0))
            {
                refreshInAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, pivotX, pivotY);
            }
            else
            {
                refreshInAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
            }
            refreshInAnimation.setDuration(200);
            refreshInAnimation.setInterpolator(getInterpolator());
            this.startAnimation(refreshInAnimation);
        }
        setVisibility(View.VISIBLE);
    }

    public Fab(Context context, AttributeSet atts) {
        super(context, atts);
    }


}
