/*
 * When the back key is released, asks the LoadingDialog's listener to show an exit confirmation.
 * It returns false so the dialog still handles the key.
 */
package app.dialog3;

import android.content.DialogInterface;
import android.view.KeyEvent;

import dialog.LoadingListener;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final LoadingDialog holder;

    public BackKeyListener(LoadingDialog holder) {
        this.holder = holder;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Checking ACTION_UP reacts once per press instead of also on key down.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            LoadingListener listener = this.holder.listener;
            if (listener != null) {
                listener.showExitConfirm();
            }
        }
        return false;
    }
}
