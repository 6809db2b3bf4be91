package com.ixrozo.administrator.ordermealapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.calendar3.PendingOrderFragment;
import app.config.AppConfig;
import app.model4.FileRecord;
import app.res.Id;

import com.evsavex.base.BaseApplication;
import com.ixrozo.administrator.ordermealapp.task.ui.text.ShowDetailedTextOrderActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.ssa;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSettings;

import stubs.server.StubServer;
import widgetutil.ViewDecorHelper;

/**
 * What the tests that run the app from its start share: the device state a user gives the app, the
 * start itself (the splash, then the screen it starts), letting the app run until a condition
 * holds, the stub server's admin calls, and the looks and taps at screens the tests repeat.
 */
public final class TestDevice {

    private TestDevice() {
    }

    /**
     * Online, the permissions the main screen asks for granted, overlays and battery exemption
     * allowed, ring tones playable, and logged in as LoginServerActivity.enterMainActivity leaves
     * it (the login is a job of its own).
     */
    public static void prepare() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.CALL_PHONE", "android.permission.READ_SMS", "android.permission.RECEIVE_SMS",
                "android.permission.SEND_SMS", "android.permission.POST_NOTIFICATIONS",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_SCAN");
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((PowerManager) application.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(application.getPackageName(), true);
        online();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        BaseApplication.isLoginOn = true;
    }

    /** Points the app's order server settings (address, port, orders path) at the stub. */
    public static void pollFrom(StubServer server) {
        AppConfig settings = BaseApplication.getSettingItemsController().settings;
        settings.serverInfo = "127.0.0.1";
        settings.serverPort = String.valueOf(server.getPort());
        settings.urlList = "/orders";
    }

    /**
     * Polls the stub every 3 s, and new orders wait in the pending list for staff (display mode 0,
     * Auto print off: no unattended processing).
     */
    public static void ordersWaitFrom(StubServer server) {
        pollFrom(server);
        AppConfig settings = BaseApplication.getSettingItemsController().settings;
        settings.durationSpec = "3";
        settings.viewMode = 0;
        settings.flagBits = 0;
    }

    /** The active network reaches the internet. */
    public static void online() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), capabilities);
    }

    /** The start: the splash, then the main screen it starts. */
    public static MainActivity startMainScreen() throws InterruptedException {
        final Activity[] screen = new Activity[1];
        InstrumentationRegistry.getInstrumentation().runOnMainSync(
                () -> screen[0] = Robolectric.buildActivity(ssa.class).setup().get());
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(screen[0]).getNextStartedActivity()) != null);
        InstrumentationRegistry.getInstrumentation().runOnMainSync(
                () -> screen[0] = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get());
        return (MainActivity) screen[0];
    }

    /** The last screen of that class the app started since the last look, or null. */
    public static Intent started(Class<?> screen) {
        Intent found = null;
        for (Intent it; (it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (it.getComponent() != null && screen.getName().equals(it.getComponent().getClassName())) {
                found = it;
            }
        }
        return found;
    }

    /** Runs the app until done holds, for at most about 60 s. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(400);
        }
        return done.getAsBoolean();
    }

    /** A call to the stub server: a GET, or a POST of body when there is one; the answer's text. */
    public static String http(StubServer server, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The replies the stub server has recorded, a line each. */
    public static String[] replies(StubServer server) {
        String text = http(server, "/stub/replies?format=text", null);
        return text.isEmpty() ? new String[0] : text.split("\n");
    }

    /** Runs r on the main thread and waits for it. */
    public static void main(Runnable r) {
        InstrumentationRegistry.getInstrumentation().runOnMainSync(r);
    }

    /**
     * Runs the app until done holds, for at most about 60 s. Unlike waitFor, done is read on the
     * main thread, where the views it looks at are laid out.
     */
    public static boolean waitOnMain(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            final boolean[] ok = new boolean[1];
            main(() -> ok[0] = done.getAsBoolean());
            if (ok[0]) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(400);
        }
        final boolean[] ok = new boolean[1];
        main(() -> ok[0] = done.getAsBoolean());
        return ok[0];
    }

    /** Brings up the screen of the given class that {@code from} started last. */
    public static Activity open(Activity from, Class<? extends Activity> target) {
        Intent found = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                found = i;
            }
        }
        assertNotNull(target.getSimpleName() + " is started", found);
        final Intent intent = found;
        final Activity[] screen = new Activity[1];
        main(() -> screen[0] = Robolectric.buildActivity(target, intent).setup().get());
        return screen[0];
    }

    /** Taps the pending order whose list entry names id and returns its detail screen, once it shows the order. */
    public static ShowDetailedTextOrderActivity open(PendingOrderFragment pending, String id)
            throws InterruptedException {
        int position = -1;
        for (int i = 0; i < pending.orderAdapter.getItemCount(); i++) {
            if (id.equals(((FileRecord) pending.orderAdapter.items.get(i)).name)) {
                position = i;
            }
        }
        final int tapped = position;
        main(() -> pending.orderAdapter.listener.onItemClick(null, tapped));
        final Intent[] detail = new Intent[1];
        assertTrue("the order opens", waitOnMain(() -> (detail[0] = started(ShowDetailedTextOrderActivity.class)) != null));
        final ShowDetailedTextOrderActivity[] activity = new ShowDetailedTextOrderActivity[1];
        main(() -> activity[0] = Robolectric.buildActivity(ShowDetailedTextOrderActivity.class, detail[0]).setup().get());
        // The order is read before it is answered.
        assertTrue("the order shows", waitOnMain(() -> text(activity[0].contentLayout).contains(" x ")));
        return activity[0];
    }

    /** The texts of the text views under view, a line each. */
    public static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The overlay window (widgetutil.ViewDecorHelper's) that holds a view with that id, or null. */
    public static View window(int id) {
        for (View w : new ArrayList<View>(ViewDecorHelper.getInstance().windows)) {
            if (w.findViewById(id) != null) {
                return w;
            }
        }
        return null;
    }

    /** The overlay window that holds a view with that id, once it shows. */
    public static View shownWindow(int id) throws InterruptedException {
        final View[] found = new View[1];
        assertTrue("the overlay dialog shows", waitOnMain(() -> (found[0] = window(id)) != null));
        return found[0];
    }

    /** Taps the keys of a number grid (item_soft_number) that show the given texts. */
    public static void type(RecyclerView grid, String... keys) {
        for (String key : keys) {
            main(() -> {
                for (int i = 0; i < grid.getChildCount(); i++) {
                    View child = grid.getChildAt(i);
                    if (key.equals(((TextView) child.findViewById(Id.item_soft_number)).getText().toString())) {
                        child.findViewById(Id.item_soft_layout).performClick();
                        return;
                    }
                }
                throw new AssertionError("no key " + key);
            });
        }
    }

    /** The file's text, or "" while it is not there (or cannot be read). */
    public static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
