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
import com.google.android.gms.measurement.internal.zzr;

import java.util.List;

/**
 * Binder contract for the measurement service. Most calls take a zzr named app. getEventsByName,
 * getUserPropertiesFiltered and logInternalEvent take a package name instead, and getEventBytes
 * takes one next to a zzbg.
 */
public interface MeasurementService extends IInterface {
    void setEventFilter(zzr app, zzaf filter);

    void clearUserProperties(zzr app);

    void deleteAllData(zzr app);

    void disconnect(zzr app);

    void startUpload(zzr app);

    zzao getAppMetadata(zzr app);

    List getConditionalUserProperties(String prefix, String name, zzr app);

    List getEventsByName(String packageName, String prefix, String name);

    byte[] getEventBytes(zzbg event, String packageName);

    String getAppInstanceId(zzr app);

    List getUserPropertiesFiltered(String packageName, String prefix, String name, boolean includeInternal);

    List getUserProperties(String prefix, String name, boolean includeInternal, zzr app);

    void logEventBatch(zzbg event, zzr app);

    void logInternalEvent(long timestamp, String name, String value, String packageName);

    void logConditionalEvent(zzah conditionalEvent, zzr app);

    void registerEventListener(zzr app, zzoo options, EventListener listener);

    void setDefaultParameters(Bundle parameters, zzr app);

    void setFlags(zzr app);

    void requestTriggers(zzr app, Bundle bundle, TriggerListener listener);

    void resetData(zzr app);

    void setUserAttribute(zzpl attribute, zzr app);

    void unregisterListeners(zzr app);

    void setCurrentScreen(long screenId, String screenName, String screenClass, String packageName) throws RemoteException;
}
