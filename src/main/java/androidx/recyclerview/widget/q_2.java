package androidx.recyclerview.widget;

import android.animation.ValueAnimator;

/**
 * Fast scroll thumb whose show/hide runs on animator z; A is the phase (0 hidden, 1 showing,
 * 2 shown, 3 hiding).
 */
public final class q_2 {
    public final ValueAnimator z = ValueAnimator.ofFloat(0.0f, 1.0f);
    public int A;
}
