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
    public final void start(int token, int streamId, Object data) {
        taskId = token;
        parentId = streamId;
        AppConfig settings = BaseApplication.getSettingItemsController().settings;
        boolean looping = settings.alarmMode == 0;
        // type 0 plays the chosen file (an asset such as music/music1.wav or a file path)
        AppHelper.playRing(token, 0, looping ? 0 : -1, settings.getMusicPath());
        if (!looping) {
            // playing once: the task ends now, so the next order rings again
            TaskScheduler.getInstance().complete(token, streamId, null);
        }
    }

    @Override
    public final boolean handleEvent(Object payload, int what, int arg1, int arg2) {
        return false;
    }

    @Override
    public final void onAbort(int id) {
    }

    @Override
    public final void onReply(int id, Object payload) {
    }

    @Override
    public final boolean finish(int result) {
        taskId = 0;
        parentId = 0;
        return true;
    }
}
