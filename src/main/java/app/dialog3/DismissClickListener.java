/*
 * Dismisses an AlertDialog when a view is clicked; every mode, including the 4 set by the
 * one-argument constructor, takes the same dismiss call.
 */
package app.dialog3;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DismissClickListener implements View.OnClickListener {
    public final int mode;
    public final AlertDialog dialog;

    public DismissClickListener(MessageCallback callback, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    /**
     * For callers without a callback: mode is fixed at 4, which leads to the same dismiss as every
     * other mode.
     */
    public DismissClickListener(AlertDialog dialog) {
        this.mode = 4;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.dialog.dismiss();
                break;
            case 1:
                this.dialog.dismiss();
                break;
            case 2:
                this.dialog.dismiss();
                break;
            case 3:
                this.dialog.dismiss();
                break;
            case 4:
                this.dialog.dismiss();
                break;
            default:
                this.dialog.dismiss();
                break;
        }
    }
}
