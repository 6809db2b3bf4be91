package popup;

import android.widget.PopupWindow;

import app.dialog3.SpinnerPopup;

/**
 * Dismiss listener of the app's popups, chosen by kind. Kind 1: a closed SpinnerPopup drops its
 * listener, so nothing is picked after it is gone.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final Object popup;
    public final int kind;

    public PopupDismissListener(Object popup, int kind) {
        this.popup = popup;
        this.kind = kind;
    }

    @Override
    public void onDismiss() {
        switch (kind) {
            case 1:
                ((SpinnerPopup) popup).listener = null;
                return;
            default:
                return;
        }
    }
}
