package app.measurement;

/**
 * The component that writes the measurement's own log lines.
 */
public final class MeasurementHost extends BaseComponent {
    public MeasurementHost(AppRuntime appRuntime) {
        super(appRuntime);
    }
}
