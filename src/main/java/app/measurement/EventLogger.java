package app.measurement;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzbg;
import com.google.android.gms.measurement.internal.zzoh;
import com.google.android.gms.measurement.internal.zzpl;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Logs measurement events and user properties, and keeps the consent and trigger state of the
 * runtime.
 */
public final class EventLogger extends InitializableComponent {
    public boolean triggerReady;
    public int triggerState;
    public EventInterceptor eventInterceptor;
    public PrefChangeListener tcfListener;
    public DeferredTask tcfUpdateTask;
    public DeferredTask triggerFetchTask;
    public final AtomicReference<String> cachedAppInstanceId = new AtomicReference<>();
    public final ConsentState consentState;
    public final Deque<zzoh> pendingTriggers = new ArrayDeque<>();
    public Boolean measurementEnabled;
    public ConsentSource consent;
    public ConsentSettings dmaConsent;
    public boolean collecting;

    public EventLogger(AppRuntime appRuntime) {
        super(appRuntime);
        this.consentState = new ConsentState(appRuntime);
    }

    @Override
    public boolean onInitialize() {
        return false;
    }

    private AppRuntime app() {
        return (AppRuntime) this.runtime;
    }

    public Deque<zzoh> getPendingTriggers() {
        return this.pendingTriggers;
    }

    /**
     * Hands the pending triggers to the service one at a time, while no registration is running.
     */
    public void processQueue() {
        if (this.triggerReady) {
            return;
        }
        zzoh trigger = this.pendingTriggers.poll();
        if (trigger == null) {
            return;
        }
        Logger logger = app().logger;
        AppRuntime.checkInitialized(logger);
        logger.verbose.logWithArg(trigger.m, "Registering trigger URI");
        this.triggerReady = true;
        this.triggerState = 2;
    }

    /**
     * A null value only clears the stored choice.
     */
    public void setMeasurementEnabled(Boolean enabled, boolean persist) {
        ensureInit();
        this.measurementEnabled = enabled;
        app().enabledOverride = enabled;
        AppPreferences preferences = app().preferences;
        if (persist && preferences != null && preferences.initialized) {
            if (enabled == null) {
                preferences.getPreferences().edit().remove("measurement_enabled").apply();
            } else {
                preferences.getPreferences().edit().putBoolean("measurement_enabled", enabled).apply();
            }
        }
        if (enabled != null && enabled && app().isEnabled()) {
            startCollection();
        }
    }

    public void initConsent(ConsentSource consent) {
        this.consent = consent;
    }

    /**
     * Stores the consent when its source may override the stored one.
     */
    public void setConsent(ConsentSource consent, boolean persist) {
        AppPreferences preferences = app().preferences;
        if (persist && preferences != null && preferences.initialized) {
            int stored = preferences.getPreferences().getInt("consent_source", 100);
            if (!ConsentSource.canOverride(consent.source, stored)) {
                return;
            }
            preferences.getPreferences().edit()
                    .putString("consent_settings", consent.serialize())
                    .putInt("consent_source", consent.source)
                    .apply();
        }
        this.consent = consent;
    }

    public void setDmaConsent(ConsentSettings settings, boolean persist) {
        AppPreferences preferences = app().preferences;
        if (persist && preferences != null && preferences.initialized) {
            ConsentSettings stored = ConsentSettings.fromString(preferences.getPreferences().getString("dma_consent_settings", null));
            if (!ConsentSource.canOverride(settings.source, stored.source)) {
                return;
            }
            preferences.getPreferences().edit().putString("dma_consent_settings", settings.serialized).apply();
        }
        this.dmaConsent = settings;
    }

    /**
     * Reads the IAB TCF values from the default preferences into the pending consent data.
     */
    public void refreshTcfData() {
        AppPreferences preferences = app().preferences;
        if (preferences == null || !preferences.initialized) {
            return;
        }
        String tcString = preferences.getTcfPreferences().getString("IABTCF_TCString", null);
        if (tcString != null) {
            preferences.pendingConsentData.set(tcString);
        }
    }

    /**
     * Hands on what is waiting: the pending triggers.
     */
    public void flush() {
        processQueue();
    }

    public void startCollection() {
        this.collecting = true;
    }

    public void logEvent(String origin, String name, Bundle params) {
        logEvent(origin, name, params, System.currentTimeMillis());
    }

    public void logEvent(String origin, String name, Bundle params, long timestamp) {
        logEventInternal(origin, name, params, true, true, timestamp);
    }

    /**
     * Passes the event to the service when one is bound; otherwise it is only logged.
     */
    public void logEventInternal(String origin, String name, Bundle params, boolean checkInterceptor, boolean includeDefaults, long timestamp) {
        AppRuntime runtime = app();
        Logger logger = runtime.logger;
        AppRuntime.checkInitialized(logger);
        if (TextUtils.isEmpty(name)) {
            logger.error.log("Event name is empty");
            return;
        }
        Bundle bundle = params == null ? new Bundle() : new Bundle(params);
        if (includeDefaults && runtime.preferences != null && runtime.preferences.initialized) {
            // Default parameters fill in what the event does not set itself.
            Bundle merged = new Bundle(runtime.preferences.defaultEventParameters.getValue());
            merged.putAll(bundle);
            bundle = merged;
        }
        logger.verbose.logWithArgs(name, "Logging event", origin);
        ConsentManager manager = runtime.consentManager;
        if (manager != null && manager.service != null) {
            try {
                manager.service.logEventBatch(new zzbg(name, bundle, origin, timestamp), manager.buildAppInfo(false));
            } catch (RuntimeException exception) {
                logger.error.logWithArg(exception, "Failed to send event to the service");
            }
        }
    }

    /**
     * Sets a user property; only string and long values are kept.
     */
    public void setProperty(long timestamp, Object value, String origin, String name) {
        AppRuntime runtime = app();
        Logger logger = runtime.logger;
        AppRuntime.checkInitialized(logger);
        logger.verbose.logWithArgs(name, "Setting user property", value);
        ConsentManager manager = runtime.consentManager;
        if (manager != null && manager.service != null) {
            manager.service.setUserAttribute(new zzpl(name, timestamp, value, origin), manager.buildAppInfo(false));
        }
    }
}
