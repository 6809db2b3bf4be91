/*
 * Wraps a byte array so it can be passed as a single object.
 */
package com.evsavex.gcprinter;

public final class BytePayload {
    public final byte[] data;

    public BytePayload(byte[] data) {
        this.data = data;
    }
}
