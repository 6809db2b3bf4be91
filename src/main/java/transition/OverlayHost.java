package transition;

import android.view.View;
import android.view.ViewGroup;

/**
 * A view drawn in a parent's overlay during a transition.
 */
public interface OverlayHost {
    // keeps view in parent until the transition that moves it has ended
    void o(ViewGroup parent, View view);

    void setVisibility(int visibility);
}
