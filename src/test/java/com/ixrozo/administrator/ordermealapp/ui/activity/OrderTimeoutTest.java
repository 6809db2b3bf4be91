package com.ixrozo.administrator.ordermealapp.ui.activity;

import static org.junit.Assert.assertEquals;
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

import app.config.AppConfig;
import app.crash.ViewIds;
import app.module.DateFormatter;
import app.prefs.PrefsStore;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.dialog.task.activity.WaitingProcessedActivityDialog;
import com.ixrozo.administrator.ordermealapp.body.ReportBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSettings;

import stubs.server.StubServer;

/**
 * A polled order, processed unattended (viewMode 2) with waitProcessReadNewOrder on, opens the
 * new-order dialog with its countdown (pendingTimeout). Nobody answers: the timeout takes the
 * settings' path, here "accept on timeout" (acceptAllRepast 0x40), so the server records an
 * accept, the order is saved under C- and the report of the day, with the default template,
 * counts it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class OrderTimeoutTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void unansweredNewOrderTimesOutIntoTheSettingsPath() throws Exception {
        server = new StubServer(0).start();
        http("/stub/orders", "Order: 3001%%Time: 2026-12-16 13:00%%Name: Ann Poe%%Phone: 5557777"
                + "%%Items:%%2 x Pizza @ 9.00%%Total: 18.00#");
        PrefsStore store = BaseApplication.getSettingItemsController();
        AppConfig settings = store.settings;
        settings.serverInfo = "127.0.0.1";
        settings.serverPort = String.valueOf(server.getPort());
        settings.urlList = "/orders";
        settings.durationSpec = "3";
        // New orders are processed (autoProcess, the run-time switch IdleHandler reads) unattended
        // (unRdRecodeDispMode 2), after the new-order dialog (waitProcessReadNewOrder), in its
        // activity form (useActivityDialog) with the countdown shown (showTimer) from 3 s
        // (pendingTimeout).
        settings.autoProcess = true;
        settings.viewMode = 2;
        settings.pageSize = 1;
        // The settings are of this version already (no first-launch migration over them).
        settings.retries = 1;
        settings.banned = true;
        settings.maxRetry = 1;
        settings.intervalSpec = "3";
        // A timed out order is accepted (acceptAllRepast 0x40); no printed-or-not question after it.
        settings.infoFlags = 0x40;
        settings.zoomLevel = 2;
        store.save();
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

        final Activity[] screen = new Activity[1];
        InstrumentationRegistry.getInstrumentation().runOnMainSync(
                () -> screen[0] = Robolectric.buildActivity(ssa.class).setup().get());
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(screen[0]).getNextStartedActivity()) != null);
        InstrumentationRegistry.getInstrumentation().runOnMainSync(
                () -> screen[0] = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get());

        // The new order opens the waiting dialog, which counts down.
        final Intent[] waiting = new Intent[1];
        assertTrue("the new-order dialog opens",
                waitFor(() -> (waiting[0] = started(application, WaitingProcessedActivityDialog.class)) != null));
        final WaitingProcessedActivityDialog[] dialog = new WaitingProcessedActivityDialog[1];
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> dialog[0] = Robolectric
                .buildActivity(WaitingProcessedActivityDialog.class, waiting[0]).setup().get());
        assertEquals("New order", dialog[0].titleView.getText().toString());
        assertTrue("the countdown runs", waitFor(() -> "2".equals(dialog[0].timeView.getText().toString())));

        // Unanswered, the dialog closes as timed out and the order is accepted with the first
        // pickup time offered.
        assertTrue("the dialog times out", waitFor(() -> dialog[0].isFinishing() && dialog[0].exitSignal == 3));
        assertTrue("the server has the reply", waitFor(() -> !http("/stub/replies?format=text", null).isEmpty()));
        String reply = http("/stub/replies?format=text", null);
        assertTrue(reply, reply.matches("(?s).*\\bo=3001, ak=Accepted, m=.*, submit=15[+ ]MIN.*"));
        File dir = new File(DateFormatter.getOutputDirectory());
        assertTrue("saved under C-", waitFor(() -> Arrays.toString(dir.list()).equals("[C-3001-*-txt.xml]")));

        // The report of the day, from the drawer, with the template the app installed.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> ((MainActivity) screen[0])
                .onNavigationItemSelected(new RoboMenuItem(ViewIds.nav_report)));
        final Intent[] reportIntent = new Intent[1];
        waitFor(() -> (reportIntent[0] = started(application, ReportActivity.class)) != null);
        final ReportActivity[] report = new ReportActivity[1];
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> report[0] = Robolectric
                .buildActivity(ReportActivity.class, reportIntent[0]).setup().get());
        assertTrue("the report is done", waitFor(() -> report[0].calcTask == null && !report[0].adapter.items.isEmpty()));
        StringBuilder rows = new StringBuilder();
        for (Object item : report[0].adapter.items) {
            ReportBean row = (ReportBean) item;
            rows.append(row.getName()).append(' ').append(row.getTips()).append(' ').append(row.getValue()).append('\n');
        }
        assertEquals("Orders  \nTotal 1 18.00\n", rows.toString());
    }

    /** The last activity of that class started since the last look, or null. */
    private static Intent started(Application application, Class<?> screen) {
        Intent found = null;
        for (Intent it; (it = shadowOf(application).getNextStartedActivity()) != null; ) {
            if (it.getComponent() != null && screen.getName().equals(it.getComponent().getClassName())) {
                found = it;
            }
        }
        return found;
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
