/*
 * Puts loaded user-password rows into the activity's list adapter when a background load finishes.
 * Unlike ProductAddonListener, it ignores success and threadType and passes data through setItems
 * whenever the adapter exists.
 */
package app.setting.listeners;

import com.evsavex.uisetting.activity.SettingUserPasswordActivity;

import app.task3.ThreadResultListener;
import app.ui.recycler.BaseListAdapter;

import java.util.List;

public final class UserPasswordLoadListener implements ThreadResultListener {
    public final SettingUserPasswordActivity activity;
    public UserPasswordLoadListener(SettingUserPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThreadResult(Object request, boolean success, int threadType, Object data) {
        BaseListAdapter adapter = this.activity.adapter;
		if(adapter != null) { adapter.setItems((List) data); }
    }
}
