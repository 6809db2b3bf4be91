/*
 * Moves a dialog's content up while the soft keyboard is open and back down when it closes. On
 * each global layout pass it compares the window's visible frame with the display size.
 */
package dialog;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evsavex.gcdialog.dialog.task.BaseDialogActivity;

/** Listens for global layout changes to shift dialog when keyboard appears. */
public final class KeyboardShiftListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BaseDialogActivity activity;
    public final View rootView;
    public final View contentView;
    public final Rect visibleRect;

    public KeyboardShiftListener(BaseDialogActivity activity, View rootView, View contentView) {
        this.activity = activity;
        this.rootView = rootView;
        this.contentView = contentView;
        this.visibleRect = new Rect();
    }

    @Override
    public void onGlobalLayout() {
        rootView.getWindowVisibleDisplayFrame(visibleRect);

        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        int keyboardHeight = screenSize.y - visibleRect.bottom;
        // A gap over 15% of the screen height counts as a keyboard. For example, with height 2000
        // and visible bottom 1200 the gap is 800, which exceeds 300, so the translation is -400.
        boolean keyboardVisible = keyboardHeight > screenSize.y * 0.15;

        if (keyboardVisible) {
            contentView.setTranslationY(-(keyboardHeight / 2f));
        } else {
            contentView.setTranslationY(0);
        }
    }
}
