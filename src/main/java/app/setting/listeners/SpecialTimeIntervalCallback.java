package app.setting.listeners;

import com.evsavex.uisetting.activity.SetSpecialTimeIntervalActivity;

import app.dialog3.MessageCallback;

/**
 * Mode 0 fills the date text, 1 the start time and any other the end time. Every message marks the
 * form changed.
 */
public final class SpecialTimeIntervalCallback implements MessageCallback {
    public final int mode;
    public final SetSpecialTimeIntervalActivity activity;

    public SpecialTimeIntervalCallback(SetSpecialTimeIntervalActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onMessage(int n, String string) {
        switch (mode) {
            case 0:
                // Only the date text skips null; start and end pass the string to setText as
                // given.
                if (string != null) {
                    activity.dateText.setText(string);
                }
                activity.hasChanges = true;
                return;
            case 1:
                activity.startTimeText.setText(string);
                activity.hasChanges = true;
                return;
            default:
                activity.endTimeText.setText(string);
                activity.hasChanges = true;
        }
    }
}
