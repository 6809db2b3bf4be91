package parcelutil;

import android.os.IInterface;
import android.os.Parcel;

/**
 * Writes binder interfaces into parcels.
 */
public final class ParcelHelper {
    private ParcelHelper() {
    }

    /** Writes the interface's binder, or null for a null interface. */
    public static void writeInterface(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
