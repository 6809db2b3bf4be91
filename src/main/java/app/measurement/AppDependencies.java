/*
 * Supplies a component with its configuration flags, Android context, clock, logger and task
 * runner.
 */
package app.measurement;

import android.content.Context;

import app.path.FlagValue;
import app.time.Clock;

public interface AppDependencies {
    FlagValue getConfig();

    Context getContext();

    Clock getClock();

    Logger getLogger();

    TaskRunner getTaskRunner();
}
