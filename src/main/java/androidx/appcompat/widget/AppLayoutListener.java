package androidx.appcompat.widget;

import android.view.ViewTreeObserver;

import app.ui.animation.ExpandableFabController;

/**
 * App layout listener chosen by kind. 6: once the fab anchor is laid out, its center is kept as
 * the point the sheet closes back to.
 */
public final class AppLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Object owner;
    public final int kind;

    public AppLayoutListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onGlobalLayout() {
        switch (kind) {
            case 6: {
                ExpandableFabController controller = (ExpandableFabController) owner;
                // Not while the sheet is open: the anchor is then away from its place.
                if (!controller.isVisible() && !controller.busy) {
                    controller.saveTouchOffset(0, 0);
                }
                return;
            }
            default:
                return;
        }
    }
}
