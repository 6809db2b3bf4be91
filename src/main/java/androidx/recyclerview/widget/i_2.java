package androidx.recyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Ends the old view's change animation: the view is reset and the old holder leaves the
 * animator's running list.
 */
public final class i_2 extends AnimatorListenerAdapter {
    private final m_2 animator;
    private final ChangeInfo changeInfo;
    private final ViewPropertyAnimator viewAnimator;
    private final View view;

    public i_2(m_2 animator, ChangeInfo changeInfo, ViewPropertyAnimator viewAnimator, View view) {
        this.animator = animator;
        this.changeInfo = changeInfo;
        this.viewAnimator = viewAnimator;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        viewAnimator.setListener(null);
        view.setAlpha(1.0f);
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        animator.a(changeInfo.oldHolder);
    }
}
