/*
 * A Binder client stub on BaseProxy. Each method builds a request Parcel, sends it with a fixed
 * transaction code and turns the reply's strong binder into an IObjectWrapper. Every call writes
 * the wrapper interface, then the name, then either a version int or a boolean-as-int plus a long.
 * One call adds a second interface at the end. The codes are 2, 8, 4 and 7, and the write order
 * must match what the remote side reads.
 */
package app.module;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.BaseProxy;

import parcelutil.ParcelHelper;
import com.google.android.gms.dynamic.IObjectWrapper;

public final class ModuleServiceProxy extends BaseProxy {
    public final IObjectWrapper newModule(IObjectWrapper wrapper, String name, int version) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelHelper.writeInterface(data, wrapper);
        data.writeString(name);
        data.writeInt(version);
        // The code passed here, 2, selects the remote method, and the reply Parcel comes back for
        // reading.
        Parcel reply = transactAndReadException(data, 2);
        // The binder is read before recycle, because a recycled Parcel must not be read again.
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final IObjectWrapper newModuleWithFallback(IObjectWrapper wrapper, String name, int version, IObjectWrapper fallback) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelHelper.writeInterface(data, wrapper);
        data.writeString(name);
        data.writeInt(version);
        // The fallback interface is written after the version, so this parcel carries one more
        // field than newModule's, under code 8.
        ParcelHelper.writeInterface(data, fallback);
        Parcel reply = transactAndReadException(data, 8);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final IObjectWrapper newModuleCompat(IObjectWrapper wrapper, String name, int version) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelHelper.writeInterface(data, wrapper);
        data.writeString(name);
        data.writeInt(version);
        // Same parcel layout as newModule, sent under code 4 instead of 2.
        Parcel reply = transactAndReadException(data, 4);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final IObjectWrapper newModuleWithLoad(IObjectWrapper wrapper, String name, boolean flag, long value) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelHelper.writeInterface(data, wrapper);
        data.writeString(name);
        // The boolean travels as an int, 1 for true and 0 for false, followed by the long.
        data.writeInt(flag ? 1 : 0);
        data.writeLong(value);
        Parcel reply = transactAndReadException(data, 7);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public ModuleServiceProxy(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
