/*
 * Client-side Binder proxy that turns each printer call into one blocking transaction on the
 * IBinder held in remote. Every method follows the same pattern: it obtains a request and a reply
 * Parcel, writes the interface token, and writes its arguments in a fixed order. It then calls
 * transact with a method-specific code, rethrows any remote exception through readException, reads
 * an optional int result, and recycles both parcels in finally. Most methods send an id first
 * after the token; registerCallback sends a binder instead, and release sends a single int. The
 * remote field must be set before any call, and the argument order and codes must match what the
 * remote side reads.
 */
package device.printer;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import callback.PrinterCallback;

public final class PrinterProxy implements DeviceHandle {

    /**
     * Every method transacts on this binder, and this class never assigns it, so callers must set
     * it before the first call or transact will fail with a NullPointerException.
     */
    public IBinder remote;

    /**
     * Sends id, a presence marker of 1, the descriptor's flattened form, x, y and flag as 1 or 0,
     * and returns true when the reply int is nonzero. The marker is written unconditionally and
     * the descriptor is dereferenced, so descriptor must be non-null.
     */
    public final boolean printBitmapDescriptor(int id, ParcelFileDescriptor descriptor, int x, int y, boolean flag) throws RemoteException {
        Parcel p = Parcel.obtain();
        Parcel q = Parcel.obtain();
        try {
            // The token lets the remote side check that the request was built for the same
            // interface before it reads any arguments.
            p.writeInterfaceToken("com.evsavex.administrator.generalprinter.IGcPrintInterface");
            p.writeInt(id);
            p.writeInt(1);
            descriptor.writeToParcel(p, 0);
            p.writeInt(x);
            p.writeInt(y);
            p.writeInt(flag ? 1 : 0);
            // Flags of 0 make this a two-way blocking call, so the reply parcel is filled before
            // readException runs; the boolean returned by transact is ignored.
            remote.transact(36, p, q, 0);
            // Must come before readInt because the reply starts with the exception header; a
            // remote failure surfaces here as a rethrown exception.
            q.readException();
            return q.readInt() != 0;
        } finally {
            // Both parcels return to the pool on every path, including when transact or
            // readException throws; the result has already been read by then.
            q.recycle();
            p.recycle();
        }
    }

    /**
     * Encodes enabled as 1 or 0 after id; any nonzero reply int, not only 1, becomes true.
     */
    public final boolean printText(int id, boolean enabled) throws RemoteException {
        Parcel p = Parcel.obtain();
        Parcel q = Parcel.obtain();
        try {
            p.writeInterfaceToken("com.evsavex.administrator.generalprinter.IGcPrintInterface");
            p.writeInt(id);
            p.writeInt(enabled ? 1 : 0);
            remote.transact(22, p, q, 0);
            q.readException();
            return q.readInt() != 0;
        } finally {
            q.recycle();
            p.recycle();
        }
    }

    /**
     * Forwards the second argument unchanged as a raw int under code 11, with no range check on
     * this side and no reply value beyond a possible rethrown exception.
     */
    public final void setLineSpacing(int id, int speed) throws RemoteException {
        Parcel p = Parcel.obtain();
        Parcel q = Parcel.obtain();
        try {
            p.writeInterfaceToken("com.evsavex.administrator.generalprinter.IGcPrintInterface");
            p.writeInt(id);
            p.writeInt(speed);
            remote.transact(11, p, q, 0);
            q.readException();
        } finally {
            q.recycle();
            p.recycle();
        }
    }

    /**
     * Same two-int layout as setLineSpacing, differing only in the transaction code.
     */
    public final void setDensity(int id, int density) throws RemoteException {
        Parcel p = Parcel.obtain();
        Parcel q = Parcel.obtain();
        try {
            p.writeInterfaceToken("com.evsavex.administrator.generalprinter.IGcPrintInterface");
            p.writeInt(id);
            p.writeInt(density);
            remote.transact(12, p, q, 0);
            q.readException();
        } finally {
            q.recycle();
            p.recycle();
        }
    }

    /**
     * Same two-int layout again, under code 13.
     */
    public final void setBarcodeWidth(int id, int type) throws RemoteException {
        Parcel p = Parcel.obtain();
        Parcel q = Parcel.obtain();
        try {
            p.writeInterfaceToken("com.evsavex.administrator.generalprinter.IGcPrintInterface");
            p.writeInt(id);
            p.writeInt(type);
            remote.transact(13, p, q, 0);
            q.readException();
        } finally {
            q.recycle();
            p.recycle();
        }
    }

    /**
     * Same two-int layout again, under code 14.
     */
    public final void setQrSize(int id, int style) throws RemoteException {
        Parcel p = Parcel.obtain();
        Parcel q = Parcel.obtain();
        try {
            p.writeInterfaceToken("com.evsavex.administrator.generalprinter.IGcPrintInterface");
            p.writeInt(id);
            p.writeInt(style);
            remote.transact(14, p, q, 0);
            q.readException();
        } finally {
            q.recycle();
            p.recycle();
        }
    }

    /**
     * Same two-int layout again, under code 8.
     */
    public final void setAlignment(int id, int alignment) throws RemoteException {
        Parcel p = Parcel.obtain();
        Parcel q = Parcel.obtain();
        try {
            p.writeInterfaceToken("com.evsavex.administrator.generalprinter.IGcPrintInterface");
            p.writeInt(id);
            p.writeInt(alignment);
            remote.transact(8, p, q, 0);
            q.readException();
        } finally {
            q.recycle();
            p.recycle();
        }
    }

    /**
     * Writes id, type, size, text, option, then a fixed null string, then data. Parcels are read
     * by position, so the null slot keeps data where the remote side expects it, and removing it
     * would shift the byte array. A null data array goes out as length -1.
     */
    public final boolean sendCommand(int id, int type, int size, String text, int option, byte[] data) throws RemoteException {
        Parcel p = Parcel.obtain();
        Parcel q = Parcel.obtain();
        try {
            p.writeInterfaceToken("com.evsavex.administrator.generalprinter.IGcPrintInterface");
            p.writeInt(id);
            p.writeInt(type);
            p.writeInt(size);
            p.writeString(text);
            p.writeInt(option);
            p.writeString(null);
            p.writeByteArray(data);
            remote.transact(34, p, q, 0);
            q.readException();
            return q.readInt() != 0;
        } finally {
            q.recycle();
            p.recycle();
        }
    }

    /**
     * Sends the four values in left, top, right, bottom order, and the remote reads them by
     * position; for example, left=0, top=5, right=100, bottom=40 goes out as id, 0, 5, 100, 40.
     */
    public final void drawRect(int id, int left, int top, int right, int bottom) throws RemoteException {
        Parcel p = Parcel.obtain();
        Parcel q = Parcel.obtain();
        try {
            p.writeInterfaceToken("com.evsavex.administrator.generalprinter.IGcPrintInterface");
            p.writeInt(id);
            p.writeInt(left);
            p.writeInt(top);
            p.writeInt(right);
            p.writeInt(bottom);
            remote.transact(15, p, q, 0);
            q.readException();
        } finally {
            q.recycle();
            p.recycle();
        }
    }

    public final void setFontSize(int id, int size) throws RemoteException {
        Parcel p = Parcel.obtain();
        Parcel q = Parcel.obtain();
        try {
            p.writeInterfaceToken("com.evsavex.administrator.generalprinter.IGcPrintInterface");
            p.writeInt(id);
            p.writeInt(size);
            remote.transact(20, p, q, 0);
            q.readException();
        } finally {
            q.recycle();
            p.recycle();
        }
    }

    /**
     * Writes x before y under code 10; nothing is read back.
     */
    public final void setPosition(int id, int x, int y) throws RemoteException {
        Parcel p = Parcel.obtain();
        Parcel q = Parcel.obtain();
        try {
            p.writeInterfaceToken("com.evsavex.administrator.generalprinter.IGcPrintInterface");
            p.writeInt(id);
            p.writeInt(x);
            p.writeInt(y);
            remote.transact(10, p, q, 0);
            q.readException();
        } finally {
            q.recycle();
            p.recycle();
        }
    }

    public final void setCharSpacing(int id, int charset) throws RemoteException {
        Parcel p = Parcel.obtain();
        Parcel q = Parcel.obtain();
        try {
            p.writeInterfaceToken("com.evsavex.administrator.generalprinter.IGcPrintInterface");
            p.writeInt(id);
            p.writeInt(charset);
            remote.transact(30, p, q, 0);
            q.readException();
        } finally {
            q.recycle();
            p.recycle();
        }
    }

    /**
     * Same five-int layout as drawRect under code 24, so the two methods differ only in the
     * transaction code.
     */
    public final void drawLine(int id, int left, int top, int right, int bottom) throws RemoteException {
        Parcel p = Parcel.obtain();
        Parcel q = Parcel.obtain();
        try {
            p.writeInterfaceToken("com.evsavex.administrator.generalprinter.IGcPrintInterface");
            p.writeInt(id);
            p.writeInt(left);
            p.writeInt(top);
            p.writeInt(right);
            p.writeInt(bottom);
            remote.transact(24, p, q, 0);
            q.readException();
        } finally {
            q.recycle();
            p.recycle();
        }
    }

    /**
     * Writes enabled as 1 or 0 like printText, but reads nothing back after the exception check.
     */
    public final void setCutPaper(int id, boolean enabled) throws RemoteException {
        Parcel p = Parcel.obtain();
        Parcel q = Parcel.obtain();
        try {
            p.writeInterfaceToken("com.evsavex.administrator.generalprinter.IGcPrintInterface");
            p.writeInt(id);
            p.writeInt(enabled ? 1 : 0);
            remote.transact(4, p, q, 0);
            q.readException();
        } finally {
            q.recycle();
            p.recycle();
        }
    }

    /**
     * Sends the second argument as a raw int under code 6.
     */
    public final void setTabStop(int id, int margin) throws RemoteException {
        Parcel p = Parcel.obtain();
        Parcel q = Parcel.obtain();
        try {
            p.writeInterfaceToken("com.evsavex.administrator.generalprinter.IGcPrintInterface");
            p.writeInt(id);
            p.writeInt(margin);
            remote.transact(6, p, q, 0);
            q.readException();
        } finally {
            q.recycle();
            p.recycle();
        }
    }

    /**
     * Returns the remote binder rather than this proxy, as a proxy's asBinder does in the Binder
     * framework.
     */
    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * Passes code through as-is and reports whether the reply int is nonzero.
     */
    public final boolean querySupport(int id, int code) throws RemoteException {
        Parcel p = Parcel.obtain();
        Parcel q = Parcel.obtain();
        try {
            p.writeInterfaceToken("com.evsavex.administrator.generalprinter.IGcPrintInterface");
            p.writeInt(id);
            p.writeInt(code);
            remote.transact(28, p, q, 0);
            q.readException();
            return q.readInt() != 0;
        } finally {
            q.recycle();
            p.recycle();
        }
    }

    /**
     * Writes name followed by a constant tail of int 0, null string, int 0, null string, int 0,
     * then returns the reply int unchanged. Callers cannot vary the tail through this method.
     */
    public final int addText(int id, String name) throws RemoteException {
        Parcel p = Parcel.obtain();
        Parcel q = Parcel.obtain();
        try {
            p.writeInterfaceToken("com.evsavex.administrator.generalprinter.IGcPrintInterface");
            p.writeInt(id);
            p.writeString(name);
            p.writeInt(0);
            p.writeString(null);
            p.writeInt(0);
            p.writeString(null);
            p.writeInt(0);
            remote.transact(21, p, q, 0);
            q.readException();
            return q.readInt();
        } finally {
            q.recycle();
            p.recycle();
        }
    }

    /**
     * No id precedes the callback; it goes out as a strong binder reference so the remote process
     * can call back into this one, and the reply int is returned as-is.
     */
    public final int registerCallback(PrinterCallback callback) throws RemoteException {
        Parcel p = Parcel.obtain();
        Parcel q = Parcel.obtain();
        try {
            p.writeInterfaceToken("com.evsavex.administrator.generalprinter.IGcPrintInterface");
            p.writeStrongBinder(callback);
            remote.transact(2, p, q, 0);
            q.readException();
            return q.readInt();
        } finally {
            q.recycle();
            p.recycle();
        }
    }

    /**
     * Releases the id; only that id follows the token.
     */
    public final void release(int copies) throws RemoteException {
        Parcel p = Parcel.obtain();
        Parcel q = Parcel.obtain();
        try {
            p.writeInterfaceToken("com.evsavex.administrator.generalprinter.IGcPrintInterface");
            p.writeInt(copies);
            // Code 3 carries no reply value, so only a rethrown remote exception shows a problem.
            remote.transact(3, p, q, 0);
            q.readException();
        } finally {
            q.recycle();
            p.recycle();
        }
    }

    /**
     * Writes a marker of 1 plus the flattened bitmap when bitmap is non-null, or only 0 when it is
     * null, so the remote can tell absence apart before reading x, y and flag. For example, a null
     * bitmap with x=10, y=20 and flag false sends id, 0, 10, 20, 0.
     */
    public final boolean printBitmap(int id, Bitmap bitmap, int x, int y, boolean flag) throws RemoteException {
        Parcel p = Parcel.obtain();
        Parcel q = Parcel.obtain();
        try {
            p.writeInterfaceToken("com.evsavex.administrator.generalprinter.IGcPrintInterface");
            p.writeInt(id);
            if (bitmap != null) {
                p.writeInt(1);
                bitmap.writeToParcel(p, 0);
            } else {
                p.writeInt(0);
            }
            p.writeInt(x);
            p.writeInt(y);
            p.writeInt(flag ? 1 : 0);
            remote.transact(25, p, q, 0);
            q.readException();
            return q.readInt() != 0;
        } finally {
            q.recycle();
            p.recycle();
        }
    }

}
