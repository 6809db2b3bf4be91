package accessibility;

import android.view.View;

/**
 * An accessibility action run on a view; returns whether it was handled.
 */
public interface AccessibilityCommand {
    boolean e(View view);
}
