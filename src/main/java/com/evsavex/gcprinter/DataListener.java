/*
 * Callback receiving a byte array together with a length value.
 */
package com.evsavex.gcprinter;

public interface DataListener {
    void onData(int length, byte[] data);
}
