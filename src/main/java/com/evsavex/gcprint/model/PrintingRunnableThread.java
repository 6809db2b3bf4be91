package com.evsavex.gcprint.model;

import base.app.kit.thread.WorkerThread;

import com.evsavex.lib.utils.LogUtil;

/**
 * Runs one library runnable on a worker thread.
 */
public class PrintingRunnableThread extends WorkerThread {

    private static final String TAG = "PrintingRun";
    Runnable mRunnable;
    
    public PrintingRunnableThread(Runnable runnable) {
        mRunnable = runnable;
    }

    @Override
    protected String getName() {
        return TAG;
    }

    @Override
    protected void threadRun() {

        if (mRunnable != null) {
            // Exceptions are logged and swallowed so they never leave threadRun.
            try {
                mRunnable.run();
            } catch (Exception e) {
                LogUtil.cacheException(e, true);
            }
        }
        // The runnable runs at most once per thread.
        mRunnable = null;
    }

}
