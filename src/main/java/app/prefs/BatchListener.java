/*
 * Binder interface with two batch calls, each taking a raw ArrayList and two ints and able to
 * throw RemoteException.
 */
package app.prefs;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface BatchListener extends IInterface {

    void addItems(ArrayList items, int i, int i2) throws RemoteException;

    void removeItems(ArrayList items, int i, int i2) throws RemoteException;
}
