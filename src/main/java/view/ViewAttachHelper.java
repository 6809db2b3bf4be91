package view;

import java.util.WeakHashMap;

/**
 * Views with an animator attached to them, held weakly so a view can still be collected.
 */
public final class ViewAttachHelper {
    public static final WeakHashMap views = new WeakHashMap();
}
