package com.ixrozo.administrator.ordermealapp.ui.activity;

import static com.ixrozo.administrator.ordermealapp.TestDevice.http;
import static com.ixrozo.administrator.ordermealapp.TestDevice.main;
import static com.ixrozo.administrator.ordermealapp.TestDevice.text;
import static com.ixrozo.administrator.ordermealapp.TestDevice.waitFor;
import static com.ixrozo.administrator.ordermealapp.TestDevice.waitOnMain;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.calendar3.PendingOrderFragment;
import app.crash.ViewIds;
import app.prefs.PrefsStore;

import com.evsavex.base.BaseApplication;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.task.ui.text.ShowDetailedTextOrderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubs.server.StubServer;

/**
 * Two pending orders each get a row of the main screen's list that shows the order's time, and an
 * order of 30 lines scrolls in its detail view with accept and reject still inside the window.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class OrderScreensFitTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void pendingRowsShowTheirTimeAndALongOrderKeepsItsButtons() throws Exception {
        server = new StubServer(0).start();
        http(server, "/stub/orders", "Order: 4001%%Time: 2026-12-16 12:30%%Name: Alex Lee%%Phone: 5551234"
                + "%%Items:%%2 x Burger @ 10.00%%Total: 20.00#");
        StringBuilder lines = new StringBuilder();
        for (int i = 1; i <= 30; i++) {
            lines.append("%%1 x Dish ").append(i).append(" @ 1.00");
        }
        http(server, "/stub/orders", "Order: 4002%%Time: 2026-12-16 12:40%%Name: Sam Roe%%Phone: 5554321"
                + "%%Items:" + lines + "%%Total: 30.00#");
        PrefsStore store = BaseApplication.getSettingItemsController();
        TestDevice.ordersWaitFrom(server);
        store.save();
        TestDevice.prepare();

        MainActivity main = TestDevice.startMainScreen();
        final PendingOrderFragment pending = (PendingOrderFragment) main.fragmentList.get(0);
        assertTrue("both orders are pending", waitFor(
                () -> pending.orderAdapter != null && pending.orderAdapter.getItemCount() == 2));
        // Once the list is laid out, both rows fit in it and show the order's time.
        assertTrue(waitOnMain(() -> pending.untreatedList.getChildCount() > 0 && !pending.untreatedList.isLayoutRequested()));
        final boolean[] shown = new boolean[1];
        main(() -> shown[0] = pending.untreatedList.getChildCount() == 2
                && showsTime(pending.untreatedList, 0) && showsTime(pending.untreatedList, 1));
        assertTrue("both orders show with their time", shown[0]);

        ShowDetailedTextOrderActivity detail = TestDevice.open(pending, "4002");
        assertTrue("accept and reject stay in the window", waitOnMain(
                () -> text(detail.contentLayout).contains("1 x Dish 30 @ 1.00")
                        && inWindow(detail.acceptButton) && inWindow(detail.rejectButton)));
    }

    private static boolean showsTime(RecyclerView list, int row) {
        View time = list.getChildAt(row).findViewById(ViewIds.item_fragment_untreated_order_time_text);
        return time.getWidth() > 0 && list.getChildAt(row).getBottom() <= list.getHeight();
    }

    private static boolean inWindow(View button) {
        int[] at = new int[2];
        button.getLocationInWindow(at);
        return button.getHeight() > 0 && at[1] + button.getHeight() <= button.getRootView().getHeight();
    }
}
