/*
 * Runs one of many unrelated deferred actions, picked by the integer kind set at construction. The
 * two Object slots, payload and owner, hold types that depend on that kind and are cast back
 * inside run. Typed constructors fix the kind and slot order for the measurement cases 1 to 8 and
 * 11 to 14. The generic constructors accept any kind, which covers trigger results, task
 * continuations, listener delivery, UI work and the default Callable case. Kind 3 drives the whole
 * start-up of an AppRuntime in a fixed order, and a slot holding the wrong non-null type for its
 * kind fails with ClassCastException when run.
 */
package app.concurrent;

import app.measurement.AppComponent;
import app.measurement.AppDependencies;
import app.measurement.AppPreferences;
import app.measurement.AppRuntime;
import app.measurement.ActionRunnable;
import app.measurement.AppConfig;
import app.measurement.BaseComponent;
import app.measurement.BundleUtils;
import app.measurement.ClickListener;
import app.measurement.ConsentManager;
import app.measurement.ConsentSettings;
import app.measurement.ConsentType;
import app.measurement.ConsentState;
import app.measurement.ConsentStatus;
import app.measurement.ConsentSource;
import app.measurement.ConsentUpdateTask;
import app.measurement.DeferredTask;
import app.measurement.DmaTask;
import app.measurement.EventInterceptor;
import app.measurement.EventLogger;
import app.measurement.Flags2;
import app.measurement.GoogleAppIdReader;
import app.measurement.InitParams;
import app.measurement.JobHandler;
import app.measurement.JobSchedulerHelper;
import app.measurement.LogIdentity;
import app.measurement.LogSink;
import app.measurement.Logger;
import app.measurement.LongPreference;
import app.measurement.MeasurementService;
import app.measurement.PeriodicTask;
import app.measurement.PrefChangeListener;
import app.measurement.ReferrerRequest;
import app.measurement.ScheduledTask;
import app.measurement.ScreenInfo;
import app.measurement.ServiceConnector;
import app.measurement.ServiceEvents;
import app.measurement.SessionStarter;
import app.measurement.StorageComponent;
import app.measurement.StringPreference;
import app.measurement.TaskRunner;
import app.measurement.TriggerHandler;
import app.measurement.AppIdentity;

import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.widget.AppTextWatcher;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.i_2;
import androidx.recyclerview.widget.j_2;
import androidx.recyclerview.widget.ChangeInfo;
import androidx.recyclerview.widget.m_2;

import com.evsavex.gcprinter.GCAndroidPrint;
import com.evsavex.gcprinter.GCThreadListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.wrappers.Wrappers;
import com.google.android.gms.internal.measurement.InstallReferrerServiceProxy;
import com.google.android.gms.internal.measurement.InstallReferrerService;
import com.google.android.gms.internal.measurement.c9_2;
import com.google.android.gms.internal.measurement.BundleReceiver;
import com.google.android.gms.internal.measurement.DeviceInfo;
import com.google.android.gms.internal.measurement.BaseProxy;
import com.google.android.gms.internal.measurement.ParcelCodecs;
import com.google.android.gms.internal.measurement.zzdd;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzoh;
import com.google.android.gms.measurement.internal.AppInfo;
import com.google.android.gms.measurement.internal.AppReceiver;
import com.google.android.material.textfield.b_2;
import com.google.android.material.textfield.e;
import com.google.android.material.textfield.h_2;
import com.google.android.material.textfield.l_2;
import com.google.android.material.textfield.p_2;

import com.google.android.gms.common.internal.Preconditions;
import app.check.ConnectionScope;

import app.api.ApiClientHandler;
import app.client.ClientProxy;
import app.cache3.ViewHelper;
import app.util.AppUtils;
import app.path.FlagValue;
import app.http.ItemDispatcher;
import app.dispatch.ComponentHost;

import app.tasks.Continuation;
import app.tasks.OnCanceledListener;
import app.tasks.OnCompleteListener;
import app.tasks.OnFailureListener;
import app.tasks.OnSuccessListener;
import app.tasks.Task;
import app.tasks.ResultWrapper;
import app.tasks.TaskCompletionSource;
import app.tasks.TaskExecutor;
import app.tasks.TaskExecutors;
import app.tasks.TaskHolder;
import app.tasks.TaskResult;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * All three fields are final and set once. This lets one instance be handed to a runner again as
 * it stands, which kind 1 does when it re-posts itself from the main thread.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run and toString. Any value outside 0 to 28 falls to the default
     * branch, which treats owner as a Callable and payload as a TaskResult, so a wrong kind number
     * shows up as a cast failure rather than being ignored.
     */
    public final int kind;
    /**
     * Usually payload carries the data and owner the object acted on, but several kinds swap these
     * roles. Kind 9 keeps the trigger list in owner and the EventLogger in payload, kind 10 keeps
     * the new app id in owner, and kind 14 keeps the Runnable in owner and the handler in payload.
     */
    public final Object payload, owner;

    /**
     * Stores the arguments as given. Unlike the typed constructors further down, nothing here is
     * null-checked, so a null owner only fails once run dereferences it.
     */
    public DispatchRunnable(int kind, Object payload, Object owner) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }

    /**
     * Only i becomes the kind and the boolean is not stored, so this overload builds the same
     * object as the three-argument one with owner and payload passed in a different order.
     */
    public DispatchRunnable(Object owner, boolean kind, int i, Object payload) {
        this.kind = i;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Every branch ends in its own return or throw, so no case falls through into the next
        // one, and adding a case needs the same care.
        switch (this.kind) {
            case 0: {
                ClickListener clickListener = (ClickListener) this.owner;
                ServiceHandle serviceHandle = (ServiceHandle) this.payload;
                // A failed handle reports the ExecutionException's cause, not the wrapper, to
                // onFailure. A RuntimeException or Error thrown by getDone is passed on as is. In
                // both cases the method returns at once, so the trigger bookkeeping below runs
                // only when getDone completes normally.
                try {
                    serviceHandle.getDone();
                } catch (ExecutionException exception) {
                    clickListener.onFailure(exception.getCause());
                    return;
                } catch (RuntimeException | Error exception) {
                    clickListener.onFailure(exception);
                    return;
                }
                // On success the listener's link is the EventLogger. handleSuccess runs first,
                // then triggerReady is cleared and triggerState set to 1, the registered trigger
                // is logged at debug level, and processQueue is called again so the logger's queue
                // is processed with the new state.
                EventLogger eventLogger = (EventLogger) clickListener.link;
                eventLogger.ensureInit();
                clickListener.handleSuccess();
                eventLogger.triggerReady = false;
                eventLogger.triggerState = 1;
                Logger logger = ((AppRuntime) eventLogger.runtime).logger;
                AppRuntime.checkInitialized(logger);
                zzoh trigger = (zzoh) clickListener.value;
                logger.debug.logWithArg(trigger.m, "Successfully registered trigger URI");
                eventLogger.processQueue();
                return;
            }
            case 1: {
                AppDependencies appDependencies = (AppDependencies) this.payload;
                appDependencies.getClock();
                // getClock's result is discarded. When called on the main thread, the same
                // runnable is posted to the task runner and this call returns, so the real work
                // always happens off the main thread on that later run.
                if (FlagValue.isMainThread()) {
                    appDependencies.getTaskRunner().post(this);
                    return;
                }
                ScheduledTask scheduledTask = (ScheduledTask) this.owner;
                // scheduledTime is read and cleared before fire is called, so a task whose time is
                // already 0 when this runs is not fired. Running the same runnable twice without
                // rescheduling fires at most once.
                boolean isScheduled = scheduledTask.scheduledTime != 0L;
                scheduledTask.scheduledTime = 0L;
                if (isScheduled) {
                    scheduledTask.fire();
                }
                return;
            }
            case 2: {
                ReferrerRequest referrerRequest = (ReferrerRequest) this.owner;
                AppRuntime runtime = referrerRequest.client.runtime;
                TaskRunner taskRunner = runtime.taskRunner;
                AppRuntime.checkInitialized(taskRunner);
                taskRunner.ensureInit();
                // The request bundle holds only package_name. It is written as an optional Bundle
                // into the proxy's request parcel and sent with transaction code 1, and the reply
                // parcel is recycled right after its optional Bundle has been read.
                Bundle bundle = new Bundle();
                bundle.putString("package_name", referrerRequest.packageName);
                InstallReferrerService referrerService = (InstallReferrerService) this.payload;
                try {
                    BaseProxy referrerStub = (InstallReferrerServiceProxy) referrerService;
                    Parcel parcel = referrerStub.obtainRequest();
                    ParcelCodecs.writeOptional(parcel, bundle);
                    Parcel parcel2 = referrerStub.transactAndReadException(parcel, 1);
                    Bundle bundle2 = (Bundle) ParcelCodecs.readOptional(parcel2, Bundle.CREATOR);
                    parcel2.recycle();
                    // Only a null reply is reported. A non-null reply bundle is not used further
                    // in this branch.
                    if (bundle2 == null) {
                        Logger logger = runtime.logger;
                        AppRuntime.checkInitialized(logger);
                        logger.error.log("Install Referrer Service returned a null response");
                    }
                } catch (Exception exception) {
                    Logger logger = runtime.logger;
                    AppRuntime.checkInitialized(logger);
                    String message = exception.getMessage();
                    logger.error.logWithArg(message, "Exception occurred while retrieving the Install Referrer");
                }
                TaskRunner taskRunner2 = runtime.taskRunner;
                AppRuntime.checkInitialized(taskRunner2);
                taskRunner2.ensureInit();
                throw new IllegalStateException("Unexpected call on client side");
            }
            case 3: {
                AppRuntime appRuntime = (AppRuntime) this.owner;
                TaskRunner taskRunner = appRuntime.taskRunner;
                AppRuntime.checkInitialized(taskRunner);
                // Start-up runs only after the task runner passes its checks. The config's runtime
                // is touched only through getClass, whose result is unused.
                taskRunner.ensureInit();
                AppConfig appConfig = appRuntime.config;
                ((AppRuntime) appConfig.runtime).getClass();
                // Session starter, identity, storage and consent manager are each constructed,
                // initialized and stored on the runtime in this order. The identity stored here is
                // fetched again below as appIdentity2 to finish its one-time setup.
                SessionStarter sessionStarter = new SessionStarter(appRuntime);
                sessionStarter.start();
                appRuntime.sessionStarter = sessionStarter;
                InitParams initParams = (InitParams) this.payload;
                zzdd initInfo = initParams.initInfo;
                // Missing init info gives 0 as the third identity argument. Otherwise that
                // argument is taken from the init info object.
                long j = initInfo == null ? 0L : initInfo.m;
                AppIdentity appIdentity = new AppIdentity(appRuntime, initParams.gmpVersion, j);
                appIdentity.initialize();
                appRuntime.identity = appIdentity;
                StorageComponent storageComponent = new StorageComponent(appRuntime);
                storageComponent.initialize();
                appRuntime.storage = storageComponent;
                ConsentManager consentManager = new ConsentManager(appRuntime);
                consentManager.initialize();
                appRuntime.consentManager = consentManager;
                BundleUtils utils = appRuntime.utils;
                // Utils and preferences are reused from the runtime, not created here. A second
                // kind-3 run on the same runtime therefore reaches one of these checks and throws
                // IllegalStateException, because the first run set their initialized flags.
                if (utils.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                utils.ensureInit();
                // A SecureRandom draw of 0 is retried once. If the retry is 0 as well, a warning
                // is logged and that second value is still stored, so randomId ends up 0 only
                // after two zero draws in a row.
                Random random = new SecureRandom();
                long nextLong = random.nextLong();
                if (nextLong == 0L) {
                    nextLong = random.nextLong();
                    if (nextLong == 0L) {
                        Logger utilsLogger = ((AppRuntime) utils.runtime).logger;
                        AppRuntime.checkInitialized(utilsLogger);
                        utilsLogger.warning.log("Utils falling back to Random for random id");
                    }
                }
                utils.randomId.set(nextLong);
                AppRuntime utilsRuntime = (AppRuntime) utils.runtime;
                // Each component that finishes its one-time init increments the shared
                // initializedComponents counter. Near the end of this branch the counter is
                // compared with expectedComponents.
                utilsRuntime.initializedComponents.incrementAndGet();
                utils.initialized = true;
                AppPreferences appPreferences = appRuntime.preferences;
                if (appPreferences.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                // Opens the private measurement prefs file and records whether it had been opened
                // before. has_been_opened is written as true only when it was false, so the
                // in-memory hasBeenOpened is false only on the very first start.
                SharedPreferences sharedPreferences = ((AppRuntime) appPreferences.runtime).context
                        .getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
                appPreferences.sharedPreferences = sharedPreferences;
                appPreferences.hasBeenOpened = sharedPreferences.getBoolean("has_been_opened", false);
                if (!appPreferences.hasBeenOpened) {
                    SharedPreferences.Editor edit = appPreferences.sharedPreferences.edit();
                    edit.putBoolean("has_been_opened", true);
                    edit.apply();
                }
                // A negative interval flag value is clamped to 0 before the periodic task is
                // built. For example, a flag of -5 gives an interval of 0, while 3600000 is kept
                // as is.
                appPreferences.periodicTask = new PeriodicTask(appPreferences, Math.max(0L, ((Long) Flags2.prefsTaskInterval.get(null)).longValue()));
                ((AppRuntime) appPreferences.runtime).initializedComponents.incrementAndGet();
                appPreferences.initialized = true;
                AppIdentity appIdentity2 = appRuntime.identity;
                if (appIdentity2.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                AppRuntime identityRuntime = (AppRuntime) appIdentity2.runtime;
                Logger identityLogger = identityRuntime.logger;
                AppRuntime.checkInitialized(identityLogger);
                Long bundledSdkVersion = appIdentity2.bundledSdkVersion;
                Long dynamiteVersion = appIdentity2.dynamiteVersion;
                identityLogger.verbose.logWithArgs(bundledSdkVersion, "sdkVersion bundled with app, dynamiteVersion", dynamiteVersion);
                Context context = identityRuntime.context;
                String packageName = context.getPackageName();
                PackageManager packageManager = context.getPackageManager();
                Logger logger = identityRuntime.logger;
                // installerPackageName keeps "unknown" only when getInstallerPackageName throws
                // IllegalArgumentException. A null result becomes manual_install, and one specific
                // installer package name is mapped to the empty string.
                String installerPackageName = "unknown";
                String versionName;
                int versionCode;
                String appName;
                // Without a PackageManager, versionCode is Integer.MIN_VALUE, both name strings
                // are Unknown, and the installer stays unknown because it is never queried.
                if (packageManager == null) {
                    AppRuntime.checkInitialized(logger);
                    LogIdentity logIdentity = Logger.wrapAppId(packageName);
                    logger.error.logWithArg(logIdentity, "PackageManager is null, app identity information might be inaccurate. appId");
                    versionCode = Integer.MIN_VALUE;
                    versionName = "Unknown";
                    appName = "Unknown";
                } else {
                    versionName = "Unknown";
                    try {
                        installerPackageName = packageManager.getInstallerPackageName(packageName);
                    } catch (IllegalArgumentException exception) {
                        AppRuntime.checkInitialized(logger);
                        LogIdentity logIdentity = Logger.wrapAppId(packageName);
                        logger.error.logWithArg(logIdentity, "Error retrieving app installer package name. appId");
                    }
                    if (installerPackageName == null) {
                        installerPackageName = "manual_install";
                    } else if ("com.android.vending".equals(installerPackageName)) {
                        installerPackageName = "";
                    }
                    appName = "Unknown";
                    try {
                        // An empty or missing application label leaves appName as Unknown. A null
                        // PackageInfo gives the same defaults as a missing PackageManager. If the
                        // package is not found, versionName and appName keep Unknown and
                        // versionCode becomes Integer.MIN_VALUE.
                        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                        if (packageInfo != null) {
                            CharSequence applicationLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                            if (!TextUtils.isEmpty(applicationLabel)) {
                                appName = applicationLabel.toString();
                            } else {
                                appName = "Unknown";
                            }
                            versionName = packageInfo.versionName;
                            versionCode = packageInfo.versionCode;
                        } else {
                            versionCode = Integer.MIN_VALUE;
                            versionName = "Unknown";
                            appName = "Unknown";
                        }
                    } catch (PackageManager.NameNotFoundException exception) {
                        AppRuntime.checkInitialized(logger);
                        LogIdentity logIdentity = Logger.wrapAppId(packageName);
                        logger.error.logWithArgs(logIdentity, "Error retrieving package info. appId, appName", appName);
                        versionCode = Integer.MIN_VALUE;
                    }
                }
                appIdentity2.packageName = packageName;
                appIdentity2.installerPackageName = installerPackageName;
                appIdentity2.versionName = versionName;
                appIdentity2.versionCode = versionCode;
                appIdentity2.appName = appName;
                // installTime is always reset to 0 here, whatever the package info says.
                appIdentity2.installTime = 0L;
                // The measurement state is only logged at this point. States 0, 1, 3, 4, 6, 7 and
                // 8 each have their own message, and any other value logs both a disabled notice
                // and an internal error. The same g2 decides below whether the google app id is
                // logged.
                int g2 = identityRuntime.getMeasurementState();
                if (g2 == 0) {
                    AppRuntime.checkInitialized(logger);
                    logger.verbose.log("App measurement collection enabled");
                } else if (g2 == 1) {
                    AppRuntime.checkInitialized(logger);
                    logger.info.log("App measurement deactivated via the manifest");
                } else if (g2 != 3) {
                    if (g2 != 4) {
                        if (g2 != 6) {
                            if (g2 != 7) {
                                if (g2 != 8) {
                                    AppRuntime.checkInitialized(logger);
                                    logger.info.log("App measurement disabled");
                                    AppRuntime.checkInitialized(logger);
                                    logger.internalError.log("Invalid scion state in identity");
                                } else {
                                    AppRuntime.checkInitialized(logger);
                                    logger.info.log("App measurement disabled due to denied storage consent");
                                }
                            } else {
                                AppRuntime.checkInitialized(logger);
                                logger.info.log("App measurement disabled via the global data collection setting");
                            }
                        } else {
                            AppRuntime.checkInitialized(logger);
                            logger.notice.log("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics");
                        }
                    } else {
                        AppRuntime.checkInitialized(logger);
                        logger.info.log("App measurement disabled via the manifest");
                    }
                } else {
                    AppRuntime.checkInitialized(logger);
                    logger.info.log("App measurement disabled by setAnalyticsCollectionEnabled(false)");
                }
                // googleAppId is reset to the empty string first. It therefore stays empty when
                // the reader throws IllegalStateException or returns an empty value, and never
                // holds null afterwards.
                appIdentity2.googleAppId = "";
                try {
                    String googleAppId = GoogleAppIdReader.read(context, identityRuntime.appIdOverride);
                    appIdentity2.googleAppId = !TextUtils.isEmpty(googleAppId) ? googleAppId : "";
                    if (g2 == 0) {
                        AppRuntime.checkInitialized(logger);
                        logger.verbose.logWithArgs(appIdentity2.packageName, "App measurement enabled for app package, google app id", appIdentity2.googleAppId);
                    }
                } catch (IllegalStateException exception) {
                    AppRuntime.checkInitialized(logger);
                    LogIdentity logIdentity = Logger.wrapAppId(packageName);
                    logger.error.logWithArgs(logIdentity, "Fetching Google App Id failed with exception. appId", exception);
                }
                // The metadata key holds an int resource id of a string array. A null metadata
                // bundle, an absent key or a missing resource leaves list null, and
                // safelistedEvents is then stored as null.
                List<String> list = null;
                appIdentity2.safelistedEvents = null;
                AppConfig identityConfig = identityRuntime.config;
                identityConfig.getClass();
                Preconditions.checkNotEmpty("analytics.safelisted_events");
                BaseBundle metadata = identityConfig.getMetadata();
                AppRuntime configRuntime = (AppRuntime) identityConfig.runtime;
                Integer resourceId;
                if (metadata == null) {
                    Logger configLogger = configRuntime.logger;
                    AppRuntime.checkInitialized(configLogger);
                    configLogger.error.log("Failed to load metadata: Metadata bundle is null");
                    resourceId = null;
                } else if (metadata.containsKey("analytics.safelisted_events")) {
                    resourceId = metadata.getInt("analytics.safelisted_events");
                } else {
                    resourceId = null;
                }
                if (resourceId != null) {
                    try {
                        String[] stringArray = configRuntime.context.getResources().getStringArray(resourceId);
                        if (stringArray != null) {
                            list = Arrays.asList(stringArray);
                        }
                    } catch (Resources.NotFoundException exception) {
                        Logger configLogger = configRuntime.logger;
                        AppRuntime.checkInitialized(configLogger);
                        configLogger.error.logWithArg(exception, "Failed to load string array from metadata: resource not found");
                    }
                }
                // The list is kept only when it is absent or every entry is a valid event name.
                boolean useList = true;
                // An empty array is treated like an invalid one and leaves safelistedEvents null.
                // With three names where the second fails isValidEventName, the loop stops at that
                // name and the whole list is dropped, not just the bad entry.
                if (list != null) {
                    if (list.isEmpty()) {
                        AppRuntime.checkInitialized(logger);
                        logger.notice.log("Safelisted event list is empty. Ignoring");
                        useList = false;
                    } else {
                        Iterator<String> it = list.iterator();
                        while (it.hasNext()) {
                            String next = it.next();
                            BundleUtils eventUtils = identityRuntime.utils;
                            AppRuntime.checkInitialized(eventUtils);
                            if (!eventUtils.isValidEventName("safelisted event", next)) {
                                useList = false;
                                break;
                            }
                        }
                    }
                }
                if (useList) {
                    appIdentity2.safelistedEvents = list;
                }
                // instantApp is 1 or 0 from the instant-app check, and is forced to 0 when no
                // PackageManager was available.
                if (packageManager != null) {
                    appIdentity2.instantApp = ViewHelper.isInstantApp(context) ? 1 : 0;
                } else {
                    appIdentity2.instantApp = 0;
                }
                ((AppRuntime) appIdentity2.runtime).initializedComponents.incrementAndGet();
                appIdentity2.initialized = true;
                // The job helper is created and initialized, stored on the runtime, and only then
                // goes through the same once-only guard as the other components. The guard fires
                // only if initialize itself set the flag.
                JobSchedulerHelper jobSchedulerHelper = new JobSchedulerHelper(appRuntime);
                jobSchedulerHelper.initialize();
                appRuntime.jobHelper = jobSchedulerHelper;
                if (jobSchedulerHelper.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                // The scheduler is looked up by its system service name string and kept on the
                // helper for the scheduling done further down.
                jobSchedulerHelper.jobScheduler = (JobScheduler) ((AppRuntime) jobSchedulerHelper.runtime).context.getSystemService("jobscheduler");
                ((AppRuntime) jobSchedulerHelper.runtime).initializedComponents.incrementAndGet();
                jobSchedulerHelper.initialized = true;
                Logger runtimeLogger = appRuntime.logger;
                AppRuntime.checkInitialized(runtimeLogger);
                appConfig.getAppVersion();
                // getAppVersion's result is discarded. The version written to the log is this
                // fixed constant.
                Long version = 133005L;
                LogSink infoSink = runtimeLogger.info;
                infoSink.logWithArg(version, "App measurement initialized, version");
                AppRuntime.checkInitialized(runtimeLogger);
                infoSink.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                String appId = appIdentity.getAppId();
                // The hint message depends on whether the app id matches the configured debug app.
                // A match prints how to switch the faster debug mode off, anything else prints how
                // to switch it on for this app id.
                if (utils.matchesDebugApp(appId, appConfig.debugApp)) {
                    AppRuntime.checkInitialized(runtimeLogger);
                    infoSink.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
                } else {
                    AppRuntime.checkInitialized(runtimeLogger);
                    infoSink.log("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app ".concat(String.valueOf(appId)));
                }
                AppRuntime.checkInitialized(runtimeLogger);
                LogSink debugSink = runtimeLogger.debug;
                debugSink.log("Debug-level message logging enabled");
                int expectedComponents = appRuntime.expectedComponents;
                AtomicInteger initializedComponents = appRuntime.initializedComponents;
                int initializedCount = initializedComponents.get();
                LogSink errorSink = runtimeLogger.error;
                // A mismatch between expected and counted components is only logged with both
                // numbers. The runtime is still marked initialized on the next line. For example,
                // expecting 5 and counting 4 logs the error but start-up continues.
                if (expectedComponents != initializedCount) {
                    AppRuntime.checkInitialized(runtimeLogger);
                    errorSink.logWithArgs(appRuntime.expectedComponents, "Not all components initialized", initializedComponents.get());
                }
                appRuntime.initialized = true;
                TaskRunner workerRunner = appRuntime.taskRunner;
                AppRuntime.checkInitialized(workerRunner);
                workerRunner.ensureInit();
                AppRuntime.checkNotNull(appRuntime.jobHelper);
                int jobState = appRuntime.jobHelper.getSchedulingState();
                c9_2.a();
                boolean triggersEnabled = appConfig.isEnabled(null, Flags2.enableTriggerUris);
                // scheduleJob is true only for scheduling state 2. The receiver is registered when
                // that holds, or when trigger URIs are enabled and the trigger API level is
                // exactly 1.
                boolean scheduleJob = jobState == 2;
                boolean registerReceiver = false;
                if (triggersEnabled) {
                    utils.ensureInit();
                    if (utils.getTriggerApiLevel() == 1L) {
                        registerReceiver = true;
                    }
                }
                if (registerReceiver || scheduleJob) {
                    utils.ensureInit();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                    intentFilter.addAction("com.google.android.gms.measurement.BATCHES_AVAILABLE");
                    AppReceiver appReceiver = new AppReceiver(utilsRuntime);
                    Context context2 = utilsRuntime.context;
                    // The newer-platform check and the O-and-later check both register through
                    // ContextCompat with flag value 2. Older versions use the four-argument
                    // Context.registerReceiver with no permission and no handler.
                    if (AppUtils.isTiramisuOrNewer()) {
                        ContextCompat.registerReceiver(context2, appReceiver, intentFilter, null, null, 2);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.registerReceiver(context2, appReceiver, intentFilter, null, null, 2);
                    } else {
                        context2.registerReceiver(appReceiver, intentFilter, null, null);
                    }
                    Logger receiverLogger = utilsRuntime.logger;
                    AppRuntime.checkInitialized(receiverLogger);
                    receiverLogger.debug.log("Registered app receiver");
                    // The batch job is scheduled only after the receiver is registered and only
                    // when scheduleJob is set. Trigger-only registration schedules no job.
                    if (scheduleJob) {
                        AppRuntime.checkNotNull(appRuntime.jobHelper);
                        appRuntime.jobHelper.schedule((Long) Flags2.jobDelay.get(null));
                    }
                }
                ConsentSource consent = appPreferences.getConsentSettings();
                ConsentStatus adStorage = appConfig.getConsentDefault("google_analytics_default_allow_ad_storage", false);
                ConsentStatus analyticsStorage = appConfig.getConsentDefault("google_analytics_default_allow_analytics_storage", false);
                ConsentStatus uninitialized = ConsentStatus.UNINITIALIZED;
                ConsentType analyticsType = ConsentType.ANALYTICS_STORAGE;
                EventLogger eventLogger = appRuntime.eventLogger;
                ConsentSource defaults;
                // Manifest defaults for ad and analytics storage win only if at least one of them
                // is set and source -10 may override the stored consent_source, which reads as 100
                // when absent. Otherwise, with a non-empty GMP app id and a stored source of 0,
                // 10, 30 or 40, a bare source -10 consent is set with false, and the stored
                // consent is still used.
                if ((adStorage != uninitialized || analyticsStorage != uninitialized)
                        && ConsentSource.canOverride(-10, appPreferences.getPreferences().getInt("consent_source", 100))) {
                    EnumMap<ConsentType, ConsentStatus> storageMap = new EnumMap<>(ConsentType.class);
                    storageMap.put(ConsentType.AD_STORAGE, adStorage);
                    storageMap.put(analyticsType, analyticsStorage);
                    defaults = new ConsentSource(storageMap, -10);
                } else if (!TextUtils.isEmpty(appRuntime.getIdentity().getGmpAppId())) {
                    int source = consent.source;
                    if (source != 0 && source != 30 && source != 10 && source != 40) {
                        defaults = null;
                    } else {
                        AppRuntime.checkInitialized(eventLogger);
                        eventLogger.setConsent(new ConsentSource(-10), false);
                        defaults = null;
                    }
                } else {
                    defaults = null;
                }
                // When manifest defaults win, they are written with true and replace the stored
                // consent, so initConsent starts from the manifest values. Otherwise it starts
                // from the preferences.
                if (defaults != null) {
                    AppRuntime.checkInitialized(eventLogger);
                    eventLogger.setConsent(defaults, true);
                    consent = defaults;
                }
                AppRuntime.checkInitialized(eventLogger);
                eventLogger.initConsent(consent);
                appPreferences.ensureInit();
                int dmaSource = ConsentSettings.fromString(appPreferences.getPreferences().getString("dma_consent_settings", null)).source;
                // The ad personalization default is only logged. Of the two DMA-related manifest
                // defaults, only ad_user_data is applied below.
                ConsentStatus adPersonalization = appConfig.getConsentDefault("google_analytics_default_allow_ad_personalization_signals", true);
                LogSink verboseSink = runtimeLogger.verbose;
                if (adPersonalization != uninitialized) {
                    AppRuntime.checkInitialized(runtimeLogger);
                    verboseSink.logWithArg(adPersonalization, "Default ad personalization consent from Manifest");
                }
                ConsentStatus adUserData = appConfig.getConsentDefault("google_analytics_default_allow_ad_user_data", true);
                // The three paths exclude one another. First, a set ad_user_data default that may
                // override dmaSource is applied with source -10. Second, with a GMP app id and a
                // stored DMA source of 0 or 30, an all-null settings object with source -10 is
                // applied. Third, only when the GMP app id is empty, launch consent from the init
                // info bundle is considered with source 30.
                if (adUserData != uninitialized && ConsentSource.canOverride(-10, dmaSource)) {
                    AppRuntime.checkInitialized(eventLogger);
                    EnumMap<ConsentType, ConsentStatus> userDataMap = new EnumMap<>(ConsentType.class);
                    userDataMap.put(ConsentType.AD_USER_DATA, adUserData);
                    eventLogger.setDmaConsent(new ConsentSettings(userDataMap, -10, null, null), true);
                } else if (!TextUtils.isEmpty(appRuntime.getIdentity().getGmpAppId()) && (dmaSource == 0 || dmaSource == 30)) {
                    AppRuntime.checkInitialized(eventLogger);
                    eventLogger.setDmaConsent(new ConsentSettings((Boolean) null, -10, (Boolean) null, (String) null), true);
                } else if (TextUtils.isEmpty(appRuntime.getIdentity().getGmpAppId())) {
                    zzdd launchInfo = initParams.initInfo;
                    if (launchInfo != null) {
                        Bundle launchBundle = launchInfo.p;
                        if (launchBundle != null && ConsentSource.canOverride(30, dmaSource)) {
                            ConsentSettings launchSettings = ConsentSettings.fromBundle(30, launchBundle);
                            // Applied only when at least one value was actually set.
                            boolean hasValue = false;
                            Iterator values = launchSettings.values.values().iterator();
                            while (values.hasNext()) {
                                if ((ConsentStatus) values.next() != uninitialized) {
                                    hasValue = true;
                                    break;
                                }
                            }
                            if (hasValue) {
                                AppRuntime.checkInitialized(eventLogger);
                                eventLogger.setDmaConsent(launchSettings, true);
                            }
                        }
                    }
                }
                Boolean tcfEnabled = appConfig.getBooleanFlag("google_analytics_tcf_data_enabled");
                AppRuntime loggerRuntime = (AppRuntime) eventLogger.runtime;
                // A missing flag counts as enabled, so TCF handling is skipped only when the
                // manifest sets it explicitly to false.
                if (tcfEnabled == null || tcfEnabled) {
                    AppRuntime.checkInitialized(runtimeLogger);
                    debugSink.log("TCF client enabled.");
                    AppRuntime.checkInitialized(eventLogger);
                    eventLogger.ensureInit();
                    Logger eventLoggerLogger = loggerRuntime.logger;
                    AppRuntime.checkInitialized(eventLoggerLogger);
                    eventLoggerLogger.debug.log("Register tcfPrefChangeListener.");
                    // The listener and its deferred task are created once and kept for later runs.
                    // The listener is then registered on the TCF preferences, and refreshTcfData
                    // reads the current values at once instead of waiting for a change.
                    if (eventLogger.tcfListener == null) {
                        eventLogger.tcfUpdateTask = new DeferredTask(eventLogger, (AppDependencies) loggerRuntime, 2);
                        eventLogger.tcfListener = new PrefChangeListener(eventLogger);
                    }
                    AppPreferences tcfPreferences = loggerRuntime.preferences;
                    AppRuntime.checkInitialized(tcfPreferences);
                    tcfPreferences.getTcfPreferences().registerOnSharedPreferenceChangeListener(eventLogger.tcfListener);
                    AppRuntime.checkInitialized(eventLogger);
                    eventLogger.refreshTcfData();
                }
                LongPreference firstOpenTime = appPreferences.firstOpenTime;
                long storedFirstOpen = firstOpenTime.get();
                long startTime = appRuntime.startTime;
                // First open time is written only when the stored value is 0, and the runtime's
                // start time is used. An app-id change further down writes it again.
                if (storedFirstOpen == 0L) {
                    AppRuntime.checkInitialized(runtimeLogger);
                    verboseSink.logWithArg(startTime, "Persisting first open");
                    firstOpenTime.set(startTime);
                }
                AppRuntime.checkInitialized(eventLogger);
                ConsentState consentState = eventLogger.consentState;
                // Pending consent data in preferences is cleared only when the consent state both
                // has something pending and reports ready.
                if (consentState.hasPending() && consentState.isReady()) {
                    AppPreferences statePreferences = consentState.runtime.preferences;
                    AppRuntime.checkInitialized(statePreferences);
                    statePreferences.pendingConsentData.set(null);
                }
                // When uploads are impossible but measurement is enabled, missing permissions and
                // missing receiver or service entries are each reported before the final disabled
                // error. The receiver and service checks are skipped for instant-app callers and
                // in testing.
                if (!appRuntime.canUpload()) {
                    if (appRuntime.isEnabled()) {
                        if (!utils.hasPermission("android.permission.INTERNET")) {
                            AppRuntime.checkInitialized(runtimeLogger);
                            errorSink.log("App is missing INTERNET permission");
                        }
                        if (!utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                            AppRuntime.checkInitialized(runtimeLogger);
                            errorSink.log("App is missing ACCESS_NETWORK_STATE permission");
                        }
                        Context runtimeContext = appRuntime.context;
                        if (!Wrappers.packageManager(runtimeContext).isCallerInstantApp() && !appConfig.isTesting()) {
                            if (!BundleUtils.isReceiverEnabled(runtimeContext)) {
                                AppRuntime.checkInitialized(runtimeLogger);
                                errorSink.log("AppMeasurementReceiver not registered/enabled");
                            }
                            if (!BundleUtils.isServiceEnabled(runtimeContext)) {
                                AppRuntime.checkInitialized(runtimeLogger);
                                errorSink.log("AppMeasurementService not registered/enabled");
                            }
                        }
                        AppRuntime.checkInitialized(runtimeLogger);
                        errorSink.log("Uploading is not possible. App measurement disabled");
                    }
                } else {
                    // When the GMP app id changed since the last start, all prefs are cleared
                    // except measurement_enabled, which is read first and written back if it
                    // existed. Local data is then reset, the consent manager disconnects and
                    // reconnects, first open time restarts at startTime, and the instance id is
                    // cleared.
                    boolean emptyAppId = TextUtils.isEmpty(appRuntime.getIdentity().getGmpAppId());
                    StringPreference appInstanceId = appPreferences.appInstanceId;
                    if (!emptyAppId) {
                        String gmpAppId = appRuntime.getIdentity().getGmpAppId();
                        appPreferences.ensureInit();
                        String storedAppId = appPreferences.getPreferences().getString("gmp_app_id", null);
                        boolean emptyCurrent = TextUtils.isEmpty(gmpAppId);
                        boolean emptyStored = TextUtils.isEmpty(storedAppId);
                        // An empty stored id, as on a first start, skips the reset. The current id
                        // is still stored as gmp_app_id right after, so the next start has
                        // something to compare against.
                        if (!emptyCurrent && !emptyStored) {
                            Preconditions.checkNotNull(gmpAppId);
                            if (!gmpAppId.equals(storedAppId)) {
                                AppRuntime.checkInitialized(runtimeLogger);
                                infoSink.log("Rechecking which service to use due to a GMP App Id change");
                                appPreferences.ensureInit();
                                appPreferences.ensureInit();
                                Boolean measurementEnabled;
                                if (appPreferences.getPreferences().contains("measurement_enabled")) {
                                    measurementEnabled = appPreferences.getPreferences().getBoolean("measurement_enabled", true);
                                } else {
                                    measurementEnabled = null;
                                }
                                SharedPreferences.Editor clearEditor = appPreferences.getPreferences().edit();
                                clearEditor.clear();
                                clearEditor.apply();
                                if (measurementEnabled != null) {
                                    appPreferences.ensureInit();
                                    SharedPreferences.Editor enabledEditor = appPreferences.getPreferences().edit();
                                    enabledEditor.putBoolean("measurement_enabled", measurementEnabled);
                                    enabledEditor.apply();
                                }
                                appRuntime.getLocalStore().resetData();
                                appRuntime.consentManager.disconnect();
                                appRuntime.consentManager.connect();
                                firstOpenTime.set(startTime);
                                appInstanceId.set(null);
                            }
                        }
                        String currentAppId = appRuntime.getIdentity().getGmpAppId();
                        appPreferences.ensureInit();
                        SharedPreferences.Editor appIdEditor = appPreferences.getPreferences().edit();
                        appIdEditor.putString("gmp_app_id", currentAppId);
                        appIdEditor.apply();
                    }
                    // Without analytics storage consent, the stored app instance id is cleared
                    // before being copied, so the event logger's cache receives null.
                    if (!appPreferences.getConsentSettings().isGranted(analyticsType)) {
                        appInstanceId.set(null);
                    }
                    AppRuntime.checkInitialized(eventLogger);
                    String cachedId = appInstanceId.get();
                    eventLogger.cachedAppInstanceId.set(cachedId);
                    // Probes for the remote config class by name. When it cannot be loaded, any
                    // stored feature rollouts are cleared with a warning. When it loads, they are
                    // left untouched.
                    try {
                        utilsRuntime.context.getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                    } catch (ClassNotFoundException exception) {
                        StringPreference featureRollouts = appPreferences.featureRollouts;
                        if (!TextUtils.isEmpty(featureRollouts.get())) {
                            AppRuntime.checkInitialized(runtimeLogger);
                            runtimeLogger.warning.log("Remote config removed with active feature rollouts");
                            featureRollouts.set(null);
                        }
                    }
                    if (!TextUtils.isEmpty(appRuntime.getIdentity().getGmpAppId())) {
                        boolean enabled = appRuntime.isEnabled();
                        SharedPreferences deferredPreferences = appPreferences.sharedPreferences;
                        // The deferred-collection flag is written only when neither the prefs file
                        // nor the config already holds a setting. Its value is the inverse of
                        // isEnabled.
                        if ((deferredPreferences == null || !deferredPreferences.contains("deferred_analytics_collection")) && !appConfig.hasDeferredSetting()) {
                            appPreferences.setDeferredAnalyticsCollection(!enabled);
                        }
                        if (enabled) {
                            AppRuntime.checkInitialized(eventLogger);
                            eventLogger.startCollection();
                        }
                        AppComponent appComponent = appRuntime.appComponent;
                        AppRuntime.checkInitialized(appComponent);
                        appComponent.sessionTracker.start();
                        appRuntime.getConsentManager().fetchAppInstanceId(new AtomicReference<>());
                        appRuntime.getConsentManager().sendDefaultEventParameters(appPreferences.defaultEventParameters.getValue());
                    }
                }
                c9_2.a();
                if (appConfig.isEnabled(null, Flags2.enableTriggerUris)) {
                    utils.ensureInit();
                    if (utils.getTriggerApiLevel() == 1L) {
                        // The delay aims at a point after boot. It is the flag in seconds times
                        // 1000, plus 0 to 4999 ms of jitter, minus the time since boot, floored at
                        // 500 ms. With a flag of 30, an uptime of 10000 ms and a jitter of 2000,
                        // the delay is 30000 + 2000 - 10000 = 22000 ms. Long after boot it is 500.
                        long bootDelay = ((Integer) Flags2.triggerFetchBootDelay.get(null)).intValue() * 1000L + new Random().nextInt(5000);
                        appRuntime.clock.getClass();
                        long delay = Math.max(500L, bootDelay - SystemClock.elapsedRealtime());
                        if (delay > 500L) {
                            AppRuntime.checkInitialized(runtimeLogger);
                            verboseSink.logWithArg(delay, "Waiting to fetch trigger URIs until some time after boot. Delay in millis");
                        }
                        AppRuntime.checkInitialized(eventLogger);
                        eventLogger.ensureInit();
                        // The fetch task is created once per logger and then rescheduled with the
                        // new delay on every start.
                        if (eventLogger.triggerFetchTask == null) {
                            eventLogger.triggerFetchTask = new DeferredTask(eventLogger, (AppDependencies) loggerRuntime, 0);
                        }
                        eventLogger.triggerFetchTask.schedule(delay);
                    }
                }
                // Set last, so startupCompleted stays unset whenever any earlier step throws.
                appPreferences.startupCompleted.set(true);
                return;
            }
            case 4: {
                ServiceEvents serviceEvents = (ServiceEvents) this.owner;
                serviceEvents.handler.checkStarted();
                zzah zzahVar = (zzah) this.payload;
                Object t2 = zzahVar.o.t();
                TriggerHandler triggerHandler = serviceEvents.handler;
                // Whether the conditional property is removed or set depends on whether
                // zzahVar.o.t() returns null. In both paths a null appId fails checkNotNull, and
                // nothing happens when the handler has no AppInfo for that id.
                if (t2 == null) {
                    triggerHandler.getClass();
                    String appId = zzahVar.m;
                    Preconditions.checkNotNull(appId);
                    AppInfo appInfo = triggerHandler.getAppInfo(appId);
                    if (appInfo != null) {
                        triggerHandler.removeConditionalProperty(zzahVar, appInfo);
                    }
                    return;
                }
                triggerHandler.getClass();
                String appId = zzahVar.m;
                Preconditions.checkNotNull(appId);
                AppInfo appInfo2 = triggerHandler.getAppInfo(appId);
                if (appInfo2 != null) {
                    triggerHandler.setConditionalProperty(zzahVar, appInfo2);
                }
                return;
            }
            case 5: {
                BaseComponent component = (EventLogger) this.owner;
                AppComponent appComponent = ((AppRuntime) component.runtime).appComponent;
                AppRuntime.checkInitialized(appComponent);
                AppRuntime appRuntime6 = (AppRuntime) appComponent.runtime;
                AppPreferences appPreferences3 = appRuntime6.preferences;
                AppRuntime.checkInitialized(appPreferences3);
                Long sessionId;
                // The session id reaches the callback only if analytics storage is granted, the
                // session has not expired at the current wall-clock time, and the stored id is
                // non-zero.
                if (!appPreferences3.getConsentSettings().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    Logger logger = appRuntime6.logger;
                    AppRuntime.checkInitialized(logger);
                    logger.notice.log("Analytics storage consent denied; will not get session id");
                    sessionId = null;
                } else {
                    AppPreferences appPreferences4 = appRuntime6.preferences;
                    AppRuntime.checkInitialized(appPreferences4);
                    appRuntime6.clock.getClass();
                    if (appPreferences4.isSessionExpired(System.currentTimeMillis())) {
                        sessionId = null;
                    } else {
                        LongPreference storedSessionId = appPreferences4.sessionId;
                        sessionId = storedSessionId.get() != 0L ? Long.valueOf(storedSessionId.get()) : null;
                    }
                }
                AppRuntime appRuntime7 = (AppRuntime) component.runtime;
                BundleReceiver sessionCallback = (BundleReceiver) this.payload;
                if (sessionId != null) {
                    BundleUtils bundleUtils = appRuntime7.utils;
                    AppRuntime.checkInitialized(bundleUtils);
                    bundleUtils.sendLong(sessionCallback, sessionId);
                    return;
                }
                // In every other case the callback receives null. A RemoteException from that
                // delivery is logged and swallowed, while the sendLong path above has no such
                // catch.
                try {
                    sessionCallback.receive(null);
                    return;
                } catch (RemoteException exception) {
                    Logger logger = appRuntime7.logger;
                    AppRuntime.checkInitialized(logger);
                    logger.error.logWithArg(exception, "getSessionId failed with exception");
                    return;
                }
            }
            case 6: {
                ((EventLogger) this.owner).setMeasurementEnabled((Boolean) this.payload, true);
                return;
            }
            case 7: {
                BaseComponent component = (EventLogger) this.owner;
                AppRuntime appRuntime8 = (AppRuntime) component.runtime;
                AppPreferences appPreferences5 = appRuntime8.preferences;
                AppRuntime.checkInitialized(appPreferences5);
                appPreferences5.ensureInit();
                appPreferences5.ensureInit();
                ConsentSettings storedSettings = ConsentSettings.fromString(appPreferences5.getPreferences().getString("dma_consent_settings", null));
                ConsentSettings incomingSettings = (ConsentSettings) this.payload;
                int storedSource = storedSettings.source;
                int incomingSource = incomingSettings.source;
                // Incoming DMA settings replace the stored ones only when their source may
                // override the stored source. A rejected update writes nothing and logs only the
                // proposed source.
                boolean accepted = ConsentSource.canOverride(incomingSource, storedSource);
                Logger logger = appRuntime8.logger;
                if (accepted) {
                    SharedPreferences.Editor edit2 = appPreferences5.getPreferences().edit();
                    edit2.putString("dma_consent_settings", incomingSettings.serialized);
                    edit2.apply();
                    AppRuntime.checkInitialized(logger);
                    logger.verbose.logWithArg(incomingSettings, "Setting DMA consent(FE)");
                    AppRuntime appRuntime9 = (AppRuntime) component.runtime;
                    // After persisting, a DmaTask is queued when the consent manager supports DMA
                    // consent. Otherwise a consent update carrying freshly built AppInfo is
                    // queued, but only while connected, so a disconnected manager gets nothing
                    // until later.
                    if (appRuntime9.getConsentManager().supportsDmaConsent()) {
                        ConsentManager consentManager2 = appRuntime9.getConsentManager();
                        consentManager2.ensureInit();
                        consentManager2.checkInitialized();
                        consentManager2.enqueue(new DmaTask(consentManager2, 1));
                    } else {
                        ConsentManager consentManager3 = appRuntime9.getConsentManager();
                        consentManager3.ensureInit();
                        consentManager3.checkInitialized();
                        if (consentManager3.isConnected()) {
                            AppInfo appInfo = consentManager3.buildAppInfo(false);
                            consentManager3.enqueue(new ConsentUpdateTask(consentManager3, appInfo));
                        }
                    }
                } else {
                    AppRuntime.checkInitialized(logger);
                    Integer proposedSource = incomingSource;
                    logger.info.logWithArg(proposedSource, "Lower precedence consent source ignored, proposed source");
                }
                return;
            }
            case 8: {
                EventLogger eventLogger7 = ((AppMeasurementDynamiteService) this.owner).a.eventLogger;
                AppRuntime.checkInitialized(eventLogger7);
                ClickListener clickListener2 = (ClickListener) this.payload;
                eventLogger7.ensureInit();
                eventLogger7.checkInitialized();
                EventInterceptor currentInterceptor = eventLogger7.eventInterceptor;
                // Setting the same interceptor again is allowed. Replacing a different
                // interceptor, including with null, fails checkState unless none is set yet.
                if (clickListener2 != currentInterceptor) {
                    Preconditions.checkState(currentInterceptor == null, "EventInterceptor already set.");
                }
                eventLogger7.eventInterceptor = clickListener2;
                return;
            }
            case 9: {
                EventLogger eventLogger8 = (EventLogger) this.payload;
                eventLogger8.ensureInit();
                // Runs only on API 30 (R) and later. On older versions the trigger list is ignored
                // and the queue is not processed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    AppPreferences appPreferences6 = ((AppRuntime) eventLogger8.runtime).preferences;
                    AppRuntime.checkInitialized(appPreferences6);
                    SparseArray timestamps = appPreferences6.getTriggerUriTimestamps();
                    for (zzoh zzohVar : (List<zzoh>) this.owner) {
                        int triggerKey = zzohVar.o;
                        // Each trigger is queued unless timestamps already holds its key with a
                        // value not lower than the trigger's n. An equal stored value also skips
                        // it, so only strictly newer entries are added before processQueue runs.
                        if (timestamps.contains(triggerKey) && (Long) timestamps.get(triggerKey) >= zzohVar.n) {
                            continue;
                        }
                        eventLogger8.getPendingTriggers().add(zzohVar);
                    }
                    eventLogger8.processQueue();
                }
                return;
            }
            case 10: {
                AppRuntime appRuntime10 = (AppRuntime) ((EventLogger) this.payload).runtime;
                AppIdentity identity = appRuntime10.getIdentity();
                String oldAppId = identity.overrideAppId;
                String newAppId = (String) this.owner;
                // The identity is reset only when an override already existed and differs from the
                // new one. Setting the first override, when the old value is null, never resets.
                // Clearing an existing override to null counts as a change.
                boolean changed = oldAppId != null && !oldAppId.equals(newAppId);
                identity.overrideAppId = newAppId;
                if (changed) {
                    appRuntime10.getIdentity().resetIdentity();
                }
                return;
            }
            case 11: {
                ConsentManager consentManager = (ConsentManager) this.owner;
                MeasurementService service = consentManager.service;
                AppRuntime runtime = (AppRuntime) consentManager.runtime;
                // With no bound service the screen update is dropped and an error is logged.
                // Nothing is queued for later.
                if (service == null) {
                    Logger logger = runtime.logger;
                    AppRuntime.checkInitialized(logger);
                    logger.error.log("Failed to send current screen to service");
                    return;
                }
                try {
                    ScreenInfo screenInfo = (ScreenInfo) this.payload;
                    // A null ScreenInfo sends id 0 with null name and class. The idle timer is
                    // reset only after a successful send, so a RemoteException leaves it
                    // unchanged.
                    if (screenInfo == null) {
                        service.setCurrentScreen(0L, null, null, runtime.context.getPackageName());
                    } else {
                        service.setCurrentScreen(screenInfo.screenId, screenInfo.screenName, screenInfo.screenClass, runtime.context.getPackageName());
                    }
                    consentManager.resetIdleTimer();
                    return;
                } catch (RemoteException exception) {
                    Logger logger = runtime.logger;
                    AppRuntime.checkInitialized(logger);
                    logger.error.logWithArg(exception, "Failed to send current screen to the service");
                    return;
                }
            }
            case 12: {
                ((ServiceConnector) this.owner).manager.onServiceDisconnected((ComponentName) this.payload);
                return;
            }
            case 13: {
                ConsentManager manager = ((ServiceConnector) this.owner).manager;
                // The service reference is cleared before the error code is examined, so later
                // sends see no service in either outcome.
                manager.service = null;
                ConnectionResult connectionResult = (ConnectionResult) this.payload;
                // Any code other than 7777 goes straight to onConnectionFailed. For 7777,
                // ActionRunnable(this, 2) is scheduled after the reconnect-delay flag in
                // milliseconds, and a one-thread scheduled executor is created on first need and
                // reused after that.
                if (connectionResult.getErrorCode() != 7777) {
                    manager.onConnectionFailed();
                    return;
                }
                if (manager.executor == null) {
                    manager.executor = Executors.newScheduledThreadPool(1);
                }
                manager.executor.schedule(new ActionRunnable(this, 2), ((Long) Flags2.reconnectDelay.get(null)).longValue(), TimeUnit.MILLISECONDS);
                return;
            }
            case 14: {
                TriggerHandler triggerHandler = (TriggerHandler) this.payload;
                triggerHandler.checkStarted();
                triggerHandler.getScheduler().ensureInit();
                // The pending list is created lazily. The owner runnable is appended, and
                // processPending is called at once instead of waiting for another trigger.
                if (triggerHandler.pendingRunnables == null) {
                    triggerHandler.pendingRunnables = new ArrayList<>();
                }
                triggerHandler.pendingRunnables.add((Runnable) this.owner);
                triggerHandler.processPending();
                return;
            }
            case 15: {
                // The dispatcher's target must be a Service that also implements JobHandler. The
                // job parameters travel in owner.
                Service service = (Service) ((ItemDispatcher) this.payload).target;
                ((JobHandler) service).handleJob((JobParameters) this.owner);
                return;
            }
            case 16: {
                m_2 defaultItemAnimator = (m_2) this.owner;
                ArrayList arrayList = (ArrayList) this.payload;
                // For each change, the old view moves by the toX-fromX and toY-fromY deltas while
                // fading to alpha 0. The new view moves back to translation 0 while fading to
                // alpha 1. A missing holder on either side skips only that half, and both halves
                // use the same duration.
                Iterator it3 = arrayList.iterator();
                while (it3.hasNext()) {
                    ChangeInfo changeInfo = (ChangeInfo) it3.next();
                    defaultItemAnimator.getClass();
                    RecyclerView.ViewHolder viewHolder = changeInfo.oldHolder;
                    View view = viewHolder == null ? null : viewHolder.itemView;
                    RecyclerView.ViewHolder viewHolder2 = changeInfo.newHolder;
                    View view2 = viewHolder2 != null ? viewHolder2.itemView : null;
                    ArrayList arrayList2 = defaultItemAnimator.r;
                    long j2 = defaultItemAnimator.f;
                    if (view != null) {
                        ViewPropertyAnimator duration = view.animate().setDuration(j2);
                        arrayList2.add(changeInfo.oldHolder);
                        duration.translationX(changeInfo.toX - changeInfo.fromX);
                        duration.translationY(changeInfo.toY - changeInfo.fromY);
                        duration.alpha(0.0f).setListener(new i_2(defaultItemAnimator, changeInfo, duration, view)).start();
                    }
                    if (view2 != null) {
                        ViewPropertyAnimator animate = view2.animate();
                        arrayList2.add(changeInfo.newHolder);
                        animate.translationX(0.0f).translationY(0.0f).setDuration(j2).alpha(1.0f).setListener(new j_2(defaultItemAnimator, changeInfo, animate, view2)).start();
                    }
                }
                // The batch list is emptied and removed from the owner afterwards, so the same
                // batch cannot be animated twice.
                arrayList.clear();
                defaultItemAnimator.n.remove(arrayList);
                return;
            }
            case 17: {
                ClientConnection connectionClient = (ClientConnection) this.owner;
                ApiClientHandler clientHandler = (ApiClientHandler) connectionClient.manager.clients.get(connectionClient.apiKey);
                // Does nothing when no client handler is registered any more for this api key.
                if (clientHandler == null) {
                    return;
                }
                ConnectionResult connectionResult2 = (ConnectionResult) this.payload;
                // On success the client is marked connected. Clients that need sign-in fetch the
                // remote service only when an account accessor exists, using the connection's
                // scopes. Other clients request their own required scopes.
                if (connectionResult2.getErrorCode() == 0) {
                    connectionClient.connected = true;
                    ClientProxy proxy = connectionClient.apiClient;
                    if (proxy.requiresSignIn()) {
                        if (connectionClient.connected) {
                            ConnectionScope accountAccessor = connectionClient.accountAccessor;
                            if (accountAccessor != null) {
                                proxy.getRemoteService(accountAccessor, connectionClient.scopes);
                            }
                        }
                        return;
                    }
                    try {
                        proxy.getRemoteService(null, proxy.getRequiredScopes());
                        return;
                    } catch (SecurityException exception) {
                        proxy.disconnect("Failed to get service from broker.");
                        clientHandler.onConnectionFailed(new ConnectionResult(10), null);
                        return;
                    }
                }
                // Any non-zero result is passed to the handler unchanged, without touching the
                // connected flag.
                clientHandler.onConnectionFailed(connectionResult2, null);
                return;
            }
            case 18: {
                GCAndroidPrint printer = (GCAndroidPrint) this.payload;
                // The listener's thread is started only while the printer is not cancelled. A
                // cancelled printer leaves the listener untouched.
                if (!GCAndroidPrint.isCancelled(printer)) {
                    ((GCThreadListener) this.owner).onStartThread(GCAndroidPrint.getInitHelper(printer));
                }
                return;
            }
            case 19: {
                // Removes the watcher held by the owner's holder from the edit text.
                AppTextWatcher textWatcher = ((e) ((b_2) this.owner).b).e_2;
                EditText editText = (EditText) this.payload;
                editText.removeTextChangedListener(textWatcher);
                return;
            }
            case 20: {
                AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) this.payload;
                // The popup state is read once and handed to the owner's holder twice, as a call
                // argument and as a field value.
                boolean isPopupShowing = autoCompleteTextView.isPopupShowing();
                h_2 textWatcherHolder = (h_2) this.owner;
                ((l_2) textWatcherHolder.n).g(isPopupShowing);
                ((l_2) textWatcherHolder.n).j = isPopupShowing;
                return;
            }
            case 21: {
                // Removes the watcher held by the owner's holder from the auto-complete field.
                h_2 textWatcher2 = ((l_2) ((b_2) this.owner).b).e_2;
                ((AutoCompleteTextView) this.payload).removeTextChangedListener(textWatcher2);
                return;
            }
            case 22: {
                // Removes the watcher held by the owner's holder from the edit text.
                h_2 textWatcher3 = ((p_2) ((b_2) this.owner).b).e_2;
                ((EditText) this.payload).removeTextChangedListener(textWatcher3);
                return;
            }
            case 23: {
                // A canceled antecedent cancels the result without calling the continuation at
                // all.
                if (((TaskResult) this.payload).canceled) {
                    ((TaskHolder) this.owner).result.cancel();
                    return;
                }
                Object value;
                try {
                    value = ((TaskHolder) this.owner).continuation.apply((Task) this.payload);
                } catch (ResultWrapper wrapper) {
                    if (wrapper.getCause() instanceof Exception) {
                        ((TaskHolder) this.owner).result.setException((Exception) wrapper.getCause());
                        return;
                    }
                    ((TaskHolder) this.owner).result.setException(wrapper);
                    return;
                } catch (Exception exception) {
                    ((TaskHolder) this.owner).result.setException(exception);
                    return;
                }
                ((TaskHolder) this.owner).result.setResult(value);
                return;
            }
            case 24: {
                TaskHolder taskHolder = (TaskHolder) this.owner;
                Task task;
                try {
                    // Here the continuation returns a Task rather than a value. Its exceptions are
                    // handled as in kind 23, but a canceled antecedent is not checked first.
                    task = (Task) taskHolder.continuation.apply((Task) this.payload);
                } catch (ResultWrapper wrapper) {
                    if (wrapper.getCause() instanceof Exception) {
                        taskHolder.result.setException((Exception) wrapper.getCause());
                        return;
                    }
                    taskHolder.result.setException(wrapper);
                    return;
                } catch (Exception exception) {
                    taskHolder.result.setException(exception);
                    return;
                }
                // A null task fails the holder with NullPointerException. Otherwise the holder is
                // attached as success and failure listener on the immediate executor.
                if (task == null) {
                    taskHolder.onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                TaskExecutor executor = TaskExecutors.immediate;
                task.addOnSuccessListener(executor, taskHolder);
                task.addOnFailureListener(executor, taskHolder);
                TaskResult taskResult = (TaskResult) task;
                // The cancel listener is added straight to the task's listener list, so
                // flushIfComplete is needed to deliver to it when the returned task had already
                // finished.
                TaskCompletionSource canceledListener = new TaskCompletionSource(executor, (OnCanceledListener) taskHolder);
                taskResult.listeners.add(canceledListener);
                taskResult.flushIfComplete();
                return;
            }
            case 25: {
                // Each delivery holds the completion source's lock object, so the listener call
                // does not interleave with other code that uses the same lock.
                synchronized (((TaskCompletionSource) this.owner).source) {
                    ((OnCompleteListener) ((TaskCompletionSource) this.owner).listener).onComplete((Task) this.payload);
                }
                return;
            }
            case 26: {
                synchronized (((TaskCompletionSource) this.owner).source) {
                    OnFailureListener onFailureListener = (OnFailureListener) ((TaskCompletionSource) this.owner).listener;
                    // A null failure listener skips delivery. The antecedent's exception must be
                    // non-null, or checkNotNull throws.
                    if (onFailureListener != null) {
                        Exception exception = ((Task) this.payload).getException();
                        Preconditions.checkNotNull(exception);
                        onFailureListener.onFailure(exception);
                    }
                }
                return;
            }
            case 27: {
                synchronized (((TaskCompletionSource) this.owner).source) {
                    OnSuccessListener onSuccessListener = (OnSuccessListener) ((TaskCompletionSource) this.owner).listener;
                    // A null success listener skips delivery. Otherwise it receives the
                    // antecedent's result.
                    if (onSuccessListener != null) {
                        onSuccessListener.onSuccess(((Task) this.payload).getResult());
                    }
                }
                return;
            }
            case 28: {
                TaskCompletionSource completion = (TaskCompletionSource) this.owner;
                Task task;
                try {
                    // Works like kind 24, except that the continuation receives the antecedent's
                    // result and a CancellationException cancels the completion instead of failing
                    // it.
                    task = ((Continuation) completion.source).then(((Task) this.payload).getResult());
                } catch (ResultWrapper wrapper) {
                    if (wrapper.getCause() instanceof Exception) {
                        completion.onFailure((Exception) wrapper.getCause());
                        return;
                    }
                    completion.onFailure(wrapper);
                    return;
                } catch (CancellationException exception) {
                    completion.onCanceled();
                    return;
                } catch (Exception exception) {
                    completion.onFailure(exception);
                    return;
                }
                // A null task fails the completion. Otherwise the completion is attached as
                // success, failure and cancel listener, and flushIfComplete delivers at once when
                // the task has already finished.
                if (task == null) {
                    completion.onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                TaskExecutor executor2 = TaskExecutors.immediate;
                task.addOnSuccessListener(executor2, completion);
                task.addOnFailureListener(executor2, completion);
                TaskResult taskResult = (TaskResult) task;
                TaskCompletionSource canceledListener = new TaskCompletionSource(executor2, (OnCanceledListener) completion);
                taskResult.listeners.add(canceledListener);
                taskResult.flushIfComplete();
                return;
            }
            default: {
                TaskResult taskResult = (TaskResult) this.payload;
                try {
                    // Runs the Callable and stores its value. Exceptions are stored as they are,
                    // and any other Throwable, such as an Error, is wrapped in RuntimeException,
                    // so nothing escapes run.
                    taskResult.setResult(((Callable) this.owner).call());
                } catch (Exception exception) {
                    taskResult.setException(exception);
                } catch (Throwable th) {
                    taskResult.setException(new RuntimeException(th));
                }
                return;
            }
        }
    }

    @Override
    public String toString() {
        // Only kind 0 builds a custom description. It goes through a ComponentHost named after
        // this class, with the owner set as value on a newly linked ClickListener. Every other
        // kind uses Object.toString.
        switch (this.kind) {
            case 0: {
                ComponentHost helper = new ComponentHost(DispatchRunnable.class.getSimpleName(), 21);
                ClickListener clickListener = new ClickListener(23, false);
                ((ClickListener) helper.tertiary).link = clickListener;
                helper.tertiary = clickListener;
                clickListener.value = (ClickListener) this.owner;
                return helper.toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * The typed constructors check owner for null but never payload, so a null payload only
     * surfaces when its branch uses it.
     */
    public DispatchRunnable(AppRuntime owner, InitParams owner2) {
        this.kind = 3;
        this.payload = owner2;
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    public DispatchRunnable(ScheduledTask owner, AppDependencies owner2) {
        this.kind = 1;
        this.payload = owner2;
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    /**
     * The third argument is not stored. The request comes from owner alone.
     */
    public DispatchRunnable(ReferrerRequest owner, InstallReferrerService payload, ReferrerRequest referrerRequest) {
        this.kind = 2;
        this.payload = payload;
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    public DispatchRunnable(ServiceEvents owner, zzah owner2) {
        this.kind = 4;
        this.payload = owner2;
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    public DispatchRunnable(EventLogger owner, ConsentSettings owner2) {
        this.kind = 7;
        this.payload = owner2;
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    public DispatchRunnable(EventLogger owner, BundleReceiver owner2) {
        this.kind = 5;
        this.payload = owner2;
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    public DispatchRunnable(EventLogger owner, Boolean bool) {
        this.kind = 6;
        this.payload = bool;
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    public DispatchRunnable(ServiceConnector owner, ComponentName name) {
        this.kind = 12;
        this.payload = name;
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    public DispatchRunnable(ServiceConnector owner, ConnectionResult owner2) {
        this.kind = 13;
        this.payload = owner2;
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    public DispatchRunnable(ConsentManager owner, ScreenInfo owner2) {
        this.kind = 11;
        this.payload = owner2;
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    /**
     * The item dispatcher is only null-checked and not stored. The handler goes into payload and
     * the runnable to queue into owner.
     */
    public DispatchRunnable(ItemDispatcher itemDispatcher, TriggerHandler owner, Runnable payload) {
        this.kind = 14;
        this.payload = owner;
        this.owner = payload;
        Objects.requireNonNull(itemDispatcher);
    }

    /**
     * The service is null-checked and kept as owner. Its a field supplies the event logger when
     * kind 8 runs.
     */
    public DispatchRunnable(AppMeasurementDynamiteService owner, ClickListener payload) {
        this.kind = 8;
        this.payload = payload;
        Objects.requireNonNull(owner);
        this.owner = owner;
    }
}
