package com.evsavex.gcprinter;

/**
 * Runs the print loop for GCAndroidPrint when it has no thread of its own (autoFeed off).
 */
public interface GCThreadListener {
    void onStartThread(Runnable runnable);
}
