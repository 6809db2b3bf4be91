package app.measurement;

import app.time.Clock;

import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.AppInfo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The service side of the measurement: keeps the apps it knows, their conditional properties and
 * the packages waiting for a trigger notification.
 */
public final class TriggerHandler {
    public final AppRuntime runtime;
    public final Map<String, AppInfo> apps = new LinkedHashMap<>();
    public final Deque<String> pendingUris = new ArrayDeque<>();
    public List<Runnable> pendingRunnables;
    public UploadScheduler uploader;
    public UploadTask notifyTask;
    public long lastSentTime;
    public boolean started;
    // the upload components, set up by the controller's start task
    public ReceiverRegistry receivers;
    public StateChannel stateChannel = new StateChannel();
    public SourceStore store;
    public DeliveryBuffer delivery;
    public RetryPolicy retry;
    public ConfigFetcher fetcher;
    public UploadHolder holder;
    public int expectedCount;
    public int readyCount;
    public final AtomicBoolean ready = new AtomicBoolean();

    public TriggerHandler(AppRuntime runtime) {
        this.runtime = runtime;
    }

    public static void requireStarted(UploadScheduler uploader) {
        if (uploader == null) {
            throw new IllegalStateException("Upload Component not created");
        }
        if (!uploader.started) {
            throw new IllegalStateException("Component not initialized: ".concat(String.valueOf(uploader.getClass())));
        }
    }

    /**
     * Creates the uploader once.
     */
    public void ensureInitialized() {
        if (this.uploader == null) {
            this.uploader = new UploadScheduler(this);
            this.uploader.start();
        }
        this.started = true;
    }

    public void checkStarted() {
        if (!this.started) {
            throw new IllegalStateException("UploadController is not initialized");
        }
    }

    public TaskRunner getScheduler() {
        return this.runtime.taskRunner;
    }

    public TaskRunner getTaskRunner() {
        return this.runtime.taskRunner;
    }

    public Clock getClock() {
        return this.runtime.clock;
    }

    public Logger getLogger() {
        return this.runtime.logger;
    }

    public AppConfig getFlags() {
        return this.runtime.config;
    }

    /**
     * Starts the uploader and sends the waiting notifications.
     */
    public void startAll() {
        ensureInitialized();
        scheduleNext();
    }

    public AppInfo getAppInfo(String appId) {
        return this.apps.get(appId);
    }

    /**
     * Adds the property to its app, replacing one of the same name.
     */
    public void setConditionalProperty(zzah property, AppInfo appInfo) {
        ensureInitialized();
        List<zzah> list = this.uploader.conditionalProperties.get(property.m);
        if (list == null) {
            list = new ArrayList<>();
            this.uploader.conditionalProperties.put(property.m, list);
        }
        removeByName(list, property);
        list.add(property);
    }

    public void removeConditionalProperty(zzah property, AppInfo appInfo) {
        ensureInitialized();
        List<zzah> list = this.uploader.conditionalProperties.get(property.m);
        if (list != null) {
            removeByName(list, property);
        }
    }

    private static void removeByName(List<zzah> list, zzah property) {
        String name = property.o == null ? null : property.o.m;
        Iterator<zzah> it = list.iterator();
        while (it.hasNext()) {
            zzah old = it.next();
            String oldName = old.o == null ? null : old.o.m;
            if (name == null ? oldName == null : name.equals(oldName)) {
                it.remove();
            }
        }
    }

    /**
     * Runs the queued runnables in order; the list is empty afterwards.
     */
    public void processPending() {
        List<Runnable> runnables = this.pendingRunnables;
        if (runnables == null) {
            return;
        }
        this.pendingRunnables = new ArrayList<>();
        for (Runnable runnable : runnables) {
            runnable.run();
        }
    }

    /**
     * Runs the upload: the waiting packages are notified.
     */
    public void upload() {
        scheduleNext();
    }

    /**
     * While packages wait, the next notification goes out a second after the last.
     */
    public void scheduleNext() {
        if (this.pendingUris.isEmpty()) {
            return;
        }
        if (this.notifyTask == null) {
            this.notifyTask = new UploadTask(this, this.runtime);
        }
        this.notifyTask.reset();
        this.notifyTask.schedule(1000L);
    }
}
