/*
 * Callback that takes an integer result code together with a byte array of data.
 */
package com.evsavex.gcprinter;

public interface DataCallback {
    void onDataResult(int resultCode, byte[] data);
}
