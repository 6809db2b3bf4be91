package com.ixrozo.administrator.ordermealapp.ui.activity;

import static com.ixrozo.administrator.ordermealapp.TestDevice.http;
import static com.ixrozo.administrator.ordermealapp.TestDevice.main;
import static com.ixrozo.administrator.ordermealapp.TestDevice.replies;
import static com.ixrozo.administrator.ordermealapp.TestDevice.started;
import static com.ixrozo.administrator.ordermealapp.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import app.calendar3.PendingOrderFragment;
import app.config.AppConfig;
import app.prefs.PrefsStore;
import app.res.Id;

import com.evsavex.base.BaseApplication;
import com.evsavex.lib.view.WindowRelativeLayout;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.task.ui.text.ShowDetailedTextOrderActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import dialog.MessageDialog;
import parser.ParseNode;
import stubs.server.StubServer;
import widgetutil.ViewDecorHelper;

/**
 * An order posted to the order server is fetched by the app's polling from the start, shows in
 * the pending list of the main screen, and accepting it (the first pickup time of the list) sends
 * the reply that the server records; so does the accept of the next order on its order screen
 * recreated by a rotation. The shop's own JSON order template, read as the start reads it, is the
 * one JSON orders are read with, also where a field has no value attribute.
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
        http(server, "/stub/orders", "Order: 1001%%Time: 2026-12-16 12:30%%Name: Alex Lee%%Phone: 5551234"
                + "%%Address: 1 Main St%%Items:%%2 x Burger @ 10.00%%Note: no onions%%Total: 20.00#");
        // The order server as the settings name it: address, port and poll path; polled every 3 s.
        PrefsStore store = BaseApplication.getSettingItemsController();
        AppConfig settings = store.settings;
        TestDevice.pollFrom(server);
        settings.durationSpec = "3";
        // The opened order does not ring again.
        settings.viewMode = 0;
        store.save();
        TestDevice.prepare();

        MainActivity main = TestDevice.startMainScreen();
        final PendingOrderFragment pending = (PendingOrderFragment) main.fragmentList.get(0);
        assertTrue("the polled order is listed as pending", waitFor(
                () -> pending.orderAdapter != null && pending.orderAdapter.getItemCount() == 1));

        // Tapping it opens the order with its accept button; accept asks for the pickup time.
        main(() -> pending.orderAdapter.listener.onItemClick(null, 0));
        final Intent[] detail = new Intent[1];
        waitFor(() -> (detail[0] = started(ShowDetailedTextOrderActivity.class)) != null);
        assertNotNull("the order opens", detail[0]);
        main(() -> Robolectric.buildActivity(ShowDetailedTextOrderActivity.class, detail[0]).setup().get()
                .acceptButton.performClick());
        assertTrue("the pickup times are offered", waitFor(() -> !ViewDecorHelper.getInstance().windows.isEmpty()));
        main(() -> ViewDecorHelper.getInstance().windows.get(0).findViewById(Id.dialog_bottom_btn_accept).performClick());

        final String[] replies = new String[1];
        waitFor(() -> (replies[0] = http(server, "/stub/replies", null)).contains("\"ak\""));
        assertTrue(replies[0], replies[0].contains("\"ak\":\"Accepted\"") && replies[0].contains("1001"));

        // No printer here: the reprint question is cancelled.
        final MessageDialog[] reprint = new MessageDialog[1];
        assertTrue("the reprint question shows", waitFor(() -> {
            for (View w : new ArrayList<View>(ViewDecorHelper.getInstance().windows)) {
                if (((WindowRelativeLayout) w).windowTouchListener instanceof MessageDialog) {
                    reprint[0] = (MessageDialog) ((WindowRelativeLayout) w).windowTouchListener;
                }
            }
            return reprint[0] != null && reprint[0].taskDone;
        }));
        main(() -> reprint[0].cancelButton.performClick());

        // The next order, polled while the app runs, opens by itself; the device is turned and the
        // order is accepted on the recreated screen.
        http(server, "/stub/orders", "Order: 1002%%Time: 2026-12-16 12:40%%Name: Kim Park%%Phone: 5550000"
                + "%%Items:%%1 x Soup @ 4.00%%Total: 4.00#");
        detail[0] = null;
        assertTrue("the order opens", waitFor(() -> {
            Intent it = started(ShowDetailedTextOrderActivity.class);
            if (it != null && it.getStringExtra("data").contains("1002")) {
                detail[0] = it;
            }
            return detail[0] != null;
        }));
        final ActivityController<?>[] screen = new ActivityController<?>[1];
        main(() -> screen[0] = Robolectric.buildActivity(ShowDetailedTextOrderActivity.class, detail[0]).setup());
        main(() -> screen[0].recreate());
        main(() -> ((ShowDetailedTextOrderActivity) screen[0].get()).acceptButton.performClick());
        assertTrue("the pickup times are offered", waitFor(() -> !ViewDecorHelper.getInstance().windows.isEmpty()));
        main(() -> ViewDecorHelper.getInstance().windows.get(0).findViewById(Id.dialog_bottom_btn_accept).performClick());
        assertTrue("the accept reaches the server", waitFor(() -> replies(server).length == 2));
        assertTrue(replies(server)[1], replies(server)[1].matches(".*\\bo=1002, ak=Accepted.*"));
    }

    @Test
    public void shopJsonTemplateWithAFieldWithoutValueIsRead() throws Exception {
        File file = new File(StorageUtils.getStoragePath("evsavex/template"), "jsonTemplate.xml");
        file.getParentFile().mkdirs();
        String template = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<EVSAVEX_ORDER>\n"
                + "<Elements type=\"3\" keyword=\"orders\" main=\"1\" value=\"\">\n"
                + "<Elements type=\"4\" keyword=\"\" value=\"\">\n"
                + "<Element type=\"1\" keyword=\"id\" orderId=\"1\" display=\"1\" prefix=\"Order: \" value=\"\"/>\n"
                + "<Element type=\"1\" keyword=\"remark\" display=\"1\" prefix=\"Remark: \"/>\n"
                + "</Elements>\n</Elements>\n</EVSAVEX_ORDER>\n";
        Files.writeString(file.toPath(), template);
        BaseApplication.refreshTemplate((ParseNode) null);
        BaseApplication.saveTemplateFile();
        ParseNode orders = BaseApplication.getXmlOrderAlignInfoList();
        assertEquals("remark", orders.child.child.sibling.tag);
        assertEquals("the shop's template is kept", template, Files.readString(file.toPath()));
    }
}
