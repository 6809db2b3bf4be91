/*
 * Binder endpoint for the GalveLorAidlInterface descriptor that turns incoming transactions into
 * calls on itself and then into scheduler messages or changes to AidlManageHandle state.
 * onTransact unmarshals code 1 into addItems with a Bitmap list and code 2 into removeItems with a
 * string list; both end in message 537 unless addItems takes one of its special paths.
 */
package app.galvelor;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

import app.dialog.TaskScheduler;
import app.prefs.BatchListener;

public final class GalveLorStub extends Binder implements BatchListener {
    public final AidlManageHandle manager;

    public GalveLorStub(AidlManageHandle handle) {
        this.manager = handle;
        // attachInterface registers this object so an in-process queryLocalInterface with this
        // descriptor returns it directly.
        attachInterface(this, "com.evsavex.base.GalveLorAidlInterface");
    }

    @Override
    public void addItems(ArrayList data, int callerId, int flags) {
        AidlManageHandle am = manager;
        // An unknown caller only gets an empty result back
        if (callerId != 0 && !TaskScheduler.getInstance().timer.hasEntry(callerId)) {
            try {
                am.clientCallback.notifyResult(callerId, 0, null);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // Flags 6 sends 541 and drops the data; flags 7 clears showing so AidlManageHandle.onAbort
        // stops rescheduling and can bind or release.
        if (flags == 6) {
            TaskScheduler.getInstance().sendMessage(null, 541, flags, 0);
        } else if (flags == 7) {
            am.showing = false;
        } else {
            TaskScheduler.getInstance().sendMessage(data, 537, flags, callerId);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void removeItems(ArrayList data, int callerId, int flags) {
        TaskScheduler.getInstance().sendMessage(data, 537, flags, callerId);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes in the user range from FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION must carry
        // this descriptor, or enforceInterface throws.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface("com.evsavex.base.GalveLorAidlInterface");
        }
        // 1598968902 is the interface transaction, which asks for the descriptor
        if (code != 1598968902) {
            if (code == 1) {
                // Reads follow the sender's write order: id, type, then the list.
                int id = data.readInt();
                int type = data.readInt();
                addItems(data.createTypedArrayList(Bitmap.CREATOR), id, type);
                reply.writeNoException();
                return true;
            }
            if (code != 2) {
                return super.onTransact(code, data, reply, flags);
            }
            int id2 = data.readInt();
            int type2 = data.readInt();
            removeItems(data.createStringArrayList(), id2, type2);
            reply.writeNoException();
            return true;
        }
        reply.writeString("com.evsavex.base.GalveLorAidlInterface");
        return true;
    }
}
