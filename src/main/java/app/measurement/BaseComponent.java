package app.measurement;

/**
 * Base of the measurement components: each one belongs to the runtime that created it.
 */
public abstract class BaseComponent {
    public final AppDependencies runtime;

    public BaseComponent(AppDependencies runtime) {
        this.runtime = runtime;
    }

    /**
     * Work of the components runs on the runtime's worker; a call from another thread fails.
     */
    public void ensureInit() {
        TaskRunner taskRunner = this.runtime == null ? null : this.runtime.getTaskRunner();
        if (taskRunner != null && taskRunner != this) {
            taskRunner.ensureInit();
        }
    }
}
