/*
 * Callback for service connection changes, print status codes and send results.
 */
package com.evsavex.gcprinter;

public interface ServiceCallback {

    void onServiceConnected();

    void onServiceDisconnected();

    void onPrintStatus(int code);

    void onSendFinish(boolean ret);
}
