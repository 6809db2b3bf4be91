/*
 * Forwards a dialog button press to a ConfirmCallback, with mode choosing the call: mode 0 calls
 * onConfirm and any other mode calls onCancel, so one class serves both buttons.
 */
package app.dialog3;

import android.content.DialogInterface;

import callbacks.ConfirmCallback;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ConfirmCallback listener;

    public ConfirmClickListener(ConfirmCallback spListener, int mode) {
        this.mode = mode;
        this.listener = spListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                // A null listener is allowed; the click then does nothing here.
                if (this.listener != null) {
                    this.listener.onConfirm();
                    return;
                }
                return;
            default:
                if (this.listener != null) {
                    this.listener.onCancel();
                    return;
                }
                return;
        }
    }
}
