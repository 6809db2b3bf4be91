/*
 * Acts as one adapter object for many unrelated callbacks: menu presenters, window insets,
 * dialogs, a calendar, a printer service, consent state, session logging and an HTTP task queue.
 * Each instance serves one role, chosen by its constructor, and keeps that role's collaborator in
 * target. Methods cast target to the type their role expects, so calling a method meant for
 * another role fails with ClassCastException. kind picks the variant where one method serves
 * several roles, as onApplyWindowInsets and toString do. The shared instance from getInstance
 * drives HTTP work: submitTask and cancelTask edit a lazily created TaskQueue under TaskQueue.LOCK
 * and run tasks on the ExecutorHolder pool.
 */
package app.http;

import app.calendar2.DateChangeListener;
import app.collection.IntMap;
import app.control.PrintController;
import app.dialog.OnItemClickListener;
import app.event.TaskEvent;
import app.measurement.AppComponent;
import app.measurement.AppPreferences;
import app.measurement.AppRuntime;
import app.measurement.BaseComponent;
import app.measurement.ComponentListener;
import app.measurement.ConsentStatus;
import app.measurement.ConsentType;
import app.measurement.ConsentValue;
import app.measurement.EventLogger;
import app.measurement.EventSink;
import app.measurement.Logger;
import app.measurement.MeasurementHost;
import app.measurement.SettingValueListener;
import app.module.DateFormatter;
import app.print.data.ExtendedInfo;
import app.printing.PrintJob;
import app.protocol.ProtocolException;
import app.protocol.ProtocolRequest;
import app.protocol.ReadException;
import app.protocol.client.ProtocolConnection;
import app.protocol.client.ProtocolSession;
import app.task3.TaskManager;
import app.tasks.BackgroundTask;
import app.time.Clock;
import app.util.StringUtils;
import app.ui.window.ViewCompatHelper;

import android.app.ActivityManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.view.menu.BaseMenuPresenter;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.evsavex.gccalendar.widget.CalendarView;
import com.evsavex.gcdialog.dialog.task.activity.ListItemActivityDialog;
import com.evsavex.gcdialog.dialog.task.activity.SelectDateActivityDialog;
import com.evsavex.gcprinter.GCThreadListener;
import com.evsavex.gcprinter.GcPrinterUtils;
import com.evsavex.gcprinter.ServiceCallback;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.LogUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.internal.ScrimInsetsFrameLayout;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

public class ItemDispatcher implements GCThreadListener, ComponentListener, MenuPresenter.Callback, MenuBuilder.Callback,
        OnItemClickListener, DateChangeListener, ServiceCallback, OnApplyWindowInsetsListener,
        com.google.android.material.button.a_2 {
    /**
     * Shared instance for HTTP task submission, created by getInstance with kind 0 and no target.
     */
    public static ItemDispatcher instance;

    /**
     * Role selector read by onApplyWindowInsets (26, 27, any other value for scrim layouts) and
     * toString (2 for consent maps). The typed constructors fix 2, 5, 6 and 8, and fromChar uses
     * 3.
     */
    public final int kind;
    /**
     * The role's collaborator. Its type depends on the role, and every method casts it without
     * checking, so it must match the method being called.
     */
    public Object target;
    /**
     * For the inset roles: the last applied insets, the inset rectangle and the scrim drawable,
     * which the views keep in fields the library does not expose.
     */
    public Object lastInsets;
    /**
     * Kept between calls so the scrim role reuses one Rect instead of allocating one per insets
     * pass.
     */
    public Rect insetRect;
    public android.graphics.drawable.Drawable insetForeground;

    public ItemDispatcher(int kind, boolean ignored) {
        this.kind = kind;
    }

    public ItemDispatcher(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public void a(int value) {
    }

    @Override
    public void onCloseMenu(MenuBuilder menuBuilder, boolean closeAll) {
        // Closing a submenu also closes its root menu without closing all. The event then goes on
        // to the presenter's own callback, if it has one.
        if (menuBuilder instanceof SubMenuBuilder) {
            menuBuilder.getRootMenu().close(false);
        }
        MenuPresenter.Callback callback = ((BaseMenuPresenter) this.target).getCallback();
        if (callback != null) {
            callback.onCloseMenu(menuBuilder, closeAll);
        }
    }

    @Override
    public void c(int value) {
    }

    public ItemDispatcher(int kind) {
        this.kind = kind;
        // kind 24 gets a synchronized integer-keyed map. Every other kind starts with an empty map
        // keyed by ConsentType, as used by setPolicyLevel, putStatus and toString.
        switch (kind) {
            case 24:
                this.target = Collections.synchronizedMap(new IntMap(0));
                return;
            default:
                this.target = new EnumMap(ConsentType.class);
                return;
        }
    }

    /**
     * Copies the entries, so later edits to the caller's map don't reach this one. kind 2 makes
     * toString emit the consent string.
     */
    public ItemDispatcher(EnumMap enumMap) {
        this.kind = 2;
        EnumMap copy = new EnumMap(ConsentType.class);
        this.target = copy;
        copy.putAll(enumMap);
    }

    /**
     * This and the next two constructors fail fast on a null collaborator, since each role's
     * methods dereference target without checks.
     */
    public ItemDispatcher(MeasurementHost measurementHost) {
        this.kind = 5;
        Objects.requireNonNull(measurementHost);
        this.target = measurementHost;
    }

    public ItemDispatcher(EventLogger eventLogger) {
        this.kind = 6;
        Objects.requireNonNull(eventLogger);
        this.target = eventLogger;
    }

    public ItemDispatcher(AppComponent appComponent) {
        this.kind = 8;
        Objects.requireNonNull(appComponent);
        this.target = appComponent;
    }

    /**
     * Creates the shared instance once under the class lock. Its target starts null, so
     * getTaskQueue builds the queue on first use.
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
     * Parses a one-character consent code; null, empty or longer strings give UNINITIALIZED. The
     * status is stored as target with kind 3, so toString falls back to Object's form.
     */
    public static ItemDispatcher fromChar(String dataString) {
        ConsentStatus initState;
        if (TextUtils.isEmpty(dataString) || dataString.length() > 1) {
            initState = ConsentStatus.UNINITIALIZED;
        } else {
            initState = ConsentStatus.fromCode(dataString.charAt(0));
        }
        return new ItemDispatcher(initState, 3);
    }

    /**
     * Queues a new HttpTask for taskState, starts it on the shared pool and returns its
     * FutureTask. If the pool refuses it, the result is null: every active connection is aborted,
     * the queue is emptied and the pool is shut down, so the next submission starts from a fresh
     * pool.
     */
    public FutureTask submitTask(TaskState taskState, AppHelper clientCallback) {
        FutureTask<?> submit;
        TaskQueue taskQueue = getTaskQueue();
        taskQueue.getClass();
        HttpTask newTask = new HttpTask(taskState, clientCallback);
        newTask.manager = taskQueue;
        synchronized (TaskQueue.LOCK) {
            // drop queued tasks that are no longer active before adding the new one
            if (taskQueue.tasks.size() > 0) {
                // Inactive tasks are collected first and removed afterwards, because removing from
                // the list while iterating it would throw ConcurrentModificationException.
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
        ExecutorHolder executorHolder = ExecutorHolder.getInstance(true);
        executorHolder.getClass();
        try {
            // The future is stored on the task before execute, so the running task can already
            // reach it, as UploadTask does through owner.future.
            submit = new FutureTask(newTask, (Object) null);
            newTask.future = submit;
            executorHolder.executor.execute(submit);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logException(e, false);
            submit = null;
        }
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
            // getInstance(false) only checks for a holder, so a failed submit never creates a pool
            // just to shut it down.
            if (ExecutorHolder.getInstance(false) != null) {
                ExecutorHolder.getInstance(true).shutdown();
            }
        }
        return submit;
    }

    /**
     * Removes the queued task whose future is this exact object, compared by identity. If that
     * task is still active, a TaskEvent of type 1 carrying the task and its future goes to
     * TaskManager first. A null or unknown future changes nothing, and only the first match is
     * handled.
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
     * Synchronized on this instance so two first callers cannot create two separate queues.
     */
    public synchronized TaskQueue getTaskQueue() {
        TaskQueue taskQueue = (TaskQueue) this.target;
        if (taskQueue != null) {
            return taskQueue;
        }
        TaskQueue newQueue = new TaskQueue();
        this.target = newQueue;
        return newQueue;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        WindowInsetsCompat applied = null;
        boolean draws = false;
        // kind 26 serves an AppBarLayout, 27 a CollapsingToolbarLayout, and any other kind a
        // ScrimInsetsFrameLayout held in target.
        switch (this.kind) {
            case 26: {
                AppBarLayout appBarLayout = (AppBarLayout) this.target;
                appBarLayout.getClass();
                WeakHashMap viewMap = ViewCompatHelper.viewMap;
                // A view that doesn't fit system windows is treated as having no insets, so
                // lastInsets becomes null. The layout only reruns when that stored value actually
                // changes.
                if (ViewCompat.getFitsSystemWindows(appBarLayout)) {
                    applied = insets;
                }
                if (!Objects.equals(this.lastInsets, applied)) {
                    this.lastInsets = applied;
                    // Drawing stays on only while there is a status-bar foreground to paint and a
                    // top inset above zero; a top inset of 0 turns it off.
                    if (appBarLayout.getStatusBarForeground() != null && applied != null && applied.getSystemWindowInsetTop() > 0) {
                        draws = true;
                    }
                    appBarLayout.setWillNotDraw(!draws);
                    appBarLayout.requestLayout();
                }
                // The app bar leaves the insets unconsumed, so its children still receive them.
                // The other two roles consume the system window insets.
                return insets;
            }
            case 27: {
                CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) this.target;
                collapsingToolbarLayout.getClass();
                WeakHashMap viewMap = ViewCompatHelper.viewMap;
                if (ViewCompat.getFitsSystemWindows(collapsingToolbarLayout)) {
                    applied = insets;
                }
                if (!Objects.equals(this.lastInsets, applied)) {
                    this.lastInsets = applied;
                    collapsingToolbarLayout.requestLayout();
                }
                return insets.consumeSystemWindowInsets();
            }
            default: {
                ScrimInsetsFrameLayout scrimInsetsFrameLayout = (ScrimInsetsFrameLayout) this.target;
                if (this.insetRect == null) {
                    this.insetRect = new Rect();
                }
                // The rectangle is refreshed on every call, unlike the two roles above, which act
                // only when the insets change.
                this.insetRect.set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                // the layout's onInsetsChanged hook is protected; it runs from its own listener
                if (!insets.getSystemWindowInsets().equals(Insets.NONE) && this.insetForeground != null) {
                    draws = true;
                }
                scrimInsetsFrameLayout.setWillNotDraw(!draws);
                WeakHashMap viewMap = ViewCompatHelper.viewMap;
                // Invalidation is posted for the next animation frame rather than drawn at once.
                ViewCompat.postInvalidateOnAnimation(scrimInsetsFrameLayout);
                return insets.consumeSystemWindowInsets();
            }
        }
    }

    /**
     * Runs on the component's thread once it is ready. An expired session, judged at timeMillis,
     * flags a restart and resets the tracker. The event time is always recorded. A session then
     * starts if the flag is set, whether it was set just now or earlier by checkForeground.
     */
    public void startSessionIfNeeded(boolean flag, long timeMillis) {
        AppComponent appComponent = (AppComponent) this.target;
        appComponent.verifyThread();
        appComponent.verifyReady();
        AppRuntime appRuntime = (AppRuntime) appComponent.runtime;
        AppPreferences appPreferences = appRuntime.preferences;
        AppRuntime.checkStore(appPreferences);
        boolean expired = appPreferences.isSessionExpired(timeMillis);
        AppPreferences preferences = appRuntime.preferences;
        if (expired) {
            AppRuntime.checkStore(preferences);
            preferences.startNewSession.set(true);
            appRuntime.getTracker().reset();
        }
        AppRuntime.checkStore(preferences);
        preferences.lastEventTime.set(timeMillis);
        if (preferences.startNewSession.get()) {
            startSession(timeMillis);
        }
    }

    /**
     * Does nothing unless the runtime is enabled. The session id is timeMillis in whole seconds,
     * so 5,250 ms gives 5. The id is set as the auto property _sid, stored in preferences and
     * logged with an _s event. startNewSession is cleared before that event, so later calls don't
     * start a second session.
     */
    public void startSession(long timeMillis) {
        AppComponent appComponent = (AppComponent) this.target;
        appComponent.verifyThread();
        AppRuntime appRuntime = (AppRuntime) appComponent.runtime;
        if (appRuntime.isEnabled()) {
            AppPreferences preferences = appRuntime.preferences;
            AppRuntime.checkStore(preferences);
            preferences.lastEventTime.set(timeMillis);
            appRuntime.clock.getClass();
            // Only the verbose log line uses elapsed time since boot; the session itself is keyed
            // to the caller's wall-clock millis.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            Logger logger = appRuntime.logger;
            AppRuntime.checkLogger(logger);
            logger.verbose.logWithArg(Long.valueOf(elapsedRealtime), "Session started, time");
            long sessionSeconds = timeMillis / 1000L;
            Long sessionId = Long.valueOf(sessionSeconds);
            EventLogger eventLogger = appRuntime.eventLogger;
            AppRuntime.checkComponent(eventLogger);
            eventLogger.setProperty(timeMillis, sessionId, "auto", "_sid");
            AppRuntime.checkStore(preferences);
            preferences.sessionId.set(sessionSeconds);
            preferences.startNewSession.set(false);
            Bundle bundle = new Bundle();
            bundle.putLong("_sid", sessionSeconds);
            AppRuntime.checkComponent(eventLogger);
            eventLogger.logEvent("auto", "_s", bundle, timeMillis);
            String referrer = preferences.referrer.get();
            // A stored referrer adds an _ssr event carrying it as _ffr; an empty or null referrer
            // adds nothing.
            if (!TextUtils.isEmpty(referrer)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("_ffr", referrer);
                AppRuntime.checkComponent(eventLogger);
                eventLogger.logEvent("auto", "_ssr", bundle2, timeMillis);
            }
        }
    }

    @Override
    public void onDialogItemClick(View view, int position) {
        // Selecting the last item switches the dialog to free input when its extras label is Other
        // or Others, and Others also hides the unit. The extras array must have an entry at
        // position.
        ListItemActivityDialog listItemActivityDialog = (ListItemActivityDialog) this.target;
        listItemActivityDialog.selectedIndex = position;
        listItemActivityDialog.adapter.setSelectedPosition(position);
        int itemCount = listItemActivityDialog.itemCount;
        if (itemCount > 0 && listItemActivityDialog.selectedIndex == itemCount - 1) {
            ExtendedInfo extendedInfo = listItemActivityDialog.dialogData;
            if (extendedInfo != null && extendedInfo.getExtras() != null) {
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
     * Maps level to a sink: 1 is debug, 2 error, 4 verbose, 5 warning, and any other value,
     * including 0 and 3, is info. For error and warning, primary takes precedence over secondary,
     * and when neither is set the plain sink is used.
     */
    public void logEvent(int level, String message, List args, boolean primary, boolean secondary) {
        int index = level - 1;
        BaseComponent host = (MeasurementHost) this.target;
        EventSink eventSink;
        if (index != 0) {
            if (index != 1) {
                if (index != 3) {
                    if (index != 4) {
                        Logger logger = ((AppRuntime) host.runtime).logger;
                        AppRuntime.checkLogger(logger);
                        eventSink = logger.info;
                    } else if (primary) {
                        Logger logger = ((AppRuntime) host.runtime).logger;
                        AppRuntime.checkLogger(logger);
                        eventSink = logger.warnPrimary;
                    } else if (!secondary) {
                        Logger logger = ((AppRuntime) host.runtime).logger;
                        AppRuntime.checkLogger(logger);
                        eventSink = logger.warn;
                    } else {
                        Logger logger = ((AppRuntime) host.runtime).logger;
                        AppRuntime.checkLogger(logger);
                        eventSink = logger.warnSecondary;
                    }
                } else {
                    Logger logger = ((AppRuntime) host.runtime).logger;
                    AppRuntime.checkLogger(logger);
                    eventSink = logger.verbose;
                }
            } else if (primary) {
                Logger logger = ((AppRuntime) host.runtime).logger;
                AppRuntime.checkLogger(logger);
                eventSink = logger.errorPrimary;
            } else if (!secondary) {
                Logger logger = ((AppRuntime) host.runtime).logger;
                AppRuntime.checkLogger(logger);
                eventSink = logger.error;
            } else {
                Logger logger = ((AppRuntime) host.runtime).logger;
                AppRuntime.checkLogger(logger);
                eventSink = logger.errorSecondary;
            }
        } else {
            Logger logger = ((AppRuntime) host.runtime).logger;
            AppRuntime.checkLogger(logger);
            eventSink = logger.debug;
        }
        // One to three args go to the matching method. No args or more than three log only the
        // message and drop the args; four args, for example, print the bare message.
        int size = args.size();
        if (size == 1) {
            eventSink.logWithArg(args.get(0), message);
        } else if (size == 2) {
            eventSink.logWithTwoArgs(args.get(0), message, args.get(1));
        } else if (size != 3) {
            eventSink.log(message);
        } else {
            eventSink.logWithThreeArgs(message, args.get(0), args.get(1), args.get(2));
        }
    }

    /**
     * Compares the stored session against the current wall-clock time. When the session has
     * expired, the method always flags a new one. It starts that session at once only if the
     * process importance is 100, the foreground value; otherwise startSessionIfNeeded picks up the
     * flag later.
     */
    public void checkForeground() {
        AppComponent appComponent = (AppComponent) this.target;
        appComponent.verifyThread();
        AppRuntime.checkStore(((AppRuntime) appComponent.runtime).preferences);
        Clock clock = ((AppRuntime) appComponent.runtime).clock;
        clock.getClass();
        if (((AppRuntime) appComponent.runtime).preferences.isSessionExpired(System.currentTimeMillis())) {
            AppRuntime.checkStore(((AppRuntime) appComponent.runtime).preferences);
            ((AppRuntime) appComponent.runtime).preferences.startNewSession.set(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            // getMyMemoryState fills in the importance of this app's own process.
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            if (runningAppProcessInfo.importance == 100) {
                AppRuntime.checkLogger(((AppRuntime) appComponent.runtime).logger);
                ((AppRuntime) appComponent.runtime).logger.verbose.log("Detected application was in foreground");
                clock.getClass();
                startSession(System.currentTimeMillis());
            }
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menuBuilder) {
        // Only submenus are forwarded. The presenter's callback decides whether the submenu opens,
        // and false is returned when there is no callback.
        if (!(menuBuilder instanceof SubMenuBuilder)) {
            return false;
        }
        // the presenter records the open submenu's item id itself
        MenuPresenter.Callback callback = ((BaseMenuPresenter) this.target).getCallback();
        if (callback != null) {
            return callback.onOpenSubMenu(menuBuilder);
        }
        return false;
    }

    @Override
    public void onDateChanged(CalendarView calendarView, boolean selected, int year, int month, int day) {
        // Acts only on a selection that produced at least one date. The first entry is kept as the
        // dialog's selected value, while the visible text is rebuilt from year, month and day in
        // the dialog's time zone.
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

    @Override
    public void onMenuModeChange(MenuBuilder menuBuilder) {
        // ActionMenuView keeps its menu callback private: this role holds it in target
        MenuBuilder.Callback callback = (MenuBuilder.Callback) this.target;
        if (callback != null) {
            callback.onMenuModeChange(menuBuilder);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem item) {
        // The item click listener of the ActionMenuView (for a Toolbar, the toolbar's own one,
        // which asks its menu providers and then its listener) is held in target.
        ActionMenuView.OnMenuItemClickListener clickListener = (ActionMenuView.OnMenuItemClickListener) this.target;
        // Returns true only when a listener exists and reports the click as handled; a null
        // listener leaves the item unhandled.
        if (clickListener == null) {
            return false;
        }
        if (clickListener.onMenuItemClick(item)) {
            return true;
        }
        return false;
    }

    @Override
    public void onEvent(String source, String eventName, Bundle bundle) {
        // Only errors with an empty or null source are accepted. They are logged as an _err auto
        // event stamped with the current wall-clock time, and any named source throws
        // IllegalStateException.
        if (!TextUtils.isEmpty(source)) {
            EventLogger eventLogger = (EventLogger) this.target;
            eventLogger.getClass();
            throw new IllegalStateException("Unexpected call on client side");
        }
        Clock clock = ((AppRuntime) ((EventLogger) this.target).runtime).clock;
        clock.getClass();
        ((EventLogger) this.target).logEventInternal("auto", "_err", bundle, true, true, System.currentTimeMillis());
    }

    /**
     * Maps a numeric level to the source of consent: -30 is TCF, -20 and 0 are API, -10 is
     * MANIFEST, 30 is INITIALIZATION, and any other value is UNSET, so level 10 stores UNSET. The
     * new entry replaces any earlier one for that type.
     */
    public void setPolicyLevel(ConsentType consentType, int level) {
        ConsentValue consentValue = ConsentValue.UNSET;
        if (level != -30) {
            if (level != -20) {
                if (level == -10) {
                    consentValue = ConsentValue.MANIFEST;
                } else if (level != 0) {
                    if (level == 30) {
                        consentValue = ConsentValue.INITIALIZATION;
                    }
                } else {
                    consentValue = ConsentValue.API;
                }
            } else {
                consentValue = ConsentValue.API;
            }
        } else {
            consentValue = ConsentValue.TCF;
        }
        ((EnumMap) this.target).put(consentType, consentValue);
    }

    public void putStatus(ConsentType consentType, ConsentValue consentValue) {
        ((EnumMap) this.target).put(consentType, consentValue);
    }

    /**
     * Sends request over the connected protocol connection. Once the session has room, the message
     * is registered under its token and enqueued. A ReadException while enqueuing is swallowed
     * after revalidating. A disconnected connection throws ProtocolException with code 32104.
     */
    public void processBatch(ProtocolRequest request) throws ProtocolException {
        boolean hasRoom;
        ProtocolConnection connection = (ProtocolConnection) this.target;
        if (connection.isConnected()) {
            // waits until the session has room for another message
            while (true) {
                ProtocolSession protocolSession = connection.session;
                // Keeps three slots free: with capacity 10 the loop proceeds at 6 pending and
                // keeps yielding from 7 on.
                if (protocolSession.pendingCount < protocolSession.capacity - 3) {
                    hasRoom = true;
                } else {
                    hasRoom = false;
                }
                if (hasRoom) {
                    break;
                }
                Thread.yield();
            }
            request.message.validate();
            connection.listener.getClass();
            PrintController message = request.message;
            connection.register(request.token, message);
            ProtocolSession session = connection.session;
            SettingValueListener sessionListener = session.listener;
            try {
                message.validate();
                sessionListener.getClass();
                session.queue.enqueue(ProtocolSession.toEntry(message));
                return;
            } catch (ReadException e) {
                message.validate();
                sessionListener.getClass();
                return;
            }
        }
        connection.listener.getClass();
        throw new ProtocolException(32104);
    }

    @Override
    public void onSendFinish(boolean success) {
        // Stops the printer service, under the library's lock, only after a failed send while the
        // service is marked started. Successful sends, and sends while the service is stopped, are
        // ignored.
        if (GcPrinterUtils.isStarted((GcPrinterUtils) this.target) && !success) {
            synchronized (GcPrinterUtils.getLock()) {
                GcPrinterUtils.getPrinter((GcPrinterUtils) this.target).GcStopService(false);
            }
        }
    }

    @Override
    public String toString() {
        // For kind 2, builds a consent string: the digit 1 followed by one code per ConsentType in
        // declaration order. Types never set get UNSET's code, so the length is always one more
        // than the number of types. Other kinds use Object's default form.
        switch (this.kind) {
            case 2:
                StringBuilder sb = new StringBuilder("1");
                for (ConsentType consentType : ConsentType.values()) {
                    ConsentValue consentValue = (ConsentValue) ((EnumMap) this.target).get(consentType);
                    if (consentValue == null) {
                        consentValue = ConsentValue.UNSET;
                    }
                    sb.append(consentValue.code);
                }
                return sb.toString();
            default:
                return super.toString();
        }
    }

    @Override
    public void onPrintStatus(int status) {
    }

    @Override
    public void onServiceConnected() {
        // The two service connection callbacks keep the started flag that onSendFinish checks.
        GcPrinterUtils.setStarted((GcPrinterUtils) this.target, true);
    }

    @Override
    public void onServiceDisconnected() {
        GcPrinterUtils.setStarted((GcPrinterUtils) this.target, false);
    }

    @Override
    public void onStartThread(Runnable runnable) {
        // Wraps the runnable in a BackgroundTask of type 1 and hands it to TaskManager. It first
        // removes this job's previously queued task, so only the newest submission stays
        // referenced. A null runnable is ignored.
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
