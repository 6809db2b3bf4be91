package viewproxy;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Keeps a view's translation for platforms without View.setX/getX. needsWrapper is false on every
 * API level this app runs on, so callers use the view's own position.
 */
public final class ViewOffsetHelper {
    public static final boolean needsWrapper = false;
    public static final WeakHashMap<View, ViewOffsetHelper> helpers = new WeakHashMap<>();

    public final WeakReference viewRef;
    public float offsetX;
    public float offsetY;

    public ViewOffsetHelper(View view) {
        this.viewRef = new WeakReference(view);
        this.offsetX = view.getTranslationX();
        this.offsetY = view.getTranslationY();
    }

    /**
     * One helper per view, made on first use.
     */
    public static ViewOffsetHelper wrap(View view) {
        ViewOffsetHelper helper = helpers.get(view);
        if (helper == null) {
            helper = new ViewOffsetHelper(view);
            helpers.put(view, helper);
        }
        return helper;
    }
}
