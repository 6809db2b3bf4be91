/*
 * Declares the app-facing measurement calls: marking the start and end of ad unit exposure,
 * generating event ids, reading app and screen identifiers, logging events, and reading, setting
 * or clearing user properties, plain or conditional.
 */
package app.measurement;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface AppMeasurementInterface {
    void beginAdUnitExposure(String adUnitId);

    void endAdUnitExposure(String adUnitId);

    long generateEventId();

    String getAppInstanceId();

    List getConditionalUserProperties(String name, String prefix);

    String getCurrentScreenClass();

    String getCurrentScreenName();

    String getGmpAppId();

    int getMaxUserProperties(String origin);

    Map getUserProperties(String origin, String prefix, boolean includeInternal);

    void logEvent(String origin, String name, Bundle params);

    void setConditionalUserProperty(Bundle properties);

    void clearConditionalUserProperty(String name, String clearEventName, Bundle clearEventParams);
}
