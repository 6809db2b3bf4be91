package app.measurement;

import android.content.ComponentName;
import android.content.Intent;

import com.google.android.gms.measurement.internal.AppInfo;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Client side of the measurement service: starts it and queues work until it is connected.
 */
public final class ServiceBinder extends InitializableComponent {
    public final Deque<Runnable> pending = new ArrayDeque<>();
    public boolean connected;
    public int serviceVersion;

    public ServiceBinder(AppRuntime appRuntime) {
        super(appRuntime);
    }

    @Override
    public boolean onInitialize() {
        return false;
    }

    public void startService(ComponentName component) {
        Intent intent = new Intent();
        intent.setComponent(component);
        ((AppRuntime) runtime).context.startService(intent);
    }

    public boolean isConnected() {
        return connected;
    }

    // runs the queued work when connected; otherwise it stays queued
    public void flush() {
        while (connected && !pending.isEmpty()) {
            pending.pollFirst().run();
        }
    }

    public void enqueue(Runnable task) {
        pending.addLast(task);
        flush();
    }

    // app identity sent along with a batch; the full one only when asked
    public AppInfo prepareBatch(boolean full) {
        AppRuntime appRuntime = (AppRuntime) runtime;
        String packageName = appRuntime.context.getPackageName();
        return new AppInfo(packageName, full ? appRuntime.appIdOverride : null, null);
    }
}
