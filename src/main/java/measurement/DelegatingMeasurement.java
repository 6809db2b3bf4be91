/*
 * Wraps another AppMeasurementInterface and forwards each shown call to it unchanged, returning
 * the delegate's results as they come. Holds no state beyond the delegate reference, so behavior,
 * threading and null handling come from the wrapped object.
 */
package measurement;

import app.measurement.AppMeasurementInterface;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public final class DelegatingMeasurement extends BaseMeasurement {
    /**
     * Set once in the constructor and read by every method, so a null delegate makes each call
     * throw NullPointerException.
     */
    public final AppMeasurementInterface delegate;

    /**
     * Stores the given reference as is, with no null check or copy.
     */
    public DelegatingMeasurement(AppMeasurementInterface appMeasurementInterface) {
        this.delegate = appMeasurementInterface;
    }

    @Override
    public final void setConditionalUserProperty(Bundle bundle) {
        this.delegate.setConditionalUserProperty(bundle);
    }

    @Override
    public final void clearConditionalUserProperty(String name, String clearEventName, Bundle clearEventParams) {
        this.delegate.clearConditionalUserProperty(name, clearEventName, clearEventParams);
    }

    @Override
    public final List getConditionalUserProperties(String name, String prefix) {
        // The delegate's raw List is handed straight back, with no copy or element type check.
        return this.delegate.getConditionalUserProperties(name, prefix);
    }

    @Override
    public final Map getUserProperties(String origin, String prefix, boolean includeInternal) {
        return this.delegate.getUserProperties(origin, prefix, includeInternal);
    }

    @Override
    public final String getAppInstanceId() {
        return this.delegate.getAppInstanceId();
    }

    @Override
    public final void beginAdUnitExposure(String adUnitId) {
        this.delegate.beginAdUnitExposure(adUnitId);
    }

    @Override
    public final void endAdUnitExposure(String adUnitId) {
        this.delegate.endAdUnitExposure(adUnitId);
    }

    /**
     * The id is whatever the delegate returns; this class keeps no counter of its own.
     */
    @Override
    public final long generateEventId() {
        return this.delegate.generateEventId();
    }

    @Override
    public final String getCurrentScreenClass() {
        return this.delegate.getCurrentScreenClass();
    }

    @Override
    public final String getCurrentScreenName() {
        return this.delegate.getCurrentScreenName();
    }

    @Override
    public final String getGmpAppId() {
        return this.delegate.getGmpAppId();
    }

    @Override
    public final int getMaxUserProperties(String origin) {
        return this.delegate.getMaxUserProperties(origin);
    }

    @Override
    public final void logEvent(String origin, String name, Bundle params) {
        this.delegate.logEvent(origin, name, params);
    }
}
