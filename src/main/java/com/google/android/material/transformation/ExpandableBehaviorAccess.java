package com.google.android.material.transformation;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Reaches ExpandableBehavior's current state and its state-change hook, which the library keeps
 * private and protected.
 */
public final class ExpandableBehaviorAccess {

    /**
     * 0 uninitialized, 1 expanded, 2 collapsed; 0 as well when the field cannot be read.
     */
    public static int currentState(ExpandableBehavior behavior) {
        try {
            Field field = ExpandableBehavior.class.getDeclaredField("currentState");
            field.setAccessible(true);
            return field.getInt(behavior);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    public static boolean onExpandedStateChange(ExpandableBehavior behavior, View dependency, View child, boolean expanded, boolean animated) {
        return behavior.onExpandedStateChange(dependency, child, expanded, animated);
    }
}
