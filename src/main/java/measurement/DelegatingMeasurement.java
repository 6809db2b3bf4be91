package measurement;

import app.measurement.AppMeasurementInterface;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * Forwards every call unchanged to the delegate fixed at construction. Return values are the
 * delegate's own references. A null delegate fails on the first call.
 */
public final class DelegatingMeasurement extends BaseMeasurement {
    public final AppMeasurementInterface delegate;

    public DelegatingMeasurement(AppMeasurementInterface appMeasurementInterface) {
        this.delegate = appMeasurementInterface;
    }

    @Override
    public final void setConditionalUserProperty(Bundle bundle) {
        // The bundle is passed through unchanged. This class does no checking of its own.
        this.delegate.setConditionalUserProperty(bundle);
    }

    @Override
    public final void clearConditionalUserProperty(String str, String str2, Bundle bundle) {
        this.delegate.clearConditionalUserProperty(str, str2, bundle);
    }

    @Override
    public final List getConditionalUserProperties(String str, String str2) {
        return this.delegate.getConditionalUserProperties(str, str2);
    }

    @Override
    public final Map getUserProperties(String str, String str2, boolean z) {
        return this.delegate.getUserProperties(str, str2, z);
    }

    @Override
    public final String getAppInstanceId() {
        return this.delegate.getAppInstanceId();
    }

    @Override
    public final void beginAdUnitExposure(String str) {
        this.delegate.beginAdUnitExposure(str);
    }

    @Override
    public final void endAdUnitExposure(String str) {
        this.delegate.endAdUnitExposure(str);
    }

    @Override
    public final long generateEventId() {
        // The id comes entirely from the delegate. This class adds no counter or state.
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
    public final int getMaxUserProperties(String str) {
        return this.delegate.getMaxUserProperties(str);
    }

    @Override
    public final void logEvent(String str, String str2, Bundle bundle) {
        // Arguments are passed through in the same order. Nothing is buffered or dropped here.
        this.delegate.logEvent(str, str2, bundle);
    }
}
