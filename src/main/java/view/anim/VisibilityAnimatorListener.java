package view.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.gms.internal.measurement.DeviceInfo;

import app.ui.dispatch.ActionDispatcher;

import widget.AnimationHost;

public final class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object primary;
    public final boolean visible;
    public final Object secondary;

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0:
                if (!this.visible) {
                    ((View) this.secondary).setVisibility(View.INVISIBLE);
                    View view = (View) this.primary;
                    view.setAlpha(1.0f);
                    view.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            default:
                AnimationHost animationHost = (AnimationHost) this.primary;
                animationHost.state = 0;
                animationHost.animator = null;
                ActionDispatcher actionDispatcher = (ActionDispatcher) this.secondary;
                if (actionDispatcher != null) {
                    ((DeviceInfo) actionDispatcher.target).K();
                    return;
                }
                return;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 0:
                if (this.visible) {
                    ((View) this.secondary).setVisibility(View.VISIBLE);
                    View view = (View) this.primary;
                    view.setAlpha(0.0f);
                    view.setVisibility(View.INVISIBLE);
                    return;
                }
                return;
            default:
                AnimationHost animationHost = (AnimationHost) this.primary;
                animationHost.visibilityHelper.internalSetVisibility(0, this.visible);
                animationHost.state = 2;
                animationHost.animator = animator;
                return;
        }
    }

    public VisibilityAnimatorListener(boolean z, View view, View view2) {
        this.mode = 0;
        this.visible = z;
        this.secondary = view;
        this.primary = view2;
    }

    public VisibilityAnimatorListener(AnimationHost animationHost, boolean z, ActionDispatcher actionDispatcher) {
        this.mode = 1;
        this.primary = animationHost;
        this.visible = z;
        this.secondary = actionDispatcher;
    }
}
