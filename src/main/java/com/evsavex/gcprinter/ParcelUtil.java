package com.evsavex.gcprinter;

import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * File descriptors for handing bytes to the printer service in another process.
 */
public final class ParcelUtil {

    /**
     * Returns the read end of a pipe that delivers data, written from a thread named after
     * name, or null when no pipe can be made.
     */
    public static ParcelFileDescriptor createDescriptor(String name, final byte[] data) {
        final ParcelFileDescriptor[] pipe;
        try {
            pipe = ParcelFileDescriptor.createPipe();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]);
                try {
                    out.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeDescriptor(out, null);
                }
            }
        }, name).start();
        return pipe[0];
    }

    /**
     * Closes both, either may be null; errors on close are ignored.
     */
    public static void closeDescriptor(Closeable stream, ParcelFileDescriptor descriptor) {
        try {
            if (stream != null) {
                stream.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (IOException ignored) {
        }
    }
}
