/*
 * Gives a component a one-time initialize step that counts toward the runtime's expected and
 * initialized totals and guards later use.
 */
package app.measurement;

public abstract class InitializableComponent extends BaseComponent {
    public boolean initialized;

    public InitializableComponent(AppRuntime appRuntime) {
        super(appRuntime);
        ((AppRuntime) this.runtime).expectedComponents++;
    }

    public final void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    /**
     * The flag and counter change only when onInitialize returns false; once the flag is set,
     * another call throws.
     */
    public final void initialize() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        } else if (!onInitialize()) {
            ((AppRuntime) this.runtime).initializedComponents.incrementAndGet();
            this.initialized = true;
        }
    }

    public abstract boolean onInitialize();
}
