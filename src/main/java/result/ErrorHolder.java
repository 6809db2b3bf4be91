package result;

/**
 * A duplicate key met while building a ResponseResult, kept until the build ends.
 */
public final class ErrorHolder {
    public final Object key;
    public final Object value1;
    public final Object value2;

    public ErrorHolder(Object key, Object value1, Object value2) {
        this.key = key;
        this.value1 = value1;
        this.value2 = value2;
    }

    public IllegalArgumentException toException() {
        return new IllegalArgumentException("Multiple entries with same key: " + key + "=" + value1 + " and "
                + key + "=" + value2);
    }
}
