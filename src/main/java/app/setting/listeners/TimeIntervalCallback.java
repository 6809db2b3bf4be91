/*
 * Takes a date string from a picker for SetTimeIntervalActivity and writes it to the start date
 * text in mode 0 or to the end date text in any other mode.
 */
package app.setting.listeners;

import com.evsavex.uisetting.activity.SetTimeIntervalActivity;

import app.dialog3.MessageCallback;

public final class TimeIntervalCallback implements MessageCallback {
    public final int mode;
    public final SetTimeIntervalActivity activity;

    public TimeIntervalCallback(SetTimeIntervalActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onMessage(int n, String string) {
        switch (mode) {
            case 0:
                // A null string leaves the text unchanged, but hasChanges is still set, so every
                // message marks the form as edited.
                if (string != null) {
                    activity.startDateText.setText(string);
                }
                activity.hasChanges = true;
                return;
            default:
                if (string != null) {
                    activity.endDateText.setText(string);
                }
                activity.hasChanges = true;
        }
    }
}
