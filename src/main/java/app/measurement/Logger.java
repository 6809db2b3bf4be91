package app.measurement;

import android.util.Log;

/**
 * The measurement logger: one sink per level; the primary and secondary variants log like their
 * plain level.
 */
public final class Logger extends InitializableComponent {
    public final LogSink error = new LogSink(Log.ERROR);
    public final LogSink errorPrimary = new LogSink(Log.ERROR);
    public final LogSink errorSecondary = new LogSink(Log.ERROR);
    public final LogSink internalError = new LogSink(Log.ERROR);
    public final LogSink warning = new LogSink(Log.WARN);
    public final LogSink warn = new LogSink(Log.WARN);
    public final LogSink warnPrimary = new LogSink(Log.WARN);
    public final LogSink warnSecondary = new LogSink(Log.WARN);
    public final LogSink notice = new LogSink(Log.WARN);
    public final LogSink info = new LogSink(Log.INFO);
    public final LogSink debug = new LogSink(Log.DEBUG);
    public final LogSink verbose = new LogSink(Log.VERBOSE);

    public Logger(AppRuntime appRuntime) {
        super(appRuntime);
    }

    @Override
    public boolean onInitialize() {
        return false;
    }

    public static LogIdentity wrapAppId(String appId) {
        if (appId == null) {
            return null;
        }
        return new LogIdentity(appId);
    }
}
