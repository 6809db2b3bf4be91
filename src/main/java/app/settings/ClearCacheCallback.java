/*
 * Routes callbacks from the clear-cache dialogs back to ClearCacheFragment by reading and changing
 * its public fields. The fragment installs one instance as its progress dialog's listener.
 * showExitConfirm opens a confirm dialog with a fresh instance for the same fragment, and that
 * instance's onConfirm cancels the progress dialog, requests the sizes again, shows the loading
 * layout and posts message 523.
 */
package app.settings;

import callbacks.ConfirmCallback;
import dialog.LoadingListener;
import app.res.Strings;
import app.dialog.TaskScheduler;

import com.google.android.gms.internal.measurement.AppHelper;

public final class ClearCacheCallback implements LoadingListener, ConfirmCallback {

    public final ClearCacheFragment fragment;

    public ClearCacheCallback(ClearCacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        // Reopens the dialog while the fragment still flags it as showing, so a cancel does not
        // leave it hidden.
        if (fragment.progressDialog.showing) {
            fragment.progressDialog.dialog.show();
        }
    }

    @Override
    public void showExitConfirm() {
        ClearCacheFragment fragment = this.fragment;
        AppHelper.showConfirmDialog(fragment.getActivity(), fragment.themeColor, Strings.tips_title, Strings.dialog_tips_is_exit,
                Strings.dialog_status_confirm, Strings.dialog_status_cancel, new ClearCacheCallback(fragment));
    }

    @Override
    public void onConfirm() {
        ClearCacheFragment fragment = this.fragment;
        if (fragment.progressDialog != null) {
            fragment.progressDialog.cancel();

        }
        if (fragment.calcTask != null) {
            // The size request only repeats when the client still exists, which is not the case
            // after onDestroyView.
            fragment.calcTask.requestStatus(0, 0, false);
            fragment.show2(fragment.loadingLayout);
        }
        TaskScheduler.getInstance().sendMessage(null, 523, 0, 0);
    }
}
