package app.measurement;

/**
 * Supplies the current value of one flag.
 */
public interface ValueSupplier {
    Object getValue();
}
