/*
 * Binder interface that removes items given a raw list and two ints, and updates items given an
 * int and a list.
 */
package app.prefs;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface ListSink extends IInterface {

    void removeItems(ArrayList list, int i, int i2) throws RemoteException;

    void updateItems(int i, ArrayList list) throws RemoteException;
}
