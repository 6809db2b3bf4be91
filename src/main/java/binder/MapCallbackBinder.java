package binder;

import android.os.Binder;

import app.prefs.ListSink;

import java.util.HashMap;

/**
 * The local binder of the web service: the sink that takes print lists and events, and the
 * callbacks of the open web screens keyed by their handler id.
 */
public class MapCallbackBinder extends Binder {
    /** Binder flag the service side uses for one-way calls. */
    public static final int flag = 1;

    public ListSink listSink;
    public HashMap handlerMap;
}
