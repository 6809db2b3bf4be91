package app.font;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The Bluetooth link of a BluetoothPrinter: n the device address, o the adapter, p the input
 * stream, q the output stream and r the RFCOMM socket. kind 6 is the printer link.
 */
public final class e {
    public final int kind;
    public Object n;
    public Object o;
    public Object p;
    public Object q;
    public Object r;

    public e(int kind) {
        this.kind = kind;
    }

    /**
     * Writes the first len bytes of data to the output stream. false when there is no stream or
     * the write fails, which ends the caller's print loop.
     */
    public final boolean a(int len, byte[] data) {
        OutputStream out = (OutputStream) this.q;
        if (out == null) {
            return false;
        }
        try {
            out.write(data, 0, len);
            out.flush();
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
