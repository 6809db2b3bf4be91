package view.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.transition.Transition;
import androidx.transition.TransitionAnimators;

import app.collection.IntMap;

import com.google.android.material.circularreveal.CircularRevealWidget;

public final class MultiAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object primary;
    public final Object secondary;

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 0:
                ((CircularRevealWidget) this.primary).setCircularRevealOverlayDrawable((Drawable) this.secondary);
                return;
            case 1:
                ((ViewPropertyAnimatorListener) this.primary).onAnimationStart((View) this.secondary);
                return;
            default:
                TransitionAnimators.current((Transition) this.secondary).add(animator);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0:
                ((CircularRevealWidget) this.primary).setCircularRevealOverlayDrawable(null);
                return;
            case 1:
                ((ViewPropertyAnimatorListener) this.primary).onAnimationEnd((View) this.secondary);
                return;
            default:
                ((IntMap) this.primary).remove(animator);
                TransitionAnimators.current((Transition) this.secondary).remove(animator);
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
                ((ViewPropertyAnimatorListener) this.primary).onAnimationCancel((View) this.secondary);
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }
}
