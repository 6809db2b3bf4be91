/*
 * Drives one save task through TaskScheduler and shows a saving tip if the save runs long. start
 * asks the save thread to begin and arms a 2-second timer. When that timer fires, onAbort shows a
 * loading dialog and arms a 1-second timer. onModelResult records the outcome and removes the
 * task, but if the 1-second timer is still running, removal waits for it. finish clears every
 * timer and the dialog, passes on the saved data when the result is positive, and resets the
 * handle's state.
 */
package app.save;

import app.R;

import app.dialog.TaskHandle;

import app.dialog.TaskScheduler;

import app.dialog4.LoadingDialogHandle;


import app.listener.ModelResultListener;

import log.LogManager;

public final class SaveHandle implements TaskHandle, ModelResultListener {
    public Object saveData;
    public int saveId;
    public int saveFlags;
    public Object saveThread;
    public int timeoutTimer;
    public int tipTimer;
    public int saveTimer;
    public boolean failed;
    public boolean pendingRetry;

    @Override
    public final String getName() {
        return "SvOdHandle";
    }

    @Override
    public final int getToken() {
        return this.saveId;
    }

    @Override
    public final boolean handleEvent(Object event, int param1, int param2, int param3) {
        return false;
    }

    @Override
    public final void start(int id, int flags, Object data) {
        saveId = id;
        saveFlags = flags;

        boolean isActive = false;
        if (saveThread != null) {
            if (((app.listener.TaskHandle) saveThread).startTask()) {
                isActive = true;
            }
        }

        if (isActive) {
            saveTimer = TaskScheduler.getInstance().sendDelayed(2000L, saveTimer, saveId);
        } else {
            LogManager.write("save thread is null.");
            // Without a save thread the handle still goes through removal, deferred as in
            // onModelResult if the 1-second timer is armed.
            failed = false;
            saveData = null;
            if (timeoutTimer == 0) {
                TaskScheduler.getInstance().remove(saveId);
            } else {
                // Deferring keeps the saving tip on screen until its 1-second timer has fired.
                pendingRetry = true;
            }
        }
    }

    @Override
    public final void onAbort(int timerId) {
        // The save has now run for 2 seconds, so the tip is shown and the minimum-display timer
        // starts.
        if (saveTimer == timerId) {
            saveTimer = 0;
            tipTimer = TaskScheduler.getInstance().createTask(LoadingDialogHandle.create(TaskScheduler.getInstance().context.getResources().getString(R.string.tips_saving), false), saveId, null);
            timeoutTimer = TaskScheduler.getInstance().sendDelayed(1000L, timeoutTimer, saveId);
        } else if (timeoutTimer == timerId) {
            timeoutTimer = 0;
            if (pendingRetry) {
                TaskScheduler.getInstance().remove(saveId);
            }
        }
    }

    @Override
    public final boolean finish(int result) {
        TaskScheduler.getInstance().resetTask(timeoutTimer);
        timeoutTimer = 0;
        TaskScheduler.getInstance().remove(tipTimer);
        TaskScheduler.getInstance().resetTask(saveTimer);
        saveTimer = 0;

        // saveData is passed on only when onModelResult set failed to true; otherwise completion
        // carries null.
        if (result > 0) {
            if (!failed) {
                saveData = null;
            }
            TaskScheduler.getInstance().complete(saveId, saveFlags, saveData);
        }

        if (saveThread != null) {
            ((app.listener.TaskHandle) saveThread).cancelTask();
        }
        saveData = null;
        saveThread = null;
        saveId = 0;

        return true;
    }

    @Override
    public final void onModelResult(int param1, boolean success, int param3, Object data, String message) {
        LogManager.write(message);
        failed = success;
        saveData = data;

        if (timeoutTimer == 0) {
            TaskScheduler.getInstance().remove(saveId);
        } else {
            pendingRetry = true;
        }
    }

    @Override
    public final void onReply(int id, Object payload) {
        // The tip dialog has ended, so its id is forgotten.
        if (tipTimer == id) {
            tipTimer = 0;
        }
    }
}
