package app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.fragment.BaseFragment;

/**
 * A fragment that opens other screens for a result and follows the lock state of the settings.
 */
public abstract class ResponseTarget extends BaseFragment {

    /** Re-reads every row from its current value. */
    public abstract void refreshItems();

    public abstract void onUnlockStateChanged(boolean locked);

    public final Context getHostContext() {
        return getContext();
    }

    public final void startForResult(Intent intent, int requestCode, Bundle options) {
        startActivityForResult(intent, requestCode, options);
    }
}
