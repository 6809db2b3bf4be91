package transition;

import android.os.Build;
import android.view.View;

/**
 * Sets a view's transition alpha, which is public from Android 10; earlier the plain alpha is set.
 */
public final class TransitionAlphaHelper {

    public static void setTransitionAlpha(View view, float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setTransitionAlpha(alpha);
        } else {
            view.setAlpha(alpha);
        }
    }
}
