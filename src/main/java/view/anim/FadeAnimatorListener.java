package view.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.WeakHashMap;

import transition.TransitionAlphaHelper;

import view.ViewAttachHelper;

import app.ui.window.ViewCompatHelper;

public final class FadeAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    // Mode 0: target visibility; mode 1: whether a hardware layer was added for the animation
    public boolean flag;
    public final View view;

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0:
                if (!this.flag) {
                    this.view.setVisibility(View.INVISIBLE);
                    return;
                }
                return;
            default:
                TransitionAlphaHelper.setTransitionAlpha(this.view, 1.0f);
                if (this.flag) {
                    this.view.setLayerType(0, null);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 0:
                if (this.flag) {
                    this.view.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            default:
                WeakHashMap views = ViewAttachHelper.views;
                if (ViewCompatHelper.isAttachedToWindow(this.view) && this.view.getLayerType() == 0) {
                    this.flag = true;
                    this.view.setLayerType(2, null);
                    return;
                }
                return;
        }
    }

    public FadeAnimatorListener(View view, boolean z) {
        this.mode = 0;
        this.flag = z;
        this.view = view;
    }

    public FadeAnimatorListener(View view) {
        this.mode = 1;
        this.flag = false;
        this.view = view;
    }
}
