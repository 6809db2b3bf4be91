package widget;

import android.animation.Animator;

import com.google.android.material.internal.VisibilityAwareImageButton;

/**
 * Show/hide state of a floating button: state 0 is idle, 1 hiding and 2 showing, with the
 * animator that runs it and the button whose visibility it sets.
 */
public class AnimationHost {
    public int state;
    public Animator animator;
    public VisibilityAwareImageButton visibilityHelper;
}
