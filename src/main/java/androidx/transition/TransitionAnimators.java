package androidx.transition;

import android.animation.Animator;

import java.util.ArrayList;

/**
 * Reaches a Transition's list of running animators, which has no public getter.
 */
public final class TransitionAnimators {

    public static ArrayList<Animator> current(Transition transition) {
        return transition.mCurrentAnimators;
    }
}
