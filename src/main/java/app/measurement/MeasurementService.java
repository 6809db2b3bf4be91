/*
 * Declares the binder calls a client makes to the measurement service: logging events and internal
 * events, and setting user attributes, screens, flags and default parameters. Other calls read app
 * metadata, the instance id, events and user properties, register event and trigger listeners, and
 * clear, reset or delete data.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzaf;
import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzao;
import com.google.android.gms.measurement.internal.zzbg;
import com.google.android.gms.measurement.internal.zzoo;
import com.google.android.gms.measurement.internal.zzpl;
import com.google.android.gms.measurement.internal.AppInfo;

import java.util.List;

/**
 * Binder contract for the measurement service. Most calls take a AppInfo named app. getEventsByName,
 * getUserPropertiesFiltered and logInternalEvent take a package name instead, and getEventBytes
 * takes one next to a zzbg.
 */
public interface MeasurementService extends IInterface {
    void setEventFilter(AppInfo app, zzaf filter);

    void clearUserProperties(AppInfo app);

    void deleteAllData(AppInfo app);

    void disconnect(AppInfo app);

    void startUpload(AppInfo app);

    zzao getAppMetadata(AppInfo app);

    List getConditionalUserProperties(String prefix, String name, AppInfo app);

    List getEventsByName(String packageName, String prefix, String name);

    byte[] getEventBytes(zzbg event, String packageName);

    String getAppInstanceId(AppInfo app);

    List getUserPropertiesFiltered(String packageName, String prefix, String name, boolean includeInternal);

    List getUserProperties(String prefix, String name, boolean includeInternal, AppInfo app);

    void logEventBatch(zzbg event, AppInfo app);

    void logInternalEvent(long timestamp, String name, String value, String packageName);

    void logConditionalEvent(zzah conditionalEvent, AppInfo app);

    void registerEventListener(AppInfo app, zzoo options, EventListener listener);

    void setDefaultParameters(Bundle parameters, AppInfo app);

    void setFlags(AppInfo app);

    /**
     * The listener here is the TriggerListener type, whose proxy sends a list through
     * setTriggerUris.
     */
    void requestTriggers(AppInfo app, Bundle bundle, TriggerListener listener);

    void resetData(AppInfo app);

    void setUserAttribute(zzpl attribute, AppInfo app);

    void unregisterListeners(AppInfo app);

    /**
     * This is the only method here that declares RemoteException.
     */
    void setCurrentScreen(long screenId, String screenName, String screenClass, String packageName) throws RemoteException;
}
