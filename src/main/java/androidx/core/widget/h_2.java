package androidx.core.widget;

import android.view.View;
import android.widget.ListView;

/**
 * Scrolls the list C while a touch rests near its edge; the scroll runnable runs while A is set.
 */
public class h_2 {
    public final a_2 m = new a_2();
    // the view whose touches drive the scroll
    public final View o;
    public final ListView C;
    // a scroll animation is running
    public boolean A;
    // timing restarts on the next frame
    public boolean y;
    // a cancel event is still owed to the target
    public boolean z;

    public h_2(ListView target) {
        this.o = target;
        this.C = target;
    }

    // whether the list can still move in the scroll direction
    public boolean e() {
        return C.canScrollList(1) || C.canScrollList(-1);
    }
}
