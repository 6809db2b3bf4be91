package app.ui.insets;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Fits a screen's bars to the system bars: the top view takes the status bar height, the bottom
 * view is padded above the navigation bar or the keyboard, whichever is taller.
 */
public final class ViewInsetsListener implements OnApplyWindowInsetsListener {
    public final View topView;
    public final View bottomView;
    public final int kind;

    public ViewInsetsListener(View topView, View bottomView, int kind) {
        this.topView = topView;
        this.bottomView = bottomView;
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets statusInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
        if (topView != null) {
            ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
            layoutParams.height = statusInsets.top;
            topView.setLayoutParams(layoutParams);
        }
        if (bottomView != null) {
            int bottom = Math.max(systemInsets.bottom, imeInsets.bottom);
            bottomView.setPaddingRelative(bottomView.getPaddingStart(), bottomView.getPaddingTop(), bottomView.getPaddingEnd(), bottom);
        }
        // The insets are passed on as received.
        return insets;
    }
}
