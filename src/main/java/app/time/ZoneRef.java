package app.time;

/**
 * A time zone, known by its id.
 */
public abstract class ZoneRef {
    public abstract String getId();

    @Override
    public String toString() {
        return getId();
    }
}
