package app.measurement;

import android.util.Log;

/**
 * Writes one level of the measurement log to logcat under the tag "FA".
 */
public final class LogSink implements EventSink {
    public final int priority;

    public LogSink(int priority) {
        this.priority = priority;
    }

    /**
     * The message, then ": " and the arguments that are not null, separated by ", ".
     */
    public static String format(String message, Object... args) {
        StringBuilder sb = new StringBuilder(message == null ? "" : message);
        String separator = ": ";
        for (Object arg : args) {
            if (arg != null) {
                sb.append(separator).append(arg);
                separator = ", ";
            }
        }
        return sb.toString();
    }

    public void write(String text) {
        if (Log.isLoggable("FA", this.priority)) {
            Log.println(this.priority, "FA", text);
        }
    }

    @Override
    public void log(String message) {
        write(format(message));
    }

    @Override
    public void logWithArg(Object arg, String message) {
        write(format(message, arg));
    }

    public void logWithArgs(Object arg1, String message, Object arg2) {
        write(format(message, arg1, arg2));
    }

    @Override
    public void logWithTwoArgs(Object arg1, String message, Object arg2) {
        logWithArgs(arg1, message, arg2);
    }

    @Override
    public void logWithThreeArgs(String message, Object arg1, Object arg2, Object arg3) {
        write(format(message, arg1, arg2, arg3));
    }
}
