/*
 * Serves SetTimeBlockActivity's start field, end field and save button, selected by mode 0, 1 and
 * any other value. The field modes read the current "hour:minute" text to set the starting time of
 * a themed time dialog, whose result comes back through a CallbackDispatcher built on this
 * listener. The save mode returns both texts to the caller.
 */
package app.setting.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.activity.SetTimeBlockActivity;
import com.google.android.gms.internal.measurement.AppHelper;

import app.prefs.StringResources;

public final class TimeBlockClickListener implements View.OnClickListener {
    public final int mode;
    public final SetTimeBlockActivity activity;

    public TimeBlockClickListener(SetTimeBlockActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int hour;
        int minute;
        switch (mode) {
            case 0:
                // Splitting "09:30" gives hour 9 and minute 30, each parsed by AppHelper.parseInt
                // with 0 as its second argument. Text without a colon gives a single part, and the
                // dialog then opens at hour 0, minute 0.
                String[] split = activity.startText.getText().toString().split(":");
                if (split.length > 1) {
                    hour = AppHelper.parseInt(split[0], 0);
                    minute = AppHelper.parseInt(split[1], 0);
                    // The picked time comes back through CallbackDispatcher kind 2 for the start
                    // and mode 3 for the end.
                    AppHelper.showTimeDialog(activity, BaseApplication.getSettingItemsController().theme.themeColor, StringResources.settings_select_time, hour, minute, new CallbackDispatcher(this, 2));
                    return;
                }

                hour = 0;
                minute = 0;
                AppHelper.showTimeDialog(activity, BaseApplication.getSettingItemsController().theme.themeColor, StringResources.settings_select_time, hour, minute, new CallbackDispatcher(this, 2));
                return;
            case 1:
                // The end text is parsed the same way as the start text.
                split = activity.endText.getText().toString().split(":");
                if (split.length > 1) {
                    hour = AppHelper.parseInt(split[0], 0);
                    minute = AppHelper.parseInt(split[1], 0);
                    AppHelper.showTimeDialog(activity, BaseApplication.getSettingItemsController().theme.themeColor, StringResources.settings_select_time, hour, minute, new CallbackDispatcher(this, 3));
                    return;
                }
                hour = 0;
                minute = 0;
                AppHelper.showTimeDialog(activity, BaseApplication.getSettingItemsController().theme.themeColor, StringResources.settings_select_time, hour, minute, new CallbackDispatcher(this, 3));
                return;
            default:
                // Both texts are returned exactly as displayed, under the extras "startTime" and
                // "endTime", with RESULT_OK, just before the activity closes.
                Intent intent = new Intent();
                String startTime = activity.startText.getText().toString();
                String endTime = activity.endText.getText().toString();
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
        }
    }
}
