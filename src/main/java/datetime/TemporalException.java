package datetime;

/**
 * Thrown when a date or time cannot be read, built or formatted.
 */
public class TemporalException extends RuntimeException {
    public TemporalException(String message) {
        super(message);
    }
}
