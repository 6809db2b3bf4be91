package app.alarm;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.AppHelper;

import app.config.AppConfig;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;

/**
 * The new-order alarm: a scheduler task that plays the music setting. With alarmMode 0 the music
 * loops until release (the pending list is emptied or an order is opened); otherwise it plays once
 * and the task ends.
 */
public final class MusicAlarm implements TaskHandle {
    public static volatile MusicAlarm instance = null;
    public int taskId;
    public int parentId;

    /**
     * The shared alarm; while its task lives, createTask returns that task instead of ringing again.
     */
    public static MusicAlarm getInstance() {
        if (instance == null) {
            instance = new MusicAlarm();
        }
        return instance;
    }

    /**
     * Stops the music and ends the task.
     */
    public static void release() {
        MusicAlarm alarm = instance;
        if (alarm != null && alarm.taskId != 0) {
            AppHelper.stopRing(alarm.taskId);
            TaskScheduler.getInstance().remove(alarm.taskId);
        }
    }

    @Override
    public final String getName() {
        return "MusicAlarm";
    }

    @Override
    public final int getToken() {
        return taskId;
    }

    @Override
    public final void start(int i, int i2, Object obj) {
        taskId = i;
        parentId = i2;
        AppConfig settings = BaseApplication.getSettingItemsController().settings;
        boolean looping = settings.alarmMode == 0;
        // type 0 plays the chosen file (an asset such as music/music1.wav or a file path)
        AppHelper.playRing(i, 0, looping ? 0 : -1, settings.getMusicPath());
        if (!looping) {
            // playing once: the task ends now, so the next order rings again
            TaskScheduler.getInstance().complete(i, i2, null);
        }
    }

    @Override
    public final boolean handleEvent(Object obj, int i, int i2, int i3) {
        return false;
    }

    @Override
    public final void onAbort(int i) {
    }

    @Override
    public final void onReply(int i, Object obj) {
    }

    @Override
    public final boolean finish(int i) {
        taskId = 0;
        parentId = 0;
        return true;
    }
}
