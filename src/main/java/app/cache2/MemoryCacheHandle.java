/*
 * Runs one cache-size check as a scheduler task. start sends a type 0 status request through the
 * IPC client, onModelResult reacts to size readings (type 0) and progress readings (type 1), and
 * onAbort handles the two timers whose ids it keeps. A rate of 400 or more, or of 150 or more with
 * under 100 MiB of external space free, schedules the warning timer. When that timer fires, a type
 * 1 request starts, a progress tip is shown and a slower watchdog is armed. Paths that end the
 * task set cleared (onReply leaves it as is) before asking the scheduler to remove the handle, and
 * finish tears everything down.
 */
package app.cache2;

import app.dialog.TaskEntry;
import app.dialog.MessageTracker;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.dialog4.ProgressDialogHandle;
import app.ipc.MessengerIpcClient;
import app.listener.ModelResultListener;
import app.prefs.StringResources;
import app.task3.TaskManager;
import app.util2.BaseBarcodeWriter;

import com.google.android.gms.internal.measurement.ReceiverUtils;

import log.LogManager;

import java.util.concurrent.FutureTask;

public final class MemoryCacheHandle implements TaskHandle, ModelResultListener {
    /**
     * Text of the memory warning tip.
     */
    public String tipText;
    /**
     * 0 empty.
     */
    public int tipId;
    /**
     * 0 empty.
     */
    public int memoryTimerId;
    /* handle */
    /**
     * Handle type.
     */
    public int handleType;
    /**
     * Handle id.
     * if 0, means the handle is finished.
     */
    public int handleId;
    /* timer */
    /**
     * 0 empty.
     */
    public int warnTimerId;
    /**
     * Passed to the first status request.
     */
    public boolean useCache;
    /**
     * true if the periodic memory check timer is started.
     */
    public boolean checkEnabled;
    /**
     * Outcome passed to scheduler.complete in finish: true only after a follow-up reading falls
     * below the thresholds or progress passes 100, false on errors or watchdog expiry.
     */
    public boolean cleared;
    /**
     * Stops repeated warnings from first readings (pct_1 of 0); start resets it, and the follow-up
     * low-space branch also sets it.
     */
    public boolean clearedOnce;
    /**
     * check retry count.
     */
    public int retryCount;
    /**
     * Check interval in seconds.
     */
    public int intervalSeconds;
    /**
     * Reads the memory cache size.
     */
    public MessengerIpcClient checkTask;

    @Override
    public final String getName() {
        return "UtRdHandle";
    }

    @Override
    public final int getToken() {
        return this.handleId;
    }

    @Override
    public final boolean finish(final int rc) {
        // Undoes what start and onAbort may have created: the tip task, both timers and the
        // client's pending future. Timer ids are zeroed so a late onAbort no longer matches them.
        final var scheduler = TaskScheduler.getInstance();
        scheduler.remove(this.tipId);
        scheduler.resetTask(this.warnTimerId);
        this.warnTimerId = 0;
        scheduler.resetTask(this.memoryTimerId);
        this.memoryTimerId = 0;
        // complete is reported only for a positive rc, carrying cleared as the outcome; an rc of
        // zero or below finishes without it.
        if (rc > 0) {
            scheduler.complete(this.handleId, this.handleType, this.cleared);
        }
        final var checkTask = this.checkTask;
        if (checkTask != null) {
            // Cancels the client's pending future through the task manager, then drops the
            // client's task, target and request references.
            if (checkTask.task != null) {
                TaskManager.getInstance().remove2((FutureTask) checkTask.task);
            }
            checkTask.task = null;
            checkTask.target = null;
            checkTask.request = null;
            this.checkTask = null;
        }
        // Zeroing handleId marks the handle finished, so getToken returns 0 from here on.
        this.handleId = 0;
        return true;
    }

    @Override
    public final boolean handleEvent(final Object data, final int pct, final int pct_1, final int pct_2) {
        // Ignores every event and returns false.
        return false;
    }

    @Override
    public final void start(final int handleId, final int handleType, final Object data) {
        this.handleId = handleId;
        this.handleType = handleType;
        // Passes this handle as the listener, so readings come back through onModelResult.
        final var messenger = new MessengerIpcClient(this, 5, (byte) 0);
        this.checkTask = messenger;
        // Resets the retry budget and the 5 second interval. A watchdog armed here fires once
        // after 5000 ms and, with retryCount 0, ends the handle as not cleared unless a result
        // ends it first.
        this.retryCount = 0;
        this.intervalSeconds = 5;
        this.clearedOnce = false;
        // A watchdog is armed only when the request is accepted and checkEnabled is set; otherwise
        // the handle waits for results alone.
        if (messenger.requestStatus(0, 0, this.useCache)) {
            if (this.checkEnabled) {
                final var scheduler = TaskScheduler.getInstance();
                this.memoryTimerId = scheduler.sendDelayed(this.intervalSeconds * 1000, this.memoryTimerId, this.handleId);
            }
        } else {
            // A refused request ends the handle at once with cleared false.
            LogManager.write("failed to check cache.Check thread is null.");
            //error
            this.cleared = false;
            TaskScheduler.getInstance().remove(this.handleId);
        }
    }

    @Override
    public final void onModelResult(final int pct, final boolean result, final int pct_1, final Object object, final String string) {
        // pct selects the reading type and pct_1 the stage; a false result skips straight to the
        // error path at the end.
        boolean success = result;
        if (success) {
            if (pct == 0) {
                // memory check
                if (pct_1 == 0) {
                    success = true;
                    final var scheduler = TaskScheduler.getInstance();
                    if (object != null) {
                        final var rate = (Double) object;
                        if (!this.clearedOnce) {
                            // Example: a rate of 420 schedules the warning 100 ms later; a rate of
                            // 200 does so only if free external bytes divided by 1,048,576 is
                            // below 100, e.g. 52,428,800 bytes gives 50.
                            if (rate >= 400) {
                                ReceiverUtils.log("clear cache 1:" + rate);
                                this.clearedOnce = true;
                                this.warnTimerId = scheduler.sendDelayed(100, this.warnTimerId, this.handleId);
                            } else if (rate >= 150) {
                                final var availMem = BaseBarcodeWriter.getAvailableExternalBytes() / 1.048_576e6;
                                if (availMem < 100) {
                                    ReceiverUtils.log("clear cache 2:" + availMem);
                                    this.clearedOnce = true;
                                    this.warnTimerId = scheduler.sendDelayed(100, this.warnTimerId, this.handleId);
                                }
                            }
                        }
                    }
                } else {
                    // Later readings above the thresholds schedule the warning again (the 400
                    // branch ignores clearedOnce); below them the handle ends as cleared, and a
                    // null object is an error.
                    final var scheduler = TaskScheduler.getInstance();
                    if (object != null) {
                        final var rate = (Double) object;
                        if (rate >= 400) {
                            ReceiverUtils.log("clear cache 3:" + rate);
                            this.warnTimerId = scheduler.sendDelayed(100, this.warnTimerId, this.handleId);
                        } else if (rate >= 150) {
                            final var availMem = BaseBarcodeWriter.getAvailableExternalBytes() / 1.048_576e6;
                            if (availMem < 100) {
                                ReceiverUtils.log("clear cache 4:" + availMem);
                                this.clearedOnce = true;
                                this.warnTimerId = scheduler.sendDelayed(100, this.warnTimerId, this.handleId);
                            } else {
                                this.cleared = true;
                                scheduler.remove(this.handleId);
                            }
                        } else {
                            this.cleared = true;
                            scheduler.remove(this.handleId);
                        }
                    } else {
                        success = false;
                    }
                }
            } else if (pct == 1) {
                // Progress up to 100 refreshes the tip; any value above 100 ends the handle as
                // cleared.
                if (pct_1 <= 100) {
                    String text = "";
                    if (object != null) {
                        final var rate = (Double) object;
                        // Tip text is tipText, a colon, the formatted rate and "M"; with no rate
                        // the tip is sent an empty string.
                        text = this.tipText
                                + ":"
                                + BaseBarcodeWriter.formatDecimal(rate)
                                + "M";
                    }
                    final int tipId = this.tipId;
                    final var scheduler = TaskScheduler.getInstance();
                    // The tip's entry is looked up under the scheduler's lock; a tipId of 0 means
                    // no tip exists and nothing is updated.
                    synchronized (scheduler) {
                        if (tipId > 0) {
                            final MessageTracker tracker = scheduler.timer;
                            if (tracker != null) {
                                final TaskEntry task = tracker.findEntry(tipId);
                                if (task != null) {
                                    final var handle = (TaskHandle) task.callback;
                                    if (handle != null && text != null) {
                                        // update the shown tip with the current size and progress
                                        handle.handleEvent(text, 6, pct_1, 1);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    this.cleared = true;
                    TaskScheduler.getInstance().remove(this.handleId);
                }
            } else {
                // invalid type
                success = false;
            }
        }
        // Reached by a false result, an unknown reading type, or a later reading without a rate.
        if (!success) {
            //error
            this.cleared = false;
            TaskScheduler.getInstance().remove(this.handleId);
        }
    }

    @Override
    public final void onReply(final int delayIndex, final Object object) {
        // A reply for the tip task clears tipId, so finish does not remove that task again, then
        // ends the handle without changing cleared.
        if (this.tipId == delayIndex) {
            this.tipId = 0;
            final var scheduler = TaskScheduler.getInstance();
            scheduler.remove(this.handleId);
        }
    }

    // timer
    @Override
    public final void onAbort(final int timerId) {
        // The watchdog only re-arms itself, without sending a request, while retries remain.
        // Example: after a warning sets retryCount 10 and 60 s, it fires at 60 s and re-arms 10
        // times, ending the handle as not cleared about 660 s after the warning unless a result
        // ends it first.
        if (this.memoryTimerId == timerId) {
            this.memoryTimerId = 0;
            if (this.retryCount > 0) {
                this.retryCount--;
                final var scheduler = TaskScheduler.getInstance();
                this.memoryTimerId = scheduler.sendDelayed(this.intervalSeconds * 1000, this.memoryTimerId, this.handleId);
            } else {
                this.cleared = false;
                TaskScheduler.getInstance().remove(this.handleId);
            }
        } else if (this.warnTimerId == timerId) {
            // The warning timer fired: a type 1 request with 100 starts the progress phase.
            this.warnTimerId = 0;
            if (this.checkTask != null) {
                if (this.checkTask.requestStatus(1, 100, false)) {
                    // switch to slower periodic checks
                    this.retryCount = 10;
                    this.intervalSeconds = 60;
                    final var scheduler = TaskScheduler.getInstance();
                    this.memoryTimerId = scheduler.sendDelayed(this.intervalSeconds * 1000, this.memoryTimerId, this.handleId);
                    //pop-up warning
                    this.tipText = TaskScheduler.getInstance().context.getResources().getString(StringResources.tips_order_memory_too_large);
                    // The tip's task id is kept in tipId, so progress readings can update it and
                    // onReply can recognise its reply.
                    final var dialog = new ProgressDialogHandle(1);
                    dialog.data = this.tipText;
                    dialog.pendingId = 2;
                    this.tipId = TaskScheduler.getInstance().createTask(dialog, this.handleId, null);
                } else {
                    //error
                    this.cleared = false;
                    TaskScheduler.getInstance().remove(this.handleId);
                }
            } else {
                //check thread is null
                this.cleared = false;
                TaskScheduler.getInstance().remove(this.handleId);
            }
        }
    }
}
