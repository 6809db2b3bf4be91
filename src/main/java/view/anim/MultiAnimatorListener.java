package view.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.transition.Transition;

import app.collection.IntMap;

import reveal.CircularRevealView;

import view.AnimationCallback;

public final class MultiAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object primary;
    public final Object secondary;

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 0:
                ((CircularRevealView) this.primary).setCircularRevealOverlayDrawable((Drawable) this.secondary);
                return;
            case 1:
                ((AnimationCallback) this.primary).onStart();
                return;
            default:
                ((Transition) this.secondary).y.add(animator);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0:
                ((CircularRevealView) this.primary).setCircularRevealOverlayDrawable(null);
                return;
            case 1:
                ((AnimationCallback) this.primary).onEnd();
                return;
            default:
                ((IntMap) this.primary).remove(animator);
                ((Transition) this.secondary).y.remove(animator);
                return;
        }
    }

    public MultiAnimatorListener(int i, Object primary, Object secondary) {
        this.mode = i;
        this.primary = primary;
        this.secondary = secondary;
    }

    public MultiAnimatorListener(Transition transition, IntMap intMap) {
        this.mode = 2;
        this.secondary = transition;
        this.primary = intMap;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (this.mode) {
            case 1:
                ((AnimationCallback) this.primary).onCancel((View) this.secondary);
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }
}
