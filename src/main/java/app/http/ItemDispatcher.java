package app.http;

import app.calendar2.DateChangeListener;
import callbacks.OnItemClickListener;
import app.event.TaskEvent;
import app.module.DateFormatter;
import app.print.data.ExtendedInfo;
import app.printing.PrintJob;
import app.task3.TaskManager;
import app.tasks.BackgroundTask;

import android.text.TextUtils;
import android.view.View;

import com.evsavex.gccalendar.widget.CalendarView;
import com.evsavex.gcdialog.dialog.task.activity.ListItemActivityDialog;
import com.evsavex.gcdialog.dialog.task.activity.SelectDateActivityDialog;
import com.evsavex.gcprinter.GCThreadListener;
import com.evsavex.gcprinter.GcPrinterUtils;
import com.evsavex.gcprinter.ServiceCallback;
import com.google.android.gms.internal.measurement.l4_2;
import com.google.android.gms.internal.measurement.p5_2;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * One class serves many callback roles. `kind` and the runtime type of `target` decide which role
 * an instance plays. Each method casts `target` to the type it needs, so calling a method meant
 * for another role throws ClassCastException.
 */
public class ItemDispatcher implements GCThreadListener, OnItemClickListener, DateChangeListener, ServiceCallback {
    /**
     * Shared instance created lazily by getInstance. Its target starts null and becomes a
     * TaskQueue on first use.
     */
    public static ItemDispatcher instance;

    public final int kind;
    public Object target;

    /**
     * The boolean only tells this overload apart from ItemDispatcher(int), and `target` stays null
     * here.
     */
    public ItemDispatcher(int kind, boolean ignored) {
        this.kind = kind;
    }

    public ItemDispatcher(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    /**
     * The null check is repeated inside the lock so that two racing threads build only one
     * instance.
     */
    public static ItemDispatcher getInstance() {
        if (instance == null) {
            synchronized (ItemDispatcher.class) {
                if (instance == null) {
                    ItemDispatcher itemDispatcher = new ItemDispatcher(0, false);
                    itemDispatcher.target = null;
                    instance = itemDispatcher;
                }
            }
        }
        return instance;
    }

    /**
     * Adds the task to the queue and runs it on the shared executor. If execution cannot be
     * started, active tasks are aborted, the queue is emptied, the executor is shut down, and null
     * is returned.
     */
    public FutureTask submitTask(TaskState taskState, l4_2 clientCallback) {
        FutureTask<?> submit;
        TaskQueue taskQueue = getTaskQueue();
        taskQueue.getClass();
        HttpTask newTask = new HttpTask(taskState, clientCallback);
        newTask.manager = taskQueue;
        synchronized (TaskQueue.LOCK) {
            // drop queued tasks that are no longer active before adding the new one
            if (taskQueue.tasks.size() > 0) {
                ArrayList inactiveTasks = new ArrayList();
                Iterator it = taskQueue.tasks.iterator();
                while (it.hasNext()) {
                    HttpTask queuedTask = (HttpTask) it.next();
                    if (!queuedTask.active) {
                        inactiveTasks.add(queuedTask);
                    }
                }
                if (inactiveTasks.size() > 0) {
                    Iterator inactiveIterator = inactiveTasks.iterator();
                    while (inactiveIterator.hasNext()) {
                        taskQueue.tasks.remove((HttpTask) inactiveIterator.next());
                    }
                    inactiveTasks.clear();
                }
            }
            taskQueue.tasks.add(newTask);
        }
        // This creates the shared executor if it does not exist yet, so the first submission is
        // never dropped for lack of a pool.
        ExecutorHolder executorHolder = ExecutorHolder.getInstance(true);
        executorHolder.getClass();
        try {
            submit = new FutureTask(newTask, (Object) null);
            newTask.future = submit;
            executorHolder.executor.execute(submit);
        } catch (Exception e) {
            e.printStackTrace();
            p5_2.b(e, false);
            submit = null;
        }
        // Execution could not be started. Each active task with an open connection is marked
        // cancelled and aborted before the list is cleared.
        if (submit == null) {
            if (((TaskQueue) this.target) != null) {
                TaskQueue currentQueue = getTaskQueue();
                currentQueue.getClass();
                synchronized (TaskQueue.LOCK) {
                    if (currentQueue.tasks != null && currentQueue.tasks.size() > 0) {
                        Iterator taskIterator = currentQueue.tasks.iterator();
                        while (taskIterator.hasNext()) {
                            HttpTask runningTask = (HttpTask) taskIterator.next();
                            if (runningTask.active) {
                                HttpURLConnection connection = runningTask.connection;
                                if (connection != null) {
                                    try {
                                        runningTask.cancelled = true;
                                        runningTask.disconnect();
                                        // waits until no other thread holds the task's lock
                                        synchronized (runningTask.lock) {
                                        }
                                    } catch (UnsupportedOperationException e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            }
                        }
                        currentQueue.tasks.clear();
                    }
                }
            }
            // getInstance(false) avoids building a pool only to shut it down.
            if (ExecutorHolder.getInstance(false) != null) {
                ExecutorHolder.getInstance(true).shutdown();
            }
        }
        return submit;
    }

    /**
     * The future is matched by identity. Only the first match is removed. An active task also gets
     * a TaskEvent(1) carrying the task and the future. A null future does nothing.
     */
    public void cancelTask(Object future) {
        boolean active;
        if (future != null) {
            TaskQueue taskQueue = getTaskQueue();
            taskQueue.getClass();
            synchronized (TaskQueue.LOCK) {
                Iterator it = taskQueue.tasks.iterator();
                while (it.hasNext()) {
                    HttpTask httpTask = (HttpTask) it.next();
                    if (httpTask.future == future) {
                        if (httpTask.active) {
                            active = true;
                        } else {
                            active = false;
                        }
                        if (active) {
                            TaskManager taskManager = TaskManager.getInstance();
                            TaskEvent taskEvent = new TaskEvent(1);
                            taskEvent.payload = httpTask;
                            taskEvent.argument = future;
                            taskManager.execute(taskEvent, null);
                        }
                        taskQueue.tasks.remove(httpTask);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Creates the queue on first use and stores it in `target`, so later calls share the same
     * list.
     */
    public TaskQueue getTaskQueue() {
        TaskQueue taskQueue = (TaskQueue) this.target;
        if (taskQueue != null) {
            return taskQueue;
        }
        TaskQueue newQueue = new TaskQueue();
        this.target = newQueue;
        return newQueue;
    }

    /**
     * Only the last item can switch the dialog to free input. The extras entry at `position` must
     * exist whenever extras are present.
     */
    @Override
    public void onItemClick(View view, int position) {
        ListItemActivityDialog listItemActivityDialog = (ListItemActivityDialog) this.target;
        listItemActivityDialog.selectedIndex = position;
        listItemActivityDialog.adapter.setSelection(position);
        int itemCount = listItemActivityDialog.itemCount;
        if (itemCount > 0 && listItemActivityDialog.selectedIndex == itemCount - 1) {
            ExtendedInfo extendedInfo = listItemActivityDialog.dialogData;
            if (extendedInfo != null && extendedInfo.getExtras() != null) {
                // "Other" and "Others" both switch to input; "Others" also hides the unit.
                if ("Other".equals(listItemActivityDialog.dialogData.getExtras()[position])) {
                    ListItemActivityDialog.switchToInput(listItemActivityDialog, false);
                } else if ("Others".equals(listItemActivityDialog.dialogData.getExtras()[position])) {
                    listItemActivityDialog.hideUnit = true;
                    ListItemActivityDialog.switchToInput(listItemActivityDialog, true);
                }
            }
        }
    }

    /**
     * Only the first selected date is kept. The shown text is built from year, month and day, not
     * from that string.
     */
    @Override
    public void onDateChanged(CalendarView calendarView, boolean selected, int year, int month, int day) {
        if (selected) {
            List<String> selectDate = calendarView.getSelectDate();
            if (selectDate != null && selectDate.size() > 0) {
                String date = selectDate.get(0);
                SelectDateActivityDialog selectDateActivityDialog = (SelectDateActivityDialog) this.target;
                selectDateActivityDialog.selectedDate = date;
                selectDateActivityDialog.currentDateView.setText(
                        DateFormatter.formatDate(year, month, day, selectDateActivityDialog.timeZone));
            }
        }
    }

    /**
     * The service is stopped only after a failed send while it is running, under the printer lock.
     */
    @Override
    public void onSendFinish(boolean success) {
        if (GcPrinterUtils.isStarted((GcPrinterUtils) this.target) && !success) {
            synchronized (GcPrinterUtils.getLock()) {
                GcPrinterUtils.getPrinter((GcPrinterUtils) this.target).GcStopService(false);
            }
        }
    }

    @Override
    public void onPrintStatus(int status) {
    }

    @Override
    public void onServiceConnected() {
        GcPrinterUtils.setStarted((GcPrinterUtils) this.target, true);
    }

    @Override
    public void onServiceDisconnected() {
        GcPrinterUtils.setStarted((GcPrinterUtils) this.target, false);
    }

    /**
     * A null runnable is ignored. Any task still queued for this job is removed first, so each job
     * keeps at most one pending task.
     */
    @Override
    public void onStartThread(Runnable runnable) {
        if (runnable != null) {
            BackgroundTask backgroundTask = new BackgroundTask(1);
            backgroundTask.payload = runnable;
            if (((PrintJob) this.target).queuedTask != null) {
                TaskManager.getInstance().remove2(((PrintJob) this.target).queuedTask);
                ((PrintJob) this.target).queuedTask = null;
            }
            TaskManager taskManager = TaskManager.getInstance();
            ((PrintJob) this.target).queuedTask = taskManager.execute(backgroundTask, null);
        }
    }
}
