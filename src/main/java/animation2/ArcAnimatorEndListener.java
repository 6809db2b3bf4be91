/*
 * Animator listener that resets an AppUtils owner once an animation ends. The kind value picks a
 * switch branch, but each branch does the same thing: it returns early when the owner is null and
 * otherwise leaves the switch with the owner in a local. At start the only call on the owner is
 * getClass(), so starting has no visible effect.
 */
package animation2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.util.AppUtils;

public final class ArcAnimatorEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final AppUtils owner;

    public ArcAnimatorEndListener(AppUtils appUtils, int i) {
        this.kind = i;
        this.owner = appUtils;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        AppUtils appUtils;
        switch (this.kind) {
            case 0:
                appUtils = this.owner;
                if (appUtils == null) {
                    return;
                }
                break;
            default:
                appUtils = this.owner;
                if (appUtils == null) {
                    return;
                }
                break;
        }
        // Only reached with a non-null owner, whichever kind was given.
        appUtils.reset();
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        AppUtils appUtils;
        switch (this.kind) {
            case 0:
                appUtils = this.owner;
                if (appUtils == null) {
                    return;
                }
                break;
            default:
                appUtils = this.owner;
                if (appUtils == null) {
                    return;
                }
                break;
        }
        appUtils.getClass();
    }
}
