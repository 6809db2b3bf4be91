/*
 * Binder callback interface with one call, setTriggerUris, taking a list.
 */
package app.measurement;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface TriggerListener extends IInterface {
    void setTriggerUris(List list) throws RemoteException;
}
