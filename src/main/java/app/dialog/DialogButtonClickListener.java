package app.dialog;

import android.view.View;

import com.evsavex.uigeneral.activity.DialogMessageActivity;

import java.io.File;

/**
 * Buttons of the two-button message: 0 cancel, 1 confirm. Confirm on an install prompt starts the
 * installer; otherwise the answer (5 confirm, 4 cancel) goes to the parent task and the dialog
 * closes.
 */
public final class DialogButtonClickListener implements View.OnClickListener {
    public final DialogMessageActivity activity;
    public final int which;

    public DialogButtonClickListener(DialogMessageActivity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void onClick(View view) {
        if (which == 1 && activity.installReady) {
            // The installer's result closes the dialog (onActivityResult).
            File file = new File(activity.apkPath);
            if (file.exists()) {
                activity.installApk(file);
                return;
            }
        }
        activity.postHandlerExitSig(which == 1 ? 5 : 4);
        activity.finish();
    }
}
