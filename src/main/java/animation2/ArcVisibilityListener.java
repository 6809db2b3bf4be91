/*
 * Animator listener that changes its owner's view visibility by kind: kind 0 makes the view
 * VISIBLE when an animation starts, and any other kind sets it GONE when an animation ends.
 */
package animation2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ArcVisibilityListener extends AnimatorListenerAdapter {
    public final int kind;
    public final ArcScaleAnimator owner;

    public ArcVisibilityListener(ArcScaleAnimator arcScaleAnimator, int i) {
        this.kind = i;
        this.owner = arcScaleAnimator;
    }

    private final void onEndEvent(Animator animator) {
    }

    private final void onStartEvent(Animator animator) {
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                return;
            default:
                // GONE rather than INVISIBLE also drops the view from layout once it has finished
                // animating.
                this.owner.view.setVisibility(View.GONE);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 0:
                // owner.view must already be set when the animation starts.
                this.owner.view.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }
}
