package app.measurement;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.path.FlagValue;
import app.time.Clock;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The measurement runtime: holds the context, the clock and every component, and counts how many
 * components were created and how many finished their initialization.
 */
public final class AppRuntime implements AppDependencies {
    public final Context context;
    public final Clock clock;
    public final long startTime;
    public final AtomicInteger initializedComponents = new AtomicInteger();
    // Every component built on this runtime bumps this in its constructor.
    public int expectedComponents;
    public boolean initialized;
    public String appIdOverride;

    public AppConfig config;
    public AppPreferences preferences;
    public Logger logger;
    public TaskRunner taskRunner;
    public BundleUtils utils;
    public EventLogger eventLogger;
    public AppComponent appComponent;
    public AppIdentity identity;
    public StorageComponent storage;
    public ConsentManager consentManager;
    public JobSchedulerHelper jobHelper;
    public SessionStarter sessionStarter;
    public SessionTracker sessionTracker;
    public UserAttributes userAttributes;
    public ServiceBinder serviceBinder;
    public Boolean enabledOverride;
    public FlagValue flagValue;

    public AppRuntime(Context context, Clock clock) {
        this.context = context;
        this.clock = clock;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Throws unless the component exists and, when it has an init step, has finished it.
     */
    public static void checkInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
        if (component instanceof InitializableComponent && !((InitializableComponent) component).initialized) {
            throw new IllegalStateException("Component not initialized: ".concat(String.valueOf(component.getClass())));
        }
    }

    /**
     * Throws unless the component exists; its init step is not checked.
     */
    public static void checkNotNull(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    // The same checks under the names ItemDispatcher and ActionRunnable use.
    public static void checkLogger(Object component) {
        checkInitialized(component);
    }

    public static void checkStore(Object component) {
        checkInitialized(component);
    }

    public static void checkComponent(Object component) {
        checkInitialized(component);
    }

    public static void requireCreated(Object component) {
        checkNotNull(component);
    }

    public AppIdentity getIdentity() {
        checkInitialized(this.identity);
        return this.identity;
    }

    public ConsentManager getConsentManager() {
        checkInitialized(this.consentManager);
        return this.consentManager;
    }

    public SessionTracker getTracker() {
        checkNotNull(this.sessionTracker);
        return this.sessionTracker;
    }

    public ServiceBinder getServiceBinder() {
        checkInitialized(this.serviceBinder);
        return this.serviceBinder;
    }

    public StorageComponent getLocalStore() {
        checkInitialized(this.storage);
        return this.storage;
    }

    /**
     * 0 when collection is on; 1 or 4 when the manifest turns it off, 3 when the app turned it
     * off, 7 for the global setting and 8 when storage consent is denied.
     */
    public int getMeasurementState() {
        if (this.enabledOverride != null && !this.enabledOverride) {
            return 3;
        }
        Boolean deactivated = readManifestFlag("firebase_analytics_collection_deactivated");
        if (deactivated != null && deactivated) {
            return 1;
        }
        Boolean enabled = readManifestFlag("firebase_analytics_collection_enabled");
        if (enabled != null && !enabled) {
            return 4;
        }
        if (this.preferences != null && this.preferences.initialized
                && !this.preferences.getConsentSettings().isGranted(ConsentType.ANALYTICS_STORAGE)) {
            return 8;
        }
        return 0;
    }

    public boolean isEnabled() {
        return getMeasurementState() == 0;
    }

    /**
     * Uploading needs the INTERNET and network state permissions.
     */
    public boolean canUpload() {
        PackageManager pm = this.context.getPackageManager();
        String name = this.context.getPackageName();
        return pm != null
                && pm.checkPermission("android.permission.INTERNET", name) == PackageManager.PERMISSION_GRANTED
                && pm.checkPermission("android.permission.ACCESS_NETWORK_STATE", name) == PackageManager.PERMISSION_GRANTED;
    }

    private Boolean readManifestFlag(String key) {
        try {
            ApplicationInfo info = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return null;
            }
            return metaData.getBoolean(key);
        } catch (PackageManager.NameNotFoundException | RuntimeException exception) {
            return null;
        }
    }

    @Override
    public FlagValue getConfig() {
        return this.flagValue;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public Clock getClock() {
        return this.clock;
    }

    @Override
    public Logger getLogger() {
        return this.logger;
    }

    @Override
    public TaskRunner getTaskRunner() {
        return this.taskRunner;
    }
}
