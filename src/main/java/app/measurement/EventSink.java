package app.measurement;

/**
 * One log level of the measurement logger: a message with up to three arguments.
 */
public interface EventSink {
    void log(String message);

    void logWithArg(Object arg, String message);

    void logWithTwoArgs(Object arg1, String message, Object arg2);

    void logWithThreeArgs(String message, Object arg1, Object arg2, Object arg3);
}
