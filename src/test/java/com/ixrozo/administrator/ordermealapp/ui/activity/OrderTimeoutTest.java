package com.ixrozo.administrator.ordermealapp.ui.activity;

import static com.ixrozo.administrator.ordermealapp.TestDevice.http;
import static com.ixrozo.administrator.ordermealapp.TestDevice.main;
import static com.ixrozo.administrator.ordermealapp.TestDevice.replies;
import static com.ixrozo.administrator.ordermealapp.TestDevice.started;
import static com.ixrozo.administrator.ordermealapp.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.config.AppConfig;
import app.crash.ViewIds;
import app.module.DateFormatter;
import app.prefs.PrefsStore;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.dialog.task.activity.WaitingProcessedActivityDialog;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.body.ReportBean;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;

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
        http(server, "/stub/orders", "Order: 3001%%Time: 2026-12-16 13:00%%Name: Ann Poe%%Phone: 5557777"
                + "%%Items:%%2 x Pizza @ 9.00%%Total: 18.00#");
        PrefsStore store = BaseApplication.getSettingItemsController();
        AppConfig settings = store.settings;
        TestDevice.pollFrom(server);
        settings.durationSpec = "3";
        // New orders are processed (autoPrint) unattended (unRdRecodeDispMode 2), after the
        // new-order dialog (waitProcessReadNewOrder), in its activity form (useActivityDialog) with
        // the countdown shown (showTimer) from 3 s (pendingTimeout).
        settings.flagBits = 1;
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
        TestDevice.prepare();

        MainActivity main = TestDevice.startMainScreen();

        // The new order opens the waiting dialog, which counts down.
        final Intent[] waiting = new Intent[1];
        assertTrue("the new-order dialog opens",
                waitFor(() -> (waiting[0] = started(WaitingProcessedActivityDialog.class)) != null));
        final WaitingProcessedActivityDialog[] dialog = new WaitingProcessedActivityDialog[1];
        main(() -> dialog[0] = Robolectric.buildActivity(WaitingProcessedActivityDialog.class, waiting[0]).setup().get());
        assertEquals("New order", dialog[0].titleView.getText().toString());
        assertTrue("the countdown runs", waitFor(() -> "2".equals(dialog[0].timeView.getText().toString())));

        // Unanswered, the dialog closes as timed out and the order is accepted with the first
        // pickup time offered.
        assertTrue("the dialog times out", waitFor(() -> dialog[0].isFinishing() && dialog[0].exitSignal == 3));
        assertTrue("the server has the reply", waitFor(() -> replies(server).length > 0));
        String reply = String.join("\n", replies(server));
        assertTrue(reply, reply.matches("(?s).*\\bo=3001, ak=Accepted, m=.*, submit=15[+ ]MIN.*"));
        File dir = new File(DateFormatter.getOutputDirectory());
        assertTrue("saved under C-", waitFor(() -> Arrays.toString(dir.list()).equals("[C-3001-*-txt.xml]")));

        // The report of the day, from the drawer, with the template the app installed.
        main(() -> main.onNavigationItemSelected(new RoboMenuItem(ViewIds.nav_report)));
        final Intent[] reportIntent = new Intent[1];
        waitFor(() -> (reportIntent[0] = started(ReportActivity.class)) != null);
        final ReportActivity[] report = new ReportActivity[1];
        main(() -> report[0] = Robolectric.buildActivity(ReportActivity.class, reportIntent[0]).setup().get());
        assertTrue("the report is done", waitFor(() -> report[0].calcTask == null && !report[0].adapter.items.isEmpty()));
        StringBuilder rows = new StringBuilder();
        for (Object item : report[0].adapter.items) {
            ReportBean row = (ReportBean) item;
            rows.append(row.getName()).append(' ').append(row.getTips()).append(' ').append(row.getValue()).append('\n');
        }
        assertEquals("Orders  \nTotal 1 18.00\n", rows.toString());
    }
}
