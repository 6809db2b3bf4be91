/*
 * Client-side binder proxy for TriggerListener: setTriggerUris writes the list into a request
 * parcel with writeTypedList and passes it to transactOneway.
 */
package app.measurement;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.BaseProxy;

import java.util.List;

public final class TriggerListenerStub extends BaseProxy implements TriggerListener {
    public TriggerListenerStub(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }

    @Override
    public final void setTriggerUris(List list) throws RemoteException {
        Parcel parcel = obtainRequest();
        parcel.writeTypedList(list);
        transactOneway(parcel);
    }
}
