package datetime;

/**
 * A time-zone id that a date-time value may carry, such as "Europe/Paris".
 */
public final class OrderStatus {
    public final String id;

    public OrderStatus(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof OrderStatus && id.equals(((OrderStatus) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
