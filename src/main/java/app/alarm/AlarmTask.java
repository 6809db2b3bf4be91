package app.alarm;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.AppHelper;

import app.config.AppConfig;
import app.dialog.TaskHandle;

/**
 * Base of the print tasks that can ring while an order is handled: alarmId is the task's id and
 * flags the value start got with it. The ring plays the music setting under alarmId and stops
 * when the task ends.
 */
public abstract class AlarmTask implements TaskHandle {
    public int alarmId;
    public int flags;
    public boolean ringing;

    /**
     * Loops with alarmMode 0, otherwise plays once. Does nothing while already ringing.
     */
    public void startRinging() {
        if (ringing) {
            return;
        }
        ringing = true;
        AppConfig settings = BaseApplication.getSettingItemsController().settings;
        AppHelper.playRing(alarmId, 0, settings.alarmMode == 0 ? 0 : -1, settings.getMusicPath());
    }

    public void stopRinging() {
        if (ringing) {
            ringing = false;
            AppHelper.stopRing(alarmId);
        }
    }

    @Override
    public boolean finish(int status) {
        stopRinging();
        return true;
    }

    @Override
    public void onAbort(int id) {
    }
}
