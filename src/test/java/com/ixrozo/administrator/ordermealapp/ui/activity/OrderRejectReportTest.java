package com.ixrozo.administrator.ordermealapp.ui.activity;

import static com.ixrozo.administrator.ordermealapp.TestDevice.http;
import static com.ixrozo.administrator.ordermealapp.TestDevice.main;
import static com.ixrozo.administrator.ordermealapp.TestDevice.open;
import static com.ixrozo.administrator.ordermealapp.TestDevice.replies;
import static com.ixrozo.administrator.ordermealapp.TestDevice.started;
import static com.ixrozo.administrator.ordermealapp.TestDevice.text;
import static com.ixrozo.administrator.ordermealapp.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import app.calendar3.PendingOrderFragment;
import app.config.AppConfig;
import app.crash.ViewIds;
import app.module.DateFormatter;
import app.prefs.PrefsStore;
import app.res.Id;
import app.xml.OrderXml;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcprint.bean.XMLOrderInfo;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.body.ReportBean;
import com.ixrozo.administrator.ordermealapp.task.ui.text.ShowDetailedTextOrderActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;

import stubs.server.StubServer;
import widgetutil.ViewDecorHelper;

/**
 * Three polled orders, answered from their detail view (which shows the order's lines): one
 * accepted with a pickup time, one rejected with a reason, one left until the pickup times time
 * out, which the settings turn into a cancel. The server records each reply with the order's id,
 * the orders are saved under their C- and R- prefixes, and the report of the day counts the
 * accepted order.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class OrderRejectReportTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void ordersAreAcceptedRejectedOrTimedOutRepliedSavedAndReported() throws Exception {
        server = new StubServer(0).start();
        http(server, "/stub/orders", "Order: 2001%%Time: 2026-12-16 12:30%%Name: Alex Lee%%Phone: 5551234"
                + "%%Items:%%2 x Burger @ 10.00%%Total: 20.00#");
        http(server, "/stub/orders", "Order: 2002%%Time: 2026-12-16 12:40%%Name: Sam Roe%%Phone: 5554321"
                + "%%Items:%%1 x Salad @ 7.50%%Total: 7.50#");
        http(server, "/stub/orders", "Order: 2003%%Time: 2026-12-16 12:50%%Name: Kim Park%%Phone: 5550000"
                + "%%Items:%%3 x Soup @ 4.00%%Total: 12.00#");
        PrefsStore store = BaseApplication.getSettingItemsController();
        AppConfig settings = store.settings;
        TestDevice.ordersWaitFrom(server);
        // No receipt after the answer (bit 0x1) and no printed-or-not question (0x2): printing
        // is a job of its own.
        settings.zoomLevel = 2;
        // The reasons a reject offers.
        settings.rejectOptions = "Closed;Too busy";
        store.save();
        TestDevice.prepare();

        MainActivity main = TestDevice.startMainScreen();
        final PendingOrderFragment pending = (PendingOrderFragment) main.fragmentList.get(0);
        assertTrue("the orders are pending", waitFor(
                () -> pending.orderAdapter != null && pending.orderAdapter.getItemCount() == 3));

        // The first order's detail view shows its lines; it is accepted with the first pickup time.
        ShowDetailedTextOrderActivity first = open(pending, "2001");
        assertTrue("the detail view shows the order's lines",
                waitFor(() -> text(first.contentLayout).contains("2 x Burger @ 10.00")));
        String title = String.valueOf(first.getSupportActionBar().getTitle());
        assertTrue(title, title.endsWith(" #2001"));
        main(() -> first.acceptButton.performClick());
        clickInNewWindow(Id.dialog_bottom_btn_accept);
        assertTrue("the accepted order leaves the pending list",
                waitFor(() -> replies(server).length == 1 && pending.orderAdapter.getItemCount() == 2));

        // The second is rejected with the first reason offered.
        ShowDetailedTextOrderActivity second = open(pending, "2002");
        assertTrue(waitFor(() -> text(second.contentLayout).contains("1 x Salad @ 7.50")));
        main(() -> second.rejectButton.performClick());
        clickInNewWindow(Id.dialog_bottom_btn_accept);
        assertTrue("the rejected order leaves the pending list",
                waitFor(() -> replies(server).length == 2 && pending.orderAdapter.getItemCount() == 1));

        // The third is left unanswered: the pickup times count down 3 s (intervalSpec), and as
        // infoFlags 0x80 is off, the timeout cancels the order with the timeout text.
        settings.intervalSpec = "40;3";
        settings.infoFlags &= ~0x80;
        ShowDetailedTextOrderActivity third = open(pending, "2003");
        assertTrue(waitFor(() -> text(third.contentLayout).contains("3 x Soup @ 4.00")));
        main(() -> third.acceptButton.performClick());
        assertTrue("the timed out order leaves the pending list",
                waitFor(() -> replies(server).length == 3 && pending.orderAdapter.getItemCount() == 0));

        // The server has each reply, carrying the order's id and answer.
        String[] lines = replies(server);
        assertTrue(lines[0], lines[0].matches(".*\\bo=2001, ak=Accepted, m=.*, submit=15[+ ]MIN.*"));
        assertTrue(lines[1], lines[1].matches(".*\\bo=2002, ak=Rejected, m=.*, submit=Closed.*"));
        assertTrue(lines[2], lines[2].matches(".*\\bo=2003, ak=Rejected, m=.*, submit=TimeOut.*"));

        // Saved in today's order folder: accepted under C-, rejected and cancelled under R-.
        File dir = new File(DateFormatter.getOutputDirectory());
        String[] names = dir.list();
        Arrays.sort(names);
        assertEquals(Arrays.toString(names), "[C-2001-*-txt.xml, R-2002-*-txt.xml, R-2003-*-txt.xml]", Arrays.toString(names));

        // The shop's report template counts the orders and sums their totals; the report of the
        // day, opened from the drawer, takes the accepted order only (C-/S- files).
        Files.write(new File(StorageUtils.getStoragePath("evsavex/template"), "statistics.xml").toPath(), ("<Statistics>"
                + "<Elements type=\"1\" keyword=\"\" prefix=\"\" suffix=\"\" value=\"\"><Data>"
                + "<Int8 keyword=\"Total:\" align=\"1\" font=\"1\" title=\"Orders\" type=\"2\" numberOn=\"1\""
                + " prefix=\"Total:%#\" suffix=\"\" value=\"\"/></Data></Elements></Statistics>").getBytes(StandardCharsets.UTF_8));
        main(() -> main.onNavigationItemSelected(new RoboMenuItem(ViewIds.nav_report)));
        final Intent[] reportIntent = new Intent[1];
        waitFor(() -> (reportIntent[0] = started(ReportActivity.class)) != null);
        final ReportActivity[] report = new ReportActivity[1];
        main(() -> report[0] = Robolectric.buildActivity(ReportActivity.class, reportIntent[0]).setup().get());
        assertTrue("the report is done", waitFor(() -> report[0].calcTask == null && !report[0].adapter.items.isEmpty()));
        ReportBean row = (ReportBean) report[0].adapter.items.get(0);
        assertEquals("Orders 1 20.00", row.getName() + " " + row.getTips() + " " + row.getValue());
    }

    @Test
    public void theReportShowsARowForEachCountedColumn() throws Exception {
        TestDevice.prepare();
        // An accepted order of today (C-) with a net line and a tip line.
        XMLOrderInfo order = new XMLOrderInfo();
        List<XMLOrderInfo.Elements> lines = new ArrayList<>();
        for (String text : new String[]{"Net: 17.50", "Tip: 2.50"}) {
            XMLOrderInfo.Elements line = new XMLOrderInfo.Elements();
            line.setPrefix(text);
            lines.add(line);
        }
        order.setElements(lines);
        order.setOrderNo("3001");
        File saved = new File(DateFormatter.getOutputDirectory(), "C-3001-*-txt.xml");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), OrderXml.toXml(order).getBytes(StandardCharsets.UTF_8));
        // The template counts both lines, each in a column of its own.
        File template = new File(StorageUtils.getStoragePath("evsavex/template"), "statistics.xml");
        template.getParentFile().mkdirs();
        Files.write(template.toPath(), ("<Statistics>"
                + "<Elements type=\"1\" keyword=\"\" prefix=\"\" suffix=\"\" value=\"\"><Data>"
                + "<Int8 keyword=\"Net:\" align=\"1\" font=\"1\" title=\"Net\" type=\"2\" numberOn=\"1\""
                + " prefix=\"Net:%#\" suffix=\"\" value=\"\"/>"
                + "<Int8 keyword=\"Tip:\" align=\"1\" font=\"1\" title=\"Tips\" type=\"2\" numberOn=\"1\""
                + " prefix=\"Tip:%#\" suffix=\"\" value=\"\"/></Data></Elements></Statistics>").getBytes(StandardCharsets.UTF_8));
        try {
            final ReportActivity[] report = new ReportActivity[1];
            main(() -> report[0] = Robolectric.buildActivity(ReportActivity.class).setup().get());
            assertTrue("the report is done", waitFor(() -> report[0].calcTask == null && !report[0].adapter.items.isEmpty()));
            List<String> rows = new ArrayList<>();
            for (Object item : report[0].adapter.items) {
                ReportBean row = (ReportBean) item;
                rows.add(row.getName() + " " + row.getTips() + " " + row.getValue());
            }
            assertEquals("[Net 1 17.50, Tips 1 2.50]", rows.toString());
        } finally {
            saved.delete();
        }
    }

    private final List<View> answered = new ArrayList<>();

    /** Waits for a new overlay dialog and clicks the view id in it. */
    private void clickInNewWindow(int id) throws InterruptedException {
        final View[] window = new View[1];
        assertTrue("the dialog shows", waitFor(() -> {
            for (View w : new ArrayList<View>(ViewDecorHelper.getInstance().windows)) {
                if (!answered.contains(w) && w.findViewById(id) != null) {
                    window[0] = w;
                }
            }
            return window[0] != null;
        }));
        answered.add(window[0]);
        main(() -> window[0].findViewById(id).performClick());
    }
}
