package app.lock;

/**
 * Reentrant hold counter named label; it counts as locked while held at least once, and a
 * timeout may force it open.
 */
public final class CountedLock {
    public final Object monitor = new Object();
    public final String label;
    public int count;
    // 1 once forced open
    public int state;

    public CountedLock(String label) {
        this.label = label;
    }

    public void acquire() {
        synchronized (monitor) {
            count++;
            state = 0;
        }
    }

    public void release() {
        synchronized (monitor) {
            if (count > 0) {
                count--;
            }
            if (count == 0) {
                monitor.notifyAll();
            }
        }
    }

    public boolean isLocked() {
        synchronized (monitor) {
            return count > 0 && state == 0;
        }
    }

    public void forceRelease() {
        synchronized (monitor) {
            count = 0;
        }
    }

    public void notifyWaiters() {
        synchronized (monitor) {
            monitor.notifyAll();
        }
    }
}
