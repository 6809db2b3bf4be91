/*
 * Binder interface matching ServiceCallback2 except that its register call is named
 * registerCallback and takes a PrintCallbackStub.
 */
package app.prefs;

import android.os.IInterface;
import android.os.RemoteException;

import app.print.aidl.PrintCallbackStub;

public interface ServiceCallbackV2 extends IInterface {

    void disconnect() throws RemoteException;

    void notifyResult(int i, int i2, String str) throws RemoteException;

    void registerCallback(PrintCallbackStub printCallbackStub) throws RemoteException;
}
