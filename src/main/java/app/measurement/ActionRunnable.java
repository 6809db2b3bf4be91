/*
 * Runs one of many unrelated actions on whatever thread it is posted to. The action is chosen by
 * the kind fixed at construction, and the stored target is cast to the type that action needs. The
 * measurement branches walk from the target to a shared runtime, check each component is
 * initialized, and then log, flush, schedule uploads or start services. The UI branches rebuild a
 * menu, drive auto-scroll, fade an animator, show the keyboard or build a web view. One branch
 * never returns: it keeps the main looper running and builds a crash report for each throwable
 * that escapes it.
 */
package app.measurement;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.os.Debug;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.task3.TaskManager;
import app.tasks2.JsPrintBridge;
import app.client.ApiCallback;
import app.client.ApiRequest;
import app.client.ClientWrapper;
import app.config.AppConfig;
import app.connect.ConnectionClient;
import app.crash.CrashHandler;
import app.font.PendingRunnable;
import app.http.ItemDispatcher;
import app.listeners.LoginJsBridge;
import app.task4.StartupTask;
import app.lock.CountedLock;
import androidx.appcompat.view.menu.MenuBuilder;
import app.refresh.RefreshTask;
import app.task.PendingTask;
import app.ui.animation.ExpandableFabController;
import app.ui.animation.HideEndAction;
import animation2.ArcScaleAnimator;
import androidx.core.view.ViewCompat;
import app.ui.window.ViewCompatHelper;
import log.LogManager;

import com.evsavex.base.BaseApplication;
import com.evsavex.base.view.PackageWebview;
import com.evsavex.gclog.UploadExceptionService;
import com.evsavex.gcprinter.MessageSender;
import com.evsavex.gcrefresh.GcRefreshLayout;
import com.google.android.gms.measurement.internal.AppInfo;
import com.google.android.gms.measurement.internal.AppReceiver;
import com.ixrozo.administrator.ordermealapp.MyApplication;
import com.ixrozo.administrator.ordermealapp.service.ScreenWakeJobService;
import com.ixrozo.administrator.ordermealapp.service.ScreenWakeService;
import com.ixrozo.administrator.ordermealapp.ui.activity.RegisterAccountActivity;
import com.ixrozo.administrator.ordermealapp.subprocess.webservice.WebActivity;

import java.util.Objects;
import java.util.WeakHashMap;

// Runnable whose action is chosen by kind; target is the object it works on.
public final class ActionRunnable implements Runnable {
   /**
    * Selects the branch of run(). Kinds 0 through 28 and 30 each have their own case, and every other
    * value falls to the default branch. The target must be the type its branch casts to, or run()
    * throws a ClassCastException.
    */
   public final int kind;
   /**
    * Each branch of run() casts this to its own type. The typed overloads for kinds 0, 1 and 4
    * reject null; the general constructor does not.
    */
   public final Object target;
   // the account of a login reported by the registration page (kind 30)
   public String[] account;

   /**
    * Fixes kind 18 and keeps only the request as the target.
    */
   public ActionRunnable(ApiCallback callback, ApiRequest target) {
      kind = 18;
      this.target = target;
   }

   @Override
   public final void run() {
      // Every case ends in a return, a throw or an endless loop, so no case falls into the next.
      switch (this.kind) {
         case 0:
            ((UploadHolder) this.target).controller.startAll();
            return;
         case 1: {
            ServiceBinder serviceBinder = ((ItemWrapper) this.target).binder;
            Context context = ((AppRuntime) serviceBinder.runtime).context;
            // The service is named by class-name string in the runtime's context, so the binder
            // can start it without a class reference.
            serviceBinder.startService(new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
            return;
         }
         case 2: {
            ServiceBinder serviceBinder = ((ItemWrapper) ((PendingTask) this.target).owner).binder;
            TaskRunner worker = ((AppRuntime) serviceBinder.runtime).taskRunner;
            // The runner must be initialized before posting, and the BinderTask built with 0 then
            // runs on that runner rather than on this thread.
            AppRuntime.checkInitialized(worker);
            worker.post(new BinderTask(serviceBinder, 0));
            return;
         }
         case 3: {
            // On backgrounding, the code logs, stores the background flag, and marks the component
            // as in background. It then stops engagement tracking, flushes pending events and
            // queues an upload.
            BackgroundEvent event = (BackgroundEvent) this.target;
            AppComponent component = (AppComponent) event.source.component;
            component.checkInitialized();
            AppRuntime runtime = (AppRuntime) component.runtime;
            Logger log = runtime.logger;
            AppRuntime.checkInitialized(log);
            log.info.log("Application going to the background");
            AppPreferences prefs = runtime.preferences;
            AppRuntime.requireCreated(prefs);
            // The flag is set in preferences here, and separately on the component two steps
            // later.
            prefs.backgroundFlag.set(true);
            component.checkInitialized();
            component.inBackground = true;
            app.measurement.AppConfig flags = runtime.config;
            // Unless the config is suppressed, engagement up to the event's elapsed value is
            // recorded with both flags false, and the pending dispatch task is cancelled.
            if (!flags.isSuppressed()) {
               long elapsed = event.elapsed;
               ScreenEngagementTracker tracker = component.tracker;
               tracker.recordEngagement(false, false, elapsed);
               tracker.dispatchTask.cancel();
            }

            Logger logger = runtime.logger;
            AppRuntime.checkInitialized(logger);
            Long timestamp = event.timestamp;
            logger.debug.logWithArg(timestamp, "Application backgrounded at: timestamp_millis");
            EventLogger eventLogger = runtime.eventLogger;
            AppRuntime.checkComponent(eventLogger);
            eventLogger.checkInitialized();
            // The event logger and then the service binder are flushed before any batch is
            // prepared below.
            eventLogger.flush();
            AppRuntime loggerRuntime = (AppRuntime) eventLogger.runtime;
            ServiceBinder serviceBinder = loggerRuntime.getServiceBinder();
            serviceBinder.checkInitialized();
            serviceBinder.flush();
            // A connected service only takes the batch from version 242600 on.
            upload: {
               // When the service is not connected, the version check is skipped and the batch is
               // still prepared and enqueued. Only a connected service below 242600 leaves the
               // block early.
               if (serviceBinder.isConnected()) {
                  BundleUtils utils = ((AppRuntime) serviceBinder.runtime).utils;
                  AppRuntime.requireCreated(utils);
                  if (utils.getVersion() < 242600) {
                     break upload;
                  }
               }
               ServiceBinder batchBinder = loggerRuntime.getServiceBinder();
               batchBinder.checkInitialized();
               batchBinder.flush();
               // prepareBatch(true) builds the request that BatchTask 2 queues on this same
               // binder.
               AppInfo request = batchBinder.prepareBatch(true);
               batchBinder.enqueue(new BatchTask(batchBinder, request, 2));
            }

            // With the sgtm upload flag on, a package on the allow list is scheduled with 1000 ms.
            // Any other package uses the value SGTM_UPLOAD_LATENCY returns for its package name.
            if (flags.isEnabled(null, MeasurementFlags.SGTM_UPLOAD)) {
               BundleUtils utils = runtime.utils;
               AppRuntime.requireCreated(utils);
               Context context = runtime.context;
               long latency;
               if (utils.isPackageAllowed(context.getPackageName(), flags.allowList)) {
                  latency = 1000L;
               } else {
                  latency = flags.getLong(context.getPackageName(), MeasurementFlags.SGTM_UPLOAD_LATENCY);
               }

               AppRuntime.checkInitialized(logger);
               Long latencyValue = latency;
               logger.verbose.logWithArg(latencyValue, "[sgtm] Scheduling batch upload with minimum latency in millis");
               // The job helper must be non-null before it is scheduled with that latency.
               AppRuntime.checkNotNull(runtime.jobHelper);
               runtime.jobHelper.schedule(latency);
            }

            return;
         }
         case 4: {
            // Builds the upload components in a fixed order: each one is started before it is
            // stored on the handler, the flags receive the state channel, and the holder comes
            // last.
            TriggerHandler handler = (TriggerHandler) this.target;
            handler.getTaskRunner().checkInitialized();
            handler.receivers = new ReceiverRegistry(handler);
            UploadScheduler uploadScheduler = new UploadScheduler(handler);
            uploadScheduler.start();
            handler.uploader = uploadScheduler;
            app.measurement.AppConfig flags = handler.getFlags();
            StateChannel stateChannel = handler.stateChannel;
            Objects.requireNonNull(stateChannel);
            flags.stateChannel = stateChannel;
            SourceStore sourceStore = new SourceStore(handler);
            sourceStore.start();
            handler.store = sourceStore;
            DeliveryBuffer deliveryBuffer = new DeliveryBuffer(handler);
            deliveryBuffer.start();
            handler.delivery = deliveryBuffer;
            RetryPolicy retryPolicy = new RetryPolicy(handler, 1);
            retryPolicy.start();
            handler.retry = retryPolicy;
            ConfigFetcher configFetcher = new ConfigFetcher(handler);
            configFetcher.start();
            handler.fetcher = configFetcher;
            handler.holder = new UploadHolder(handler);
            // A mismatch between expectedCount and readyCount is only logged as a warning; ready
            // is still set and startup goes on.
            if (handler.expectedCount != handler.readyCount) {
               Logger log = handler.getLogger();
               Integer expected = handler.expectedCount;
               Integer ready = handler.readyCount;
               log.warn.logWithArgs(expected, "Not all upload components initialized", ready);
            }

            handler.ready.set(true);
            handler.getLogger().verbose.log("UploadController is now fully initialized");
            handler.getTaskRunner().checkInitialized();
            UploadScheduler uploader = handler.uploader;
            TriggerHandler.requireStarted(uploader);
            uploader.clearExpired();
            UploadScheduler triggerStore = handler.uploader;
            TriggerHandler.requireStarted(triggerStore);
            triggerStore.checkInitialized();
            triggerStore.flush();
            if (triggerStore.isEnabled()) {
               Flags2.Flag maxAge = MeasurementFlags.TRIGGER_URI_MAX_AGE;
               // Stale rows are deleted only when the uploader is enabled and the trigger uri max
               // age is nonzero.
               if (((Long) maxAge.get(null)).longValue() != 0L) {
                  SQLiteDatabase database = triggerStore.getDatabase();
                  AppRuntime runtime = triggerStore.runtime;
                  // Calling getClass() on the clock only forces a null check; the time itself
                  // comes from System.currentTimeMillis.
                  runtime.clock.getClass();
                  // Because of abs, the age test cuts both ways. With now 10000 and a max age of
                  // 5000, a row stamped 2000 (distance 8000) and one stamped 16000 (distance 6000)
                  // are both deleted, while one stamped 7000 is kept.
                  int deleted = database.delete("trigger_uris",
                        "abs(timestamp_millis - ?) > cast(? as integer)",
                        new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(maxAge.get(null))});
                  if (deleted > 0) {
                     Logger log = runtime.logger;
                     AppRuntime.checkInitialized(log);
                     Integer rowsDeleted = deleted;
                     log.verbose.logWithArg(rowsDeleted, "Deleted stale trigger uris. rowsDeleted");
                  }
               }
            }

            // A stored timestamp of zero is treated as unset and replaced with the current time; a
            // nonzero one is kept.
            if (handler.store.timestamps.get() == 0L) {
               TimestampStore timestamps = handler.store.timestamps;
               handler.getClock().getClass();
               timestamps.set(System.currentTimeMillis());
            }

            // Components are started only after ready is true and the cleanup above has run.
            handler.startAll();
            return;
         }
         case 5: {
            AppRuntime runtime = ((AppReceiver) this.target).runtime;
            AppRuntime.checkNotNull(runtime.jobHelper);
            // Uses the same schedule call as the backgrounding branch, with the current upload
            // interval flag as its value.
            runtime.jobHelper.schedule((Long) MeasurementFlags.UPLOAD_INTERVAL.get(null));
            return;
         }
         case 6: {
            AppRuntime runtime = (AppRuntime) this.target;
            BundleUtils utils = runtime.utils;
            AppRuntime.requireCreated(utils);
            utils.checkInitialized();
            // Only trigger api level 1 starts the trigger thread. Any task already scheduled on the
            // event logger is cancelled before the new thread starts.
            if (utils.getTriggerApiLevel() == 1L) {
               EventLogger eventLogger = runtime.eventLogger;
               AppRuntime.checkComponent(eventLogger);
               eventLogger.checkInitialized();
               ScheduledTask localScheduledTask = eventLogger.triggerFetchTask;
               if (localScheduledTask != null) {
                  localScheduledTask.cancel();
               }

               AppRuntime.checkComponent(eventLogger);
               TriggerRunnable triggerRunnable = new TriggerRunnable(eventLogger, 3);
               new Thread(triggerRunnable).start();
            } else {
               Logger log = runtime.logger;
               AppRuntime.checkInitialized(log);
               log.error.log("registerTrigger called but app not eligible");
            }

            return;
         }
         case 7:
            // A back press can fail with one NullPointerException about the fragment host handler
            // or one IllegalStateException after onSaveInstanceState. Exactly those two messages
            // are swallowed; any other exception of either type is rethrown.
            try {
               ((ComponentActivity) this.target).onBackPressed();
            } catch (NullPointerException nullPointerException) {
               if (!TextUtils.equals(nullPointerException.getMessage(),
                     "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                  throw nullPointerException;
               }
            } catch (IllegalStateException illegalStateException) {
               if (!TextUtils.equals(illegalStateException.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                  throw illegalStateException;
               }
            }

            return;
         case 8: {
            // Rebuilds the action bar's options menu through its window callback.
            androidx.appcompat.app.p0_2 actionBar = (androidx.appcompat.app.p0_2) this.target;
            android.view.Window.Callback callback = actionBar.windowCallback;
            Menu menu = actionBar.getMenu();
            MenuBuilder optionsMenu;
            if (menu instanceof MenuBuilder) {
               optionsMenu = (MenuBuilder) menu;
            } else {
               optionsMenu = null;
            }

            // Item-change dispatch is paused while the menu is cleared and refilled, and the
            // finally block resumes it even if the callback throws.
            if (optionsMenu != null) {
               optionsMenu.stopDispatchingItemsChanged();
            }

            try {
               menu.clear();
               // If the callback declines to create or to prepare panel 0, the menu is cleared
               // again so no partly built menu remains.
               if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                  menu.clear();
               }
            } finally {
               if (optionsMenu != null) {
                  optionsMenu.startDispatchingItemsChanged();
               }
            }

            return;
         }
         case 9: {
            androidx.appcompat.widget.p1_2 view = (androidx.appcompat.widget.p1_2) this.target;
            view.x = null;
            view.drawableStateChanged();
            return;
         }
         case 10:
            ((Toolbar) this.target).showOverflowMenu();
            return;
         case 11: {
            // Auto-scroll step: while A is set, the list scrolls by a time-based delta and this
            // runnable reposts itself for the next animation frame. Clearing A ends the loop.
            androidx.core.widget.h_2 helper = (androidx.core.widget.h_2) this.target;
            if (helper.A) {
               boolean needsReset = helper.y;
               androidx.core.widget.a_2 scroller = helper.m;
               // On the first step after y is set, the scroller's times are reset: e and f to now,
               // g to -1, and h to 0.5.
               if (needsReset) {
                  helper.y = false;
                  long startTime = scroller.e = AnimationUtils.currentAnimationTimeMillis();
                  scroller.g = -1L;
                  scroller.f = startTime;
                  scroller.h = 0.5F;
               }

               // The loop stops once g is positive and now is past g plus i, or when e() returns
               // false. A is then cleared and nothing is reposted.
               if (scroller.g > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.g + scroller.i || !helper.e()) {
                  helper.A = false;
               } else {
                  boolean needsCancel = helper.z;
                  View targetView = helper.o;
                  // When z is set, one ACTION_CANCEL event at the current uptime is sent to the
                  // target view and recycled before any scrolling.
                  if (needsCancel) {
                     helper.z = false;
                     long uptimeMillis = SystemClock.uptimeMillis();
                     MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0F, 0.0F, 0);
                     targetView.onTouchEvent(cancelEvent);
                     cancelEvent.recycle();
                  }

                  // An f of zero is rejected, because the delta needs the time of a previous step.
                  if (scroller.f == 0L) {
                     throw new RuntimeException("Cannot compute scroll delta before calling start()");
                  }

                  long currentTime = AnimationUtils.currentAnimationTimeMillis();
                  float value = scroller.a(currentTime);
                  long elapsed = currentTime - scroller.f;
                  scroller.f = currentTime;
                  // The delta is elapsed times (4v − 4v²) times d, with v = a(now), truncated by
                  // the int cast. With v = 0.5 the factor is 1, so 16 ms with d = 10 scrolls by
                  // 160; v of 0 or 1 gives no scroll.
                  int delta = (int) (elapsed * (value * 4.0F + -4.0F * value * value) * scroller.d);
                  androidx.core.widget.ListViewCompat.scrollListBy(helper.C, delta);
                  WeakHashMap viewMap = ViewCompatHelper.viewMap;
                  // Reposting this same runnable continues the loop on the next animation frame.
                  ViewCompat.postOnAnimation(targetView, this);
               }
            }

            return;
         }
         case 12: {
            androidx.media.a_2 connection = (androidx.media.a_2) this.target;
            connection.d.n.remove(connection.b.a.getBinder());
            return;
         }
         case 13: {
            androidx.recyclerview.widget.q_2 scroller = (androidx.recyclerview.widget.q_2) this.target;
            // State 1 cancels the running animator first, and state 2 starts from where it is; any
            // other state leaves everything unchanged. A then becomes 3, and the animator runs
            // from its current float value to 0 over 500 ms.
            int state = scroller.A;
            ValueAnimator animator = scroller.z;
            if (state != 1) {
               if (state != 2) {
                  return;
               }
            } else {
               animator.cancel();
            }

            scroller.A = 3;
            animator.setFloatValues((Float) animator.getAnimatedValue(), 0.0F);
            animator.setDuration(500);
            animator.start();
            return;
         }
         case 14:
            ((StaggeredGridLayoutManager) this.target).invalidateSpanAssignments();
            return;
         case 15: {
            androidx.viewpager2.adapter.d_2 adapter = (androidx.viewpager2.adapter.d_2) this.target;
            adapter.i = false;
            adapter.u();
            return;
         }
         case 16:
            ((ClientWrapper) this.target).disconnect();
            return;
         case 17: {
            ConnectionClient client = ((ClientWrapper) ((ItemDispatcher) this.target).target).client;
            // The request tag becomes the client's class name followed by the sign-out note.
            client.setRequestTag(client.getClass().getName().concat(" disconnecting because it was signed out."));
            return;
         }
         case 18:
            // Never expected to run for this kind.
            throw null;
         case 19: {
            // No printer service is bound: the user is told (printing here would post this again).
            Toast.makeText(BaseApplication.getContext(), com.ixrozo.administrator.ordermealapp.R.string.tips_no_found_print_adapter, Toast.LENGTH_SHORT).show();
            return;
         }
         case 20: {
            View v = (View) this.target;
            // SHOW_IMPLICIT marks the keyboard request as not made explicitly by the user.
            InputMethodManager manager = (InputMethodManager) v.getContext().getSystemService("input_method");
            manager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            return;
         }
         case 21: {
            GcRefreshLayout refreshLayout = (GcRefreshLayout) this.target;
            refreshLayout.getClass();
            // RefreshTask is posted to the layout's main handler with a 2000 ms delay instead of
            // running now; getClass() above only null-checks the layout.
            RefreshTask refreshTask = new RefreshTask(0, refreshLayout, false);
            refreshLayout.mainHandler.postDelayed(refreshTask, 2000);
            return;
         }
         case 22: {
            CountedLock lock = (CountedLock) this.target;
            Object monitor = lock.monitor;
            // The check and release happen under the lock's monitor. If the lock is still held
            // after forceRelease, state becomes 1 and waiters are notified.
            synchronized (monitor) {
               if (lock.isLocked()) {
                  String.valueOf(lock.label).concat(" ** IS FORCE-RELEASED ON TIMEOUT **");
                  lock.forceRelease();
                  if (lock.isLocked()) {
                     lock.state = 1;
                     lock.notifyWaiters();
                  }
               }
            }

            return;
         }
         case 23: {
            // Keeps the main looper running and reports every exception that escapes it.
            MyApplication application = (MyApplication) this.target;
            // If Looper.loop returns, it is simply called again. An Exception thrown while
            // building a report is caught by the outer loop, which then restarts the looper.
            while (true) {
               try {
                  while (true) {
                     try {
                        while (true) {
                           Looper.loop();
                        }
                     } catch (Throwable error) {
                        // The report begins with a header, then the process name when one is
                        // found, then the throwable and its stack trace.
                        CrashHandler.onCrash();
                        StringBuilder builder = new StringBuilder();
                        String processName = application.getProcessName(BaseApplication.getContext(),
                              android.os.Process.myPid());
                        builder.append("-----UNCAUGHT EXCEPTION (MAIN):-----\n");
                        if (processName != null) {
                           builder.append(processName);
                           builder.append("\n");
                        }

                        builder.append(error.toString());
                        builder.append("\n");
                        builder.append(Log.getStackTraceString(error));
                        LogManager.getInstance().getClass();
                        // The log buffer is read before this report is written into it, so the
                        // upload carries the earlier log and the report as separate sections.
                        String logText = LogManager.buffer.toString();
                        LogManager.write(builder.toString());
                        LogManager.getInstance().flushBuffer();
                        // Without a network, the report is only written to the log. With one,
                        // config details and memory figures are appended and the whole report is
                        // uploaded.
                        if (com.google.android.gms.internal.measurement.StorageUtils.isNetworkAvailable()) {
                           AppConfig config = BaseApplication.getSettingItemsController().settings;
                           String user = "";
                           String homeSite;
                           String detail;
                           if (config != null) {
                              homeSite = config.serverUrl;
                              detail = config.getIniVersion();
                              builder.append("mode:");
                              builder.append(config.workMode);
                              builder.append("\n");
                              builder.append("isA:");
                              builder.append(config.banned);
                              builder.append("\n");
                              String savedUser = com.google.android.gms.internal.measurement.DeviceInfo.userName;
                              if (savedUser != null) {
                                 user = savedUser;
                              }

                              // The user name falls back to config.lastSpec when the saved name is
                              // null or empty.
                              if (TextUtils.isEmpty(user)) {
                                 user = config.lastSpec;
                              }

                              builder.append("user:");
                              builder.append(user);
                              builder.append("\n");
                           } else {
                              homeSite = "";
                              detail = "";
                           }

                           // Appends process PSS and dirty pages in KB, and system available and
                           // total memory converted from bytes to KB (2097152 bytes prints 2048).
                           // It also appends the low-memory flag and Java heap figures in bytes. A
                           // failure here only prints its trace, and the upload still goes ahead.
                           try {
                              Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
                              Debug.getMemoryInfo(memoryInfo);
                              int totalPss = memoryInfo.getTotalPss();
                              int privateDirty = memoryInfo.getTotalPrivateDirty();
                              int sharedDirty = memoryInfo.getTotalSharedDirty();
                              builder.append("Total PSS: ");
                              builder.append(totalPss);
                              builder.append(" KB\n");
                              builder.append("Private Dirty: ");
                              builder.append(privateDirty);
                              builder.append(" KB\n");
                              builder.append("Shared Dirty: ");
                              builder.append(sharedDirty);
                              builder.append(" KB\n");
                              ActivityManager activityManager = (ActivityManager) application.getSystemService("activity");
                              ActivityManager.MemoryInfo systemMemory = new ActivityManager.MemoryInfo();
                              activityManager.getMemoryInfo(systemMemory);
                              long availMem = systemMemory.availMem;
                              long totalMem = systemMemory.totalMem;
                              boolean lowMemory = systemMemory.lowMemory;
                              builder.append("availMem : ");
                              builder.append(availMem / 1024L);
                              builder.append(" KB\n");
                              builder.append("totalMem : ");
                              builder.append(totalMem / 1024L);
                              builder.append(" KB\n");
                              builder.append("isLow: ");
                              builder.append(lowMemory);
                              builder.append("\n");
                              Runtime runtime = Runtime.getRuntime();
                              long maxMemory = runtime.maxMemory();
                              long totalMemory = runtime.totalMemory();
                              long freeMemory = runtime.freeMemory();
                              builder.append("Max Memory: ");
                              builder.append(maxMemory);
                              builder.append("\n");
                              builder.append("Allocated Memory: ");
                              builder.append(totalMemory);
                              builder.append("\n");
                              builder.append("Free Memory: ");
                              builder.append(freeMemory);
                              builder.append("\n");
                           } catch (Exception memoryException) {
                              memoryException.printStackTrace();
                           }

                           // The upload is given the server address and ini version, both empty
                           // strings when config is null.
                           UploadExceptionService.startUploadService(BaseApplication.getContext(), homeSite,
                                 error.getClass().getName(), detail,
                                 com.google.android.gms.internal.measurement.DeviceInfo.getVersionName(),
                                 "\n---log---\n" + logText + "\n---except---\n" + builder.toString());
                        }

                        // The builder is emptied before the loop calls Looper.loop again.
                        builder.delete(0, builder.length());
                        Objects.toString(error.fillInStackTrace());
                     }
                  }
               } catch (Exception exception) {
                  exception.printStackTrace();
               }
            }
         }
         case 24: {
            ScreenWakeJobService v2 = (ScreenWakeJobService) this.target;
            // A wake lock still held is released first, so the new one replaces it rather than
            // stacking. Level 1 is PARTIAL_WAKE_LOCK, and acquire times out after 600000 ms, which
            // is ten minutes. With no power manager, the old lock is left as it is.
            v2.powerManager = (PowerManager) v2.getSystemService("power");
            if (v2.powerManager != null) {
               PowerManager.WakeLock wakeLock = v2.wakeLock;
               if (wakeLock != null && wakeLock.isHeld()) {
                  v2.wakeLock.release();
               }

               v2.wakeLock = v2.powerManager.newWakeLock(1, "ScreenWakeJobService");
               v2.wakeLock.acquire(600000L);
            }
            return;
         }
         case 25: {
            ScreenWakeService v3 = (ScreenWakeService) this.target;
            // Same steps as kind 24, with this service's own wake lock tag.
            v3.powerManager = (PowerManager) v3.getSystemService("power");
            if (v3.powerManager != null) {
               PowerManager.WakeLock wakeLock = v3.wakeLock;
               if (wakeLock != null && wakeLock.isHeld()) {
                  v3.wakeLock.release();
               }

               v3.wakeLock = v3.powerManager.newWakeLock(1, "ScreenWakeService");
               v3.wakeLock.acquire(600000L);
            }
            return;
         }
         case 26:
            // Kinds 26 and 27 run the same StartupTask(12) and differ only in the role given to
            // the callback, 11 or 13.
            TaskManager.getInstance().execute(new StartupTask(12), new com.google.android.material.internal.MultiRoleCallback(this, 11));
            return;
         case 27:
            TaskManager.getInstance().execute(new StartupTask(12), new com.google.android.material.internal.MultiRoleCallback(this, 13));
            return;
         case 30: {
            // A login made on the registration page hands its account back to the login screen,
            // which started the page with request code 8.
            RegisterAccountActivity activity = ((LoginJsBridge) this.target).activity;
            Intent data = new Intent();
            data.putExtra("username", this.account[0]);
            data.putExtra("password", this.account[1]);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
            return;
         }
         case 28: {
            PendingRunnable pending = (PendingRunnable) this.target;
            ((View) ((ExpandableFabController) pending.owner).revealAnimator.target).setVisibility(View.INVISIBLE);
            ExpandableFabController controller = (ExpandableFabController) pending.owner;
            ArcScaleAnimator anchorAnimator = controller.anchorAnimator;
            int touchX = controller.touchX;
            int touchY = controller.touchY;
            int direction = controller.revealAnimator.handlerType == 1 ? 2 : 1;
            HideEndAction endAction = (HideEndAction) pending.payload;
            anchorAnimator.view.setVisibility(View.VISIBLE);
            anchorAnimator.animateAlongArc(touchX, touchY, direction, 0, -0.6F, endAction);
            return;
         }
         default: {
            // Runs for every kind without its own case, such as 29, anything above 30 or a
            // negative kind, so the target must be a WebActivity.
            WebActivity v4 = (WebActivity) this.target;
            // resumed makes this a one-time step per activity: the first call builds the web view
            // if needed and loads webUrl, and later calls do nothing.
            if (!v4.resumed) {
               v4.resumed = true;
               if (v4.webView == null) {
                  MutableContextWrapper contextWrapper = v4.contextWrapper;
                  // The view is built on the mutable wrapper, whose base context is then switched
                  // to v4.getContext().
                  v4.webView = new PackageWebview(contextWrapper, -1, true);
                  v4.contextWrapper.setBaseContext(v4.getContext());
                  v4.webView.setBlockNetworkImage(false);
                  v4.webView.setHorizontalScrollBarEnabled(false);
                  v4.webView.setVerticalScrollBarEnabled(false);
                  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                  v4.webView.setLayoutParams(params);
                  v4.webView.setOpenOptimization(false);
                  v4.webView.getSettings().setJavaScriptEnabled(true);
                  v4.webView.getSettings().setDomStorageEnabled(true);
                  v4.webView.getSettings().setLoadWithOverviewMode(true);
                  // Page script reaches JsPrintBridge under the name gc, which depends on
                  // JavaScript being enabled above.
                  v4.webView.addJavascriptInterface(new JsPrintBridge(v4), "gc");
                  // Cache mode 1 is LOAD_CACHE_ELSE_NETWORK: cached content is used even when it
                  // has expired.
                  v4.webView.getSettings().setCacheMode(1);
                  // Progress updates go to a MultiRoleCallback with role 26 that holds this
                  // runnable.
                  v4.webView.setOnWebViewProgressListener(new com.google.android.material.internal.MultiRoleCallback(this, 26));
                  v4.webContainer.addView(v4.webView);
               }
               v4.webView.loadUrl(v4.webUrl);
            }
            return;
         }
      }
   }

   /**
    * General constructor: any kind with any target, and no null check.
    */
   public ActionRunnable(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Kind 0; the boolean only picks this overload.
    */
   public ActionRunnable(UploadHolder target, boolean unused) {
      kind = 0;
      Objects.requireNonNull(target);
      this.target = target;
   }

   /**
    * A login reported by the registration page's script bridge; it always runs as kind 30, the
    * number passed only picks this overload.
    */
   public ActionRunnable(LoginJsBridge target, String username, String password, int unused) {
      kind = 30;
      this.target = target;
      this.account = new String[]{username, password};
   }

   /**
    * Kind 1, for an item wrapper whose binder starts the measurement service.
    */
   public ActionRunnable(ItemWrapper target) {
      kind = 1;
      Objects.requireNonNull(target);
      this.target = target;
   }

   /**
    * Kind 4; the options argument only picks this overload and is not stored.
    */
   public ActionRunnable(TriggerHandler target, UploadOptions options) {
      kind = 4;
      Objects.requireNonNull(target);
      this.target = target;
   }
}
