package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;

import app.galvelor.GalveLorStub;
import app.mivivia.SubUiRunner;
import app.prefs.BatchListener;
import app.prefs.ServiceCallback2;

/**
 * The binder of HtmlAidlService (email process). The HTML order screens of that process register
 * here by their handler id and send their print results through it to the main process's
 * GalveLorStub; the main process registers that stub and sends each screen its result
 * (notifyResult) through the same object, across processes by transactions 1 to 3.
 */
public class CallbackBinder extends Binder implements ServiceCallback2 {
    public static final int flag = 1;
    public static final String DESCRIPTOR = "com.evsavex.base.HtmlServiceAidlInterface";
    public static final String LISTENER_DESCRIPTOR = "com.evsavex.base.GalveLorAidlInterface";

    public final HashMap<String, SubUiRunner> callbacks = new HashMap<>();
    public BatchListener listener;

    public CallbackBinder() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public synchronized void bindCallback(String key, SubUiRunner runner) {
        callbacks.put(key, runner);
    }

    public synchronized void unregisterCallback(String key) {
        callbacks.remove(key);
    }

    /**
     * A list of strings goes as removeItems, anything else (bitmaps or none) as addItems. Without
     * a registered listener the result is dropped.
     */
    public void onTaskResult(ArrayList list, int id, int status) throws RemoteException {
        BatchListener current = listener;
        if (current == null) {
            return;
        }
        if (list != null && !list.isEmpty() && list.get(0) instanceof String) {
            current.removeItems(list, id, status);
        } else {
            current.addItems(list, id, status);
        }
    }

    @Override
    public void registerListener(GalveLorStub stub) {
        listener = stub;
    }

    /**
     * Hands the result to the screen registered under id; id 0 goes to every screen.
     */
    @Override
    public void notifyResult(int id, int code, String text) {
        ArrayList<SubUiRunner> targets = new ArrayList<>();
        synchronized (this) {
            if (id == 0) {
                targets.addAll(callbacks.values());
            } else {
                SubUiRunner runner = callbacks.get(Integer.toString(id));
                if (runner != null) {
                    targets.add(runner);
                }
            }
        }
        for (SubUiRunner runner : targets) {
            runner.postResult(code, text);
        }
    }

    @Override
    public void disconnect() {
        listener = null;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case FIRST_CALL_TRANSACTION: {
                data.enforceInterface(DESCRIPTOR);
                IBinder binder = data.readStrongBinder();
                listener = binder == null ? null : new RemoteListProxy(binder, LISTENER_DESCRIPTOR);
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
