package arc;

import android.graphics.PointF;
import android.view.View;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

import animation.PropertyAnimatorHolder;
import animation2.ArcAnimationCallback;
import app.tasks3.ArcDirections;

/**
 * Moves a view's center along the geometry's arc: the holder animates "degree", and setDegree
 * puts the view at that angle around the chosen center.
 */
public final class AnimationTarget {
    public ArcGeometry geometry;
    public WeakReference viewRef;
    public WeakReference holderRef;
    public ArcAnimationCallback callback;
    public float degree;

    public final PropertyAnimatorHolder holder() {
        return holderRef == null ? null : (PropertyAnimatorHolder) holderRef.get();
    }

    public final void setDuration(long duration) {
        PropertyAnimatorHolder holder = holder();
        if (holder != null) {
            holder.duration = duration;
        }
    }

    public final void setInterpolator(Interpolator interpolator) {
        PropertyAnimatorHolder holder = holder();
        if (holder != null) {
            holder.setInterpolator(interpolator);
        }
    }

    public final void setCallback(ArcAnimationCallback callback) {
        this.callback = callback;
    }

    public final void start() {
        PropertyAnimatorHolder holder = holder();
        if (holder == null) {
            return;
        }
        if (callback != null) {
            callback.onAnimatorPrepared(holder);
        }
        holder.start();
    }

    /**
     * Called by the holder when the run has ended.
     */
    public final void onAnimationEnd() {
        if (callback != null) {
            callback.onArcComplete();
        }
    }

    /**
     * Angle 0 is to the right of the center and angles grow upwards, as in ArcScaleAnimator.
     * The side resolved from the direction picks the center, as in ArcScaleAnimator; another
     * side leaves the view where it is.
     */
    public final void setDegree(float degree) {
        this.degree = degree;
        View view = viewRef == null ? null : (View) viewRef.get();
        ArcGeometry geometry = this.geometry;
        if (view == null || geometry == null) {
            return;
        }
        int side = ArcDirections.resolve(geometry.direction);
        if (side != 0 && side != 1) {
            return;
        }
        PointF center = geometry.controlPoints[side];
        double radians = Math.toRadians(degree);
        float x = center.x + geometry.tangentLength * (float) Math.cos(radians);
        float y = center.y - geometry.tangentLength * (float) Math.sin(radians);
        view.setX(x - view.getWidth() / 2);
        view.setY(y - view.getHeight() / 2);
    }
}
