package app.setting.listeners;

import com.evsavex.uisetting.activity.SetSpecialTimeIntervalActivity;

import app.dialog3.MessageCallback;

/**
 * Mode 0 fills the start text, 1 the end text and any other the title. Every message marks the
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
                // Only the start text skips null; end and title pass the string to setText as
                // given.
                if (string != null) {
                    activity.startText.setText(string);
                }
                activity.changed = true;
                return;
            case 1:
                activity.endText.setText(string);
                activity.changed = true;
                return;
            default:
                activity.titleText.setText(string);
                activity.changed = true;
        }
    }
}
