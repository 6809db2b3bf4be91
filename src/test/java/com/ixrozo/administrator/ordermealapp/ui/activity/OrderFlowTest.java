package com.ixrozo.administrator.ordermealapp.ui.activity;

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

import androidx.test.platform.app.InstrumentationRegistry;

import app.calendar3.PendingOrderFragment;
import app.config.AppConfig;
import app.prefs.PrefsStore;
import app.res.Id;

import com.evsavex.base.BaseApplication;
import com.ixrozo.administrator.ordermealapp.task.ui.text.ShowDetailedTextOrderActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSettings;

import stubs.server.StubServer;
import widgetutil.ViewDecorHelper;

/**
 * An order posted to the order server is fetched by the app's polling from the start, shows in
 * the pending list of the main screen, and accepting it (the first pickup time of the list) sends
 * the reply that the server records.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class OrderFlowTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void polledOrderIsListedAndItsAcceptReachesTheServer() throws Exception {
        server = new StubServer(0).start();
        http("/stub/orders", "Order: 1001%%Time: 2026-12-16 12:30%%Name: Alex Lee%%Phone: 5551234"
                + "%%Address: 1 Main St%%Items:%%2 x Burger @ 10.00%%Note: no onions%%Total: 20.00#");
        // The order server as the settings name it: address, port and poll path; polled every 3 s.
        PrefsStore store = BaseApplication.getSettingItemsController();
        AppConfig settings = store.settings;
        settings.serverInfo = "127.0.0.1";
        settings.serverPort = String.valueOf(server.getPort());
        settings.urlList = "/orders";
        settings.durationSpec = "3";
        // The opened order does not ring again.
        settings.viewMode = 0;
        store.save();
        // The device: online, the user has granted what the main screen asks for, and is logged
        // in as LoginServerActivity.enterMainActivity leaves it (the login is a job of its own).
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.CALL_PHONE", "android.permission.READ_SMS", "android.permission.RECEIVE_SMS",
                "android.permission.SEND_SMS", "android.permission.POST_NOTIFICATIONS",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_SCAN");
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((PowerManager) application.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(application.getPackageName(), true);
        ConnectivityManager network = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        BaseApplication.isLoginOn = true;

        // The start: the splash, then the screen it starts.
        final Activity[] screen = new Activity[1];
        InstrumentationRegistry.getInstrumentation().runOnMainSync(
                () -> screen[0] = Robolectric.buildActivity(ssa.class).setup().get());
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(screen[0]).getNextStartedActivity()) != null);
        InstrumentationRegistry.getInstrumentation().runOnMainSync(
                () -> screen[0] = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get());
        final PendingOrderFragment pending = (PendingOrderFragment) ((MainActivity) screen[0]).fragmentList.get(0);
        assertTrue("the polled order is listed as pending", waitFor(
                () -> pending.orderAdapter != null && pending.orderAdapter.getItemCount() == 1));

        // Tapping it opens the order with its accept button; accept asks for the pickup time.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> pending.orderAdapter.listener.onItemClick(null, 0));
        final Intent[] detail = new Intent[1];
        waitFor(() -> {
            for (Intent it; (it = shadowOf(application).getNextStartedActivity()) != null; ) {
                if (it.getComponent() != null && ShowDetailedTextOrderActivity.class.getName().equals(it.getComponent().getClassName())) {
                    detail[0] = it;
                }
            }
            return detail[0] != null;
        });
        assertNotNull("the order opens", detail[0]);
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> Robolectric
                .buildActivity(ShowDetailedTextOrderActivity.class, detail[0]).setup().get().acceptButton.performClick());
        assertTrue("the pickup times are offered", waitFor(() -> !ViewDecorHelper.getInstance().windows.isEmpty()));
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() ->
                ViewDecorHelper.getInstance().windows.get(0).findViewById(Id.dialog_bottom_btn_accept).performClick());

        final String[] replies = new String[1];
        waitFor(() -> (replies[0] = http("/stub/replies", null)).contains("\"ak\""));
        assertTrue(replies[0], replies[0].contains("\"ak\":\"Accepted\"") && replies[0].contains("1001"));
    }

    /** Runs the app until done holds, for at most about 40 s. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(400);
        }
        return done.getAsBoolean();
    }

    private String http(String path, String body) {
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
}
