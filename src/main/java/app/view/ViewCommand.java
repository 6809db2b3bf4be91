package app.view;

import android.view.View;

/**
 * A command run on a view, such as closing a drawer; returns whether it was carried out.
 */
public interface ViewCommand {
    boolean perform(View view);
}
