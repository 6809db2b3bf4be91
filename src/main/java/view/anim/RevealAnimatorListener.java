package view.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import reveal.CircularRevealView;

import reveal.RevealInfo;

public final class RevealAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final CircularRevealView revealView;

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0:
                CircularRevealView circularRevealView = this.revealView;
                RevealInfo revealInfo = circularRevealView.getRevealInfo();
                revealInfo.radius = Float.MAX_VALUE;
                circularRevealView.setRevealInfo(revealInfo);
                return;
            default:
                this.revealView.onRevealFinished();
                return;
        }
    }

    public RevealAnimatorListener(CircularRevealView circularRevealView, int i) {
        this.mode = i;
        this.revealView = circularRevealView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 1:
                this.revealView.onRevealStarted();
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
