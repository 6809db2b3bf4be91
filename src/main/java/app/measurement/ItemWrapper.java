package app.measurement;

/**
 * Holds the service binder a measurement service task works through.
 */
public final class ItemWrapper {
    public final ServiceBinder binder;

    public ItemWrapper(ServiceBinder binder) {
        this.binder = binder;
    }
}
