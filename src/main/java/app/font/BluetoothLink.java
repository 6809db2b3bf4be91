package app.font;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The Bluetooth link of a BluetoothPrinter: address, adapter, input and output
 * streams and the RFCOMM socket. kind 6 is the printer link.
 */
public final class BluetoothLink {
    public final int kind;
    public Object address;
    public Object adapter;
    public Object input;
    public Object output;
    public Object socket;

    public BluetoothLink(int kind) {
        this.kind = kind;
    }

    /**
     * Writes the first len bytes of data to the output stream. false when there is no stream or
     * the write fails, which ends the caller's print loop.
     */
    public final boolean write(int len, byte[] data) {
        OutputStream out = (OutputStream) this.output;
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
