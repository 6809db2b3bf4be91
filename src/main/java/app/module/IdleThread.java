package app.module;

/**
 * Does no work: run returns only once the thread is interrupted, because the wait loop never exits
 * otherwise.
 */
public final class IdleThread extends Thread {
    @Override
    public final void run() {
        android.os.Process.setThreadPriority(19);
        synchronized (this) {
            // Parks the thread at the lowest priority until it is interrupted
            try {
                while (true) {
                    wait();
                }
            } catch (InterruptedException interrupted) {
            }
        }
    }

    public IdleThread(ThreadGroup threadGroup, String name) {
        super(threadGroup, name);
    }
}
