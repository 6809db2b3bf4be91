/*
 * Runs a Runnable as a BackgroundTask so TaskManager can schedule it; PrintBaseModel uses it for
 * runnables the printer library asks to start.
 */
package com.evsavex.gcprint.model;

import app.task3.BackgroundTask;

import log.LogManager;

public class PrintingRunnableThread extends BackgroundTask {

    private static final String TAG = "PrintingRun";
    Runnable mRunnable;
    
    public PrintingRunnableThread(Runnable runnable) {
        mRunnable = runnable;
    }

    @Override
    public String getTaskName() {
        return TAG;
    }

    @Override
    public void doWork() {

        // Exceptions from the runnable are logged, not rethrown, and the runnable is released
        // after one run, so a second doWork does nothing.
        if (mRunnable != null) {
            try {
                mRunnable.run();
            } catch (Exception e) {
                LogManager.logException(e, true);
            }
        }
        mRunnable = null;
    }

}
