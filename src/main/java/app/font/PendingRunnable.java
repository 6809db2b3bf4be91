package app.font;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.ArrayList;

import app.input.InputHider;
import app.measurement.ActionRunnable;
import app.util2.BitmapCompressor;

/**
 * Work posted to a view or handler for later, picked by kind: 0 settles a view swiped under a
 * SwipeDismissBehavior (dismissing it when flung), 3 hands a BitmapCompressor's
 * finished bitmaps to its listener, 5 runs the second half of the fab menu's hide (the reveal
 * back to the anchor), 6 shows the keyboard for a text field.
 */
public final class PendingRunnable implements Runnable {
    public final Object owner;
    public final boolean flag;
    public final int kind;
    public final Object payload;

    public PendingRunnable(Object owner, boolean flag, int kind, Object payload) {
        this.owner = owner;
        this.flag = flag;
        this.kind = kind;
        this.payload = payload;
    }

    public PendingRunnable(SwipeDismissBehavior owner, View view, boolean dismiss) {
        this(owner, dismiss, 0, view);
    }

    // the behavior keeps its drag helper and listener package-private
    private static Object fieldOf(Object owner, String name) {
        try {
            java.lang.reflect.Field field = SwipeDismissBehavior.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                View view = (View) this.payload;
                ViewDragHelper dragHelper = (ViewDragHelper) fieldOf(this.owner, "viewDragHelper");
                // Keeps stepping every frame until the view has settled.
                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    ViewCompat.postOnAnimation(view, this);
                } else if (this.flag) {
                    SwipeDismissBehavior.OnDismissListener listener = (SwipeDismissBehavior.OnDismissListener) fieldOf(this.owner, "listener");
                    if (listener != null) {
                        listener.onDismiss(view);
                    }
                }
                return;
            }
            case 3:
                ((BitmapCompressor) this.owner).callback.onBitmapsReady((ArrayList<Bitmap>) this.payload);
                return;
            case 5:
                new ActionRunnable(this, 28).run();
                return;
            case 6:
                new InputHider((EditText) this.payload, 0).run();
                return;
            default:
                return;
        }
    }
}
