package androidx.drawerlayout.widget;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

/**
 * The drag state of one drawer edge of a DrawerLayout for the app's peek runnable: the edge's
 * ViewDragHelper, its gravity and the layout. It sits in the layout's package to reach
 * the drawer lookup and the peeking flag, which DrawerLayout keeps package-private.
 */
public final class b_2 {
    public final ViewDragHelper dragger;
    public final int gravity;
    public final DrawerLayout layout;
    /** Set once the touches of the layout's other children were cancelled for a peek. */
    public boolean childrenCanceled;

    public b_2(DrawerLayout layout, ViewDragHelper dragger, int gravity) {
        this.layout = layout;
        this.dragger = dragger;
        this.gravity = gravity;
    }

    /** The drawer at gravity (3 left, 5 right), or null. */
    public View findDrawer(int gravity) {
        return layout.findDrawerWithGravity(gravity);
    }

    /** Marks the drawer as peeking, so that the layout closes it when the touch ends. */
    public static void setPeeking(View drawer) {
        ((DrawerLayout.LayoutParams) drawer.getLayoutParams()).isPeeking = true;
    }
}
