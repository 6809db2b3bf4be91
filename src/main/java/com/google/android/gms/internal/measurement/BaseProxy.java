package com.google.android.gms.internal.measurement;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of the binder proxies: writes the interface token and sends transactions to the remote
 * binder.
 */
public class BaseProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;
    public final int code;

    public BaseProxy(IBinder binder, String descriptor, int code) {
        this.binder = binder;
        this.descriptor = descriptor;
        this.code = code;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    /**
     * A new request parcel that starts with the interface token.
     */
    public final Parcel obtainRequest() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    /**
     * Sends the request and returns the reply; the request is recycled, the reply belongs to the
     * caller. A remote exception in the reply is thrown here.
     */
    public final Parcel transactAndReadException(Parcel data, int transaction) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(transaction, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException exception) {
            reply.recycle();
            throw exception;
        } finally {
            data.recycle();
        }
    }

    /**
     * Sends the request one way, without waiting for a reply.
     */
    public final void transactOneway(Parcel data) throws RemoteException {
        try {
            this.binder.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
