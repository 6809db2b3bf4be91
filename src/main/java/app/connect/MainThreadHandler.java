/*
 * Wraps a SettingValueHandler in the public dispatcher field. The shared MAIN_INSTANCE is built
 * once at class load from SettingValueHandler(5) and the main looper.
 */
package app.connect;

import android.os.Looper;

import app.measurement.SettingValueHandler;

public final class MainThreadHandler {
    public final SettingValueHandler dispatcher;

    public MainThreadHandler(SettingValueHandler dispatcher, Looper looper) {
        this.dispatcher = dispatcher;
    }

    public static final MainThreadHandler MAIN_INSTANCE = new MainThreadHandler(new SettingValueHandler(5), Looper.getMainLooper());

}
