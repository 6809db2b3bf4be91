/*
 * Binder interface to disconnect, report a result as two ints and a string, and register a
 * GalveLorStub; each call may throw RemoteException.
 */
package app.prefs;

import android.os.IInterface;
import android.os.RemoteException;

import app.galvelor.GalveLorStub;

public interface ServiceCallback2 extends IInterface {

    void disconnect() throws RemoteException;

    void notifyResult(int i, int i2, String str) throws RemoteException;

    void registerListener(GalveLorStub galveLorStub) throws RemoteException;
}
