package app.measurement;

/**
 * A delayed step of the event logger: kind 0 processes the pending triggers, kind 2 rereads the
 * TCF values.
 */
public final class DeferredTask extends ScheduledTask {
    public final EventLogger owner;
    public final int kind;

    public DeferredTask(EventLogger owner, AppDependencies dependencies, int kind) {
        super(dependencies);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                this.owner.processQueue();
                return;
            default:
                this.owner.refreshTcfData();
                return;
        }
    }
}
