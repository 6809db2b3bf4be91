package com.evsavex.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

import app.mivivia.SubUiRunner;
import app.prefs.ServiceCallbackV2;
import app.print.aidl.PrintCallbackStub;
import binder.MapCallbackBinder;
import binder.RemoteListProxy;

/**
 * The server process's service: the web screens there find the main process's print receiver in
 * its binder (listSink); the main process registers that receiver and sends the screens their
 * results through the same binder, across processes by transactions 1 to 3.
 */
public class ServerAidlService extends Service {
    public static final WebBinder binder = new WebBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * MapCallbackBinder that also serves IWebServiceAidlInterface.
     */
    public static final class WebBinder extends MapCallbackBinder implements ServiceCallbackV2 {
        public static final String DESCRIPTOR = "com.evsavex.base.IWebServiceAidlInterface";
        public static final String RECEIVER_DESCRIPTOR = "com.evsavex.base.IWebReceiveAidlInterface";

        public WebBinder() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void registerCallback(PrintCallbackStub stub) {
            listSink = stub;
        }

        /**
         * Hands the result to the web screen registered under id; id 0 goes to every screen.
         */
        @Override
        public void notifyResult(int id, int code, String text) {
            ArrayList<Object> targets = new ArrayList<>();
            synchronized (this) {
                if (handlerMap == null) {
                    return;
                }
                if (id == 0) {
                    targets.addAll(handlerMap.values());
                } else if (handlerMap.get(Integer.toString(id)) != null) {
                    targets.add(handlerMap.get(Integer.toString(id)));
                }
            }
            for (Object runner : targets) {
                ((SubUiRunner) runner).postResult(code, text);
            }
        }

        @Override
        public void disconnect() {
            listSink = null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case FIRST_CALL_TRANSACTION: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder receiver = data.readStrongBinder();
                    listSink = receiver == null ? null : new RemoteListProxy(receiver, RECEIVER_DESCRIPTOR);
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 1: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    int result = data.readInt();
                    notifyResult(id, result, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 2:
                    data.enforceInterface(DESCRIPTOR);
                    disconnect();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
