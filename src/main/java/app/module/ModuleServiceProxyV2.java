/*
 * A second Binder client stub on BaseProxy with two calls. Both write the same fields in the same
 * order: wrapper interface, name, version, then fallback interface. Each converts the reply's
 * strong binder with IObjectWrapper.Stub.asInterface and recycles the reply. The only difference
 * between them is the transaction code, 2 or 3.
 */
package app.module;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.BaseProxy;

import parcelutil.ParcelHelper;
import com.google.android.gms.dynamic.IObjectWrapper;

public final class ModuleServiceProxyV2 extends BaseProxy {
    public final IObjectWrapper newModuleV2(IObjectWrapper wrapper, String name, int version, IObjectWrapper fallback) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelHelper.writeInterface(data, wrapper);
        data.writeString(name);
        data.writeInt(version);
        ParcelHelper.writeInterface(data, fallback);
        // Both calls send identical parcels. Only code 2 versus 3 tells the remote side which
        // method to run.
        Parcel reply = transactAndReadException(data, 2);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final IObjectWrapper newModuleV2WithFallback(IObjectWrapper wrapper, String name, int version, IObjectWrapper fallback) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelHelper.writeInterface(data, wrapper);
        data.writeString(name);
        data.writeInt(version);
        ParcelHelper.writeInterface(data, fallback);
        // Code 3 selects the second remote method, with the same argument layout.
        Parcel reply = transactAndReadException(data, 3);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public ModuleServiceProxyV2(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
