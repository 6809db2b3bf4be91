package app.measurement;

/**
 * Work run on the measurement worker for a service binder; kind 0 flushes its queue.
 */
public final class BinderTask implements Runnable {
    public final ServiceBinder binder;
    public final int kind;

    public BinderTask(ServiceBinder binder, int kind) {
        this.binder = binder;
        this.kind = kind;
    }

    @Override
    public void run() {
        binder.flush();
    }
}
