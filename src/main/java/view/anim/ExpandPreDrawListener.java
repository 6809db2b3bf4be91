package view.anim;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

import com.google.android.material.expandable.ExpandableWidget;
import com.google.android.material.transformation.ExpandableBehaviorAccess;

public final class ExpandPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ExpandableWidget button;
    public final int expandedComponentIdHint;
    public final ExpandableBehavior behavior;
    public final View dependency;

    public ExpandPreDrawListener(ExpandableBehavior behavior, View dependency, int expandedComponentIdHint, ExpandableWidget button) {
        this.behavior = behavior;
        this.dependency = dependency;
        this.expandedComponentIdHint = expandedComponentIdHint;
        this.button = button;
    }

    @Override
    public final boolean onPreDraw() {
        this.dependency.getViewTreeObserver().removeOnPreDrawListener(this);
        ExpandableBehavior expandableBehavior = this.behavior;
        if (ExpandableBehaviorAccess.currentState(expandableBehavior) == this.expandedComponentIdHint) {
            ExpandableWidget expandableWidget = this.button;
            ExpandableBehaviorAccess.onExpandedStateChange(expandableBehavior, (View) expandableWidget, this.dependency, expandableWidget.isExpanded(), false);
        }
        return false;
    }
}
