/*
 * Joins the picked wheel values from the shared parts array into one string, sends it to a
 * MessageCallback with index 0 and dismisses the dialog.
 */
package app.dialog3;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class PickerConfirmListener implements View.OnClickListener {
    public final int mode;
    public final MessageCallback callback;
    public final String[] parts;
    public final AlertDialog dialog;

    public PickerConfirmListener(MessageCallback messageCallback, String[] parts, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.callback = messageCallback;
        this.parts = parts;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // mode 0 sends a time ("a:b"), the other modes a date ("a/b/c")
        if (this.mode != 0) {
            MessageCallback messageCallback = this.callback;
            // The date path allows a null callback; the time path calls it directly, so mode 0
            // needs a callback.
            if (messageCallback != null) {
                String[] strArr = this.parts;
                // e.g. {"1","2","3"} gives "1/2/3".
                messageCallback.onMessage(0, strArr[0] + "/" + strArr[1] + "/" + strArr[2]);
            }
            this.dialog.dismiss();
            return;
        }
        MessageCallback timeCallback = this.callback;
        String[] timeParts = this.parts;
        // Only the first two entries are used, e.g. {"08","05"} gives "08:05".
        timeCallback.onMessage(0, timeParts[0] + ":" + timeParts[1]);
        this.dialog.dismiss();
    }
}
