package app.prefs;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.galvelor.GalveLorStub;
import app.print.aidl.PrintCallbackStub;

/**
 * Main-process client of the app's two AIDL services, named by their descriptor: HtmlAidlService
 * in the email process (CallbackBinder) and ServerAidlService in the server process (WebBinder).
 * Both take the same transactions 1 to 3.
 */
public final class ServiceProxy implements ServiceCallback2, ServiceCallbackV2 {
    public final String descriptor;
    public IBinder remote;

    public ServiceProxy(String descriptor, IBinder remote) {
        this.descriptor = descriptor;
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void registerListener(GalveLorStub stub) throws RemoteException {
        register(stub);
    }

    @Override
    public void registerCallback(PrintCallbackStub stub) throws RemoteException {
        register(stub);
    }

    private void register(IBinder stub) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            data.writeStrongBinder(stub);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void notifyResult(int id, int code, String text) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            data.writeInt(id);
            data.writeInt(code);
            data.writeString(text);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void disconnect() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
