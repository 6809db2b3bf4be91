package binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

import app.prefs.BatchListener;
import app.prefs.ListSink;

/**
 * Client side of a list receiver in another process (GalveLorStub or PrintCallbackStub): call 1
 * carries bitmaps, call 2 strings, each after two ints, in the order the stubs read them.
 */
public final class RemoteListProxy implements BatchListener, ListSink {
    public final IBinder remote;
    public final String descriptor;

    public RemoteListProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Bitmaps for a GalveLorStub: id, then type.
     */
    @Override
    public void addItems(ArrayList items, int id, int type) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            data.writeInt(id);
            data.writeInt(type);
            data.writeTypedList(items);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Bitmaps for a PrintCallbackStub: task id, then the count.
     */
    @Override
    public void updateItems(int taskId, ArrayList items) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            data.writeInt(taskId);
            data.writeInt(items == null ? 0 : items.size());
            data.writeTypedList(items);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Strings for either stub: id, then type or status.
     */
    @Override
    public void removeItems(ArrayList items, int id, int type) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            data.writeInt(id);
            data.writeInt(type);
            data.writeStringList(items);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
