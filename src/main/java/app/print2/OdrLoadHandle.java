/*
 * Prints a list of order items one at a time as a scheduled task, holding a scheduler lock while
 * it runs. start takes the lock or polls for it once a second, then arms timerId; each timer
 * callback in onAbort handles the item at odrIndex, either creating a PrintFileHandle child task
 * or skipping to the next item with zero delay. onReply receives the child's result, forwards any
 * result as a message, and schedules the next item after 3 or 5 seconds, or ends the task when the
 * list is done or no channel is ready. finish releases the lock, cancels both timers and any
 * child, and reports completion to the scheduler.
 */
package app.print2;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.notice.DataItem;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import log.LogManager;

public final class OdrLoadHandle implements TaskHandle {
    /**
     * Cast from the constructor argument; finish sets it to null.
     */
    public DataItem[] resources;
    /**
     * Passed on unchanged to every PrintFileHandle this task creates.
     */
    public final boolean useCache;
    public int priority;
    public int taskId;
    /**
     * Number of failed lock polls since start, reset to 0 once the loop proceeds.
     */
    public int pollCount;
    public int retryTimerId;
    public int timerId;
    /**
     * Id of the PrintFileHandle task being waited on, or 0 when none is pending.
     */
    public int pendingId;
    /**
     * 1000 after start and after a reply, 5000 after a null reply; sent as the completion result
     * only when waiting is set.
     */
    public int timeoutMillis;
    public int odrIndex;
    /**
     * Set once any item has been handed to a PrintFileHandle; finish then completes with
     * timeoutMillis rather than null.
     */
    public boolean waiting = false;

    public OdrLoadHandle(Object demoObject, boolean useCache ) {
        // The argument must be a DataItem array or null; anything else makes the cast throw
        // ClassCastException.
        this.resources = (DataItem[]) demoObject;
        this.useCache = useCache;
    }

    @Override
    public final String getName() {
        return "PreAlOdHandle";
    }

    @Override
    public final int getToken() {
        return taskId;
    }


    @Override
    public final void onAbort(int taskId) {
        // The callback id is matched against the item timer first, then the lock-retry timer;
        // other ids are ignored.
        if (timerId == taskId) {
            timerId = 0;
            // Once odrIndex passes the end of the array (or resources is null) the task removes
            // itself below.
            if (resources != null && odrIndex < resources.length) {
                LogManager.write("dispose odr:" + odrIndex);
                DataItem item = resources[odrIndex];
                if (item != null) {
                    // The order file's path: its name tells an SMS order from the others.
                    String type = item.filePath;
                    boolean isSms = AppHelper.getOrderFileInfo(2, type).equals("sms");

                    // Items whose type has at least 4 characters are printed only when the
                    // matching flag is set: StorageUtils.smsReady for "sms", StorageUtils.networkReady otherwise. Anything else is
                    // skipped.
                    if (type != null && type.length() >= 4 && (  (isSms && StorageUtils.smsReady)    ||  (!isSms && StorageUtils.networkReady)  )   ) {
                        waiting = true;
                        // No timer is armed here: the loop resumes only when onReply sees this
                        // child's id.
                        pendingId = TaskScheduler.getInstance().createTask(new PrintFileHandle(item, useCache), getToken(), null);
                        return;
                    }
                    // An item that fails the check is skipped and the next one is handled on a
                    // zero-delay timer.
                    odrIndex++;
                    timerId = TaskScheduler.getInstance().sendDelayed(0, timerId, getToken());
                    return;
                }
                // A null entry is skipped the same way.
                odrIndex++;
                timerId = TaskScheduler.getInstance().sendDelayed(0, timerId, getToken());
                return;
            }
            // Every item has been handled, so the task removes its own token from the scheduler.
            TaskScheduler.getInstance().remove(getToken());
        } else if (retryTimerId == taskId) {
            retryTimerId = 0;
            // Poll once a second for the lock, giving up waiting after 120 retries
            if (TaskScheduler.getInstance().acquireLock(getToken()) || pollCount > 120) {
                pollCount = 0;
                timerId = TaskScheduler.getInstance().sendDelayed(0, timerId, getToken());
                return;
            }
            pollCount++;
            retryTimerId = TaskScheduler.getInstance().sendDelayed(1000, retryTimerId, getToken());
        }
    }

    @Override
    public final boolean finish(int i) {
        LogManager.write("odr:" + waiting);
        LogManager.getInstance().flushBuffer();
        // The lock is released, and both timers and the pending child are cancelled, before
        // completion is reported, so no late callback keeps the list running.
        TaskScheduler.getInstance().releaseLock(getToken());
        TaskScheduler.getInstance().resetTask(retryTimerId);
        retryTimerId = 0;
        TaskScheduler.getInstance().remove(pendingId);
        TaskScheduler.getInstance().resetTask(timerId);

        timerId = 0;
        // Completion is reported only for a positive argument; otherwise the handle just clears
        // its state.
        if (i > 0) {
            if (!waiting) {
                TaskScheduler.getInstance().complete(getToken(), priority, null);
            } else {
                TaskScheduler.getInstance().complete(getToken(), priority, Integer.valueOf(timeoutMillis));
            }
        }
        taskId = 0;
        resources = null;
        return true;
    }

    @Override
    public final boolean handleEvent(Object obj, int i, int i2, int i3) {
        return false;
    }

    @Override
    public final void onReply(int taskId, Object result) {
        // Replies from any task other than the pending child are ignored.
        if (pendingId == taskId) {
            pendingId = 0;
            timeoutMillis = 1000;
            odrIndex++;
            LogManager.write("odr e");
            boolean proceed = true;
            // Delay before the next item: 5000 ms by default, 3000 ms when the child returned a
            // result.
            int timeCount = 5000;
            if (result != null) {
                timeCount = 3000;
                // The result is forwarded as message 532 at this task's priority.
                TaskScheduler.getInstance().sendMessage(result, 532, 0, priority);
                // When an auto-loading ProcessManualLoadHandle exists, its task is removed from
                // the scheduler.
                if (ProcessManualLoadHandle.instance != null && ProcessManualLoadHandle.instance.autoLoad) {
                    TaskScheduler.getInstance().remove(ProcessManualLoadHandle.instance.taskId);
                }
            } else {
                timeoutMillis = 5000;
                // A null result with neither the network nor the SMS flag set stops the loop.
                if (!StorageUtils.networkReady && !StorageUtils.smsReady) {
                    proceed = false;
                }
            }
            // With 3 resources, a reply for the last item makes odrIndex 3, so proceed turns false
            // and the task removes itself.
            proceed = odrIndex < resources.length && proceed;
            if (proceed) {
                timerId = TaskScheduler.getInstance().sendDelayed(timeCount, timerId, getToken());
            } else {
                TaskScheduler.getInstance().remove(getToken());
            }
        }
    }


    @Override
    public final void start(int taskId, int priority, Object obj) {
        this.taskId = taskId;
        this.priority = priority;
        timeoutMillis = 1000;
        if (this.resources != null) {

            pollCount = 0;
            odrIndex = 0;
            LogManager.write("odr:" + this.resources.length);
            // Holding the lock, the first item is handled at once; otherwise the lock is polled
            // every 1000 ms through retryTimerId.
            if (TaskScheduler.getInstance().acquireLock(getToken())) {
                timerId = TaskScheduler.getInstance().sendDelayed(0, timerId, getToken());
                return;
            } else {
                LogManager.write("odr wait");
                retryTimerId = TaskScheduler.getInstance().sendDelayed(1000, retryTimerId, getToken());
                return;
            }
        }
        // With no resources there is nothing to print, so the task removes itself straight away.
        TaskScheduler.getInstance().remove(getToken());
    }
}
