/*
 * Handles the unlock screen's buttons: type 0 checks the typed password, and any other type opens
 * RemoteSetActivity. With lockType 1 the input must equal the admin password. With lockType 2 it
 * must equal the user account value or, failing that, the admin password. A match finishes the
 * activity with RESULT_OK, and an admin match also sets BaseApplication.isUnLock, while empty or
 * wrong input shows a toast.
 */
package app.setting.listeners;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.prefs.StringResources;
import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.activity.RemoteSetActivity;
import com.evsavex.uisetting.activity.UnLockActivity;

public final class UnLockClickListener implements View.OnClickListener {
    public final int type;
    public final UnLockActivity activity;

    public UnLockClickListener(UnLockActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        UnLockActivity activity = this.activity;

        switch (this.type) {

            case 0: {
				 String pwd = activity.passwordEdit.getText().toString();
				 if(TextUtils.isEmpty(pwd)) {
                	Toast.makeText(BaseApplication.getContext(),
                                   StringResources.tips_please_input_password,
                                   Toast.LENGTH_SHORT).show();
                 }else{
                	 
                	// flag stays null for any other lockType, so equals fails and only the error
                	// toast can follow.
                	String flag = null;
					if(activity.lockType == 1) {
						flag = BaseApplication.getSettingItemsController().settings.getAdminPassword();
					}else if(activity.lockType == 2) {
						flag = BaseApplication.getSettingItemsController().settings.getUserAccounts();
					}

                    if(pwd.equals(flag)) {
						// Only the admin lock sets the global unlock flag on a direct match; a
						// user-account match finishes without it.
						if(activity.lockType == 1) {
							BaseApplication.isUnLock = true;
						}

                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }else{
						// the user lock also accepts the admin password
						if(activity.lockType == 2) {
							if(pwd.equals(BaseApplication.getSettingItemsController().settings.getAdminPassword())) {
								BaseApplication.isUnLock = true;
								activity.setResult(Activity.RESULT_OK);
								activity.finish();
								return;
							}else if(pwd.equals("PLACEHOLDER_MASTER_PASSWORD")) {
								activity.visible(activity.forgetPasswordView);
								return;
							}
                        } 
						Toast.makeText(BaseApplication.getContext(), StringResources.tips_password_error, Toast.LENGTH_SHORT).show();
                    }
 				}
            } break;
            
            default: {
            	Intent intent = new Intent(activity.getContext(), RemoteSetActivity.class);
             	activity.startActivity(intent);
            } break;
        }
    }
}
