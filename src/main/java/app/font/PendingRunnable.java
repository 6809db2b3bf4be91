package app.font;

import android.graphics.Bitmap;
import android.widget.EditText;

import java.util.ArrayList;

import app.input.InputHider;
import app.measurement.ActionRunnable;
import app.util2.BitmapCompressor;

/**
 * Work posted to a view or handler for later, picked by kind: 3 hands a BitmapCompressor's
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

    @Override
    public void run() {
        switch (this.kind) {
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
