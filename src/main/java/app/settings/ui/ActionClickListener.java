/*
 * Handles a click on a row button in a user and password list; the action chosen at construction
 * decides what it does. Action 0 deletes the row at position from the list held by the activity's
 * adapter, then saves the users. Any other action opens a LoginDialog filled with that row's key
 * and value and passes its result to a TaskHandler. Both paths reach the activity through the
 * adapter's listener and do nothing when that listener is null.
 */
package app.settings.ui;

import android.view.View;

import app.bean.KeyValuePair;
import app.dialog3.LoginDialog;
import app.setting.listeners.UserPasswordLoadListener;
import app.ui.TaskHandler;
import com.evsavex.uisetting.activity.SettingUserPasswordActivity;

import java.util.List;

public final class ActionClickListener implements View.OnClickListener {
	public final OptionAdapter adapter;
	public final int position;
	public final int action;

	/**
	 * Arguments come in the order adapter, position, action, and the position is fixed when the
	 * listener is created.
	 */
	public ActionClickListener(OptionAdapter adapter, int i, int i2) {
		this.action = i2;
		this.adapter = adapter;
		this.position = i;
	}


	@Override
	public final void onClick(View view) {
		switch (this.action) {
			case 0: {
				// adapter.listener must be a UserPasswordLoadListener, or this cast throws.
				UserPasswordLoadListener userPasswordLoadListener = (UserPasswordLoadListener) this.adapter.listener;
				if (userPasswordLoadListener != null) {
					int i = this.position;


					SettingUserPasswordActivity settingUserPasswordActivity = userPasswordLoadListener.activity;
					OptionAdapter optionAdapter = settingUserPasswordActivity.adapter;
					List list = optionAdapter.items;
					// Removal is skipped for a null or empty list or a position at or past the
					// end, for example position 3 in a 3-item list, but saveUsers still runs
					// afterwards.
					if (list != null && list.size() != 0 && i < optionAdapter.items.size()) {
						optionAdapter.items.remove(i);
						optionAdapter.notifyDataSetChanged();
					}
					SettingUserPasswordActivity.saveUsers(settingUserPasswordActivity);
					break;
				}
				break;
			}
			default: {
				UserPasswordLoadListener userPasswordLoadListener2 = (UserPasswordLoadListener) this.adapter.listener;
				if (userPasswordLoadListener2 != null) {
					int i2 = this.position;


					SettingUserPasswordActivity settingUserPasswordActivity2 = userPasswordLoadListener2.activity;
					KeyValuePair keyValuePair = (KeyValuePair) settingUserPasswordActivity2.adapter.getItem(i2);
					LoginDialog loginDialog = new LoginDialog(settingUserPasswordActivity2.getContext(), 0);
					loginDialog.username = keyValuePair.key;
					loginDialog.password = keyValuePair.value;
					loginDialog.show();
					// The callback receives the listener, the position and the dialog, and it is
					// assigned only after show() has been called.
					loginDialog.callback = new TaskHandler(userPasswordLoadListener2, i2, loginDialog);
					break;
				}
				break;
			}
		}
	}
}
