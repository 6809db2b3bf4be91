package app.measurement;

import android.content.Context;

import app.path.FlagValue;

/**
 * Services a ScheduledTask is built with. UploadTask passes one to its superclass.
 */
public interface AppDependencies {
    FlagValue getConfig();

    Context getContext();

    n7.a_2 getClock();

    Logger getLogger();

    TaskRunner getTaskRunner();
}
