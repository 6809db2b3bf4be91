package com.ixrozo.administrator.ordermealapp.ui.activity;

import static com.ixrozo.administrator.ordermealapp.TestDevice.http;
import static com.ixrozo.administrator.ordermealapp.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.calendar3.PendingOrderFragment;
import app.model4.FileRecord;

import com.evsavex.base.BaseApplication;
import com.ixrozo.administrator.ordermealapp.TestDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubs.server.StubServer;

/**
 * A polled order timed 12:30 PM is listed at 12:30 of its own day. A class of its own: an order
 * left pending by another test of OrderFlowTest would be listed beside it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class OrderTimeAfterNoonTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void orderTimedJustAfterNoonIsListedAtThatTime() throws Exception {
        server = new StubServer(0).start();
        http(server, "/stub/orders", "Order: 1002%%Time: 2026-12-16 12:30 PM%%Name: Alex Lee%%Phone: 5551234"
                + "%%Items:%%2 x Burger @ 10.00%%Total: 20.00#");
        TestDevice.ordersWaitFrom(server);
        BaseApplication.getSettingItemsController().save();
        TestDevice.prepare();

        MainActivity main = TestDevice.startMainScreen();
        final PendingOrderFragment pending = (PendingOrderFragment) main.fragmentList.get(0);
        assertTrue("the polled order is listed as pending", waitFor(
                () -> pending.orderAdapter != null && pending.orderAdapter.getItemCount() == 1));
        // 12:30 PM is half past noon of that day, not half past midnight of the next.
        assertEquals("12:30 2026-12-16", ((FileRecord) pending.orderAdapter.items.get(0)).displayText);
    }
}
