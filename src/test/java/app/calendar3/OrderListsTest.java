package app.calendar3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.config.AppConfig;
import app.crash.ViewIds;
import app.model4.FileRecord;
import app.module.DateFormatter;
import app.prefs.PrefsStore;
import app.prefs.StringResources;
import app.xml.OrderXml;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcprint.bean.XMLOrderInfo;
import com.evsavex.gcrefresh.GcRefreshLayout;
import com.evsavex.gcrefresh.hd.ClsHd;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/**
 * The main screen from the start: today's handled orders are listed in the today and the all
 * tab, the search dialog finds one of them by its number and no other, the list is told of its
 * footer as its last row when the search refills it and when it comes to rest at its end, an
 * error page the order server answers a poll with shows in the pending tab's status lines, and a
 * pull on the list fills its refresh header's ring.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class OrderListsTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void savedOrdersAreListedAndSearchedAndAnErrorPageIsReported() throws Exception {
        server = new StubServer(0).start();
        // What the order server answers the next poll with: its error page, not an order.
        TestDevice.http(server, "/stub/orders", "<!DOCTYPE html>\n<html><head><title>502 Bad Gateway</title></head>"
                + "<body><h1>Bad Gateway</h1></body></html>");
        PrefsStore store = BaseApplication.getSettingItemsController();
        AppConfig settings = store.settings;
        TestDevice.pollFrom(server);
        settings.durationSpec = "3";
        store.save();
        TestDevice.prepare();
        // Two orders handled earlier today, as the app saves them: 2001 accepted, 2002 rejected.
        save("C-", "2001", "Alex Lee");
        save("R-", "2002", "Sam Poe");

        final MainActivity main = TestDevice.startMainScreen();
        final PendingOrderFragment pending = (PendingOrderFragment) main.fragmentList.get(0);
        final TodayOrderFragment today = (TodayOrderFragment) main.fragmentList.get(1);
        final OrderListFragment all = (OrderListFragment) main.fragmentList.get(2);

        assertTrue("today's orders are listed", TestDevice.waitFor(() -> orderNumbers(today.orderItems).size() == 2));
        assertEquals("[2001, 2002]", sorted(orderNumbers(today.orderItems)));
        assertTrue("all orders are listed", TestDevice.waitFor(() -> orderNumbers(all.orderItems).size() == 2));
        assertEquals("[2001, 2002]", sorted(orderNumbers(all.orderItems)));
        // The filter sheets count them: one delivered, one rejected.
        TestDevice.waitFor(() -> counts(today.deliveredCountView, today.rejectedCountView, today.allCountView)
                .equals("1 1 2"));
        assertEquals("1 1 2", counts(today.deliveredCountView, today.rejectedCountView, today.allCountView));
        TestDevice.waitFor(() -> counts(all.deliveredCountText, all.rejectedCountText, all.allCountText)
                .equals("1 1 2"));
        assertEquals("1 1 2", counts(all.deliveredCountText, all.rejectedCountText, all.allCountText));

        // What the all tab's list is told while the search refills it: each row it names is one
        // the list has (the footer is the last row).
        final List<String> notices = new CopyOnWriteArrayList<>();
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> all.loadMoreAdapter
                .registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        notices.add("changed all");
                    }

                    @Override
                    public void onItemRangeChanged(int start, int count) {
                        notices.add(notice("changed", start, count, all.loadMoreAdapter.getItemCount()));
                    }

                    @Override
                    public void onItemRangeChanged(int start, int count, Object payload) {
                        onItemRangeChanged(start, count);
                    }

                    @Override
                    public void onItemRangeInserted(int start, int count) {
                        notices.add(notice("inserted", start, count, all.loadMoreAdapter.getItemCount()));
                    }
                }));
        // The search dialog: order number 2001, exact match, the default date range.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> shadowOf(main).clickMenuItem(ViewIds.action_search));
        final Dialog dialog = ShadowDialog.getLatestDialog();
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            ((EditText) dialog.findViewById(ViewIds.dialog_edit)).setText("2001");
            ((CheckBox) dialog.findViewById(ViewIds.cb_check_exact_match)).setChecked(true);
            dialog.findViewById(ViewIds.dialog_btn_confirm).performClick();
        });
        // The all tab shows the result: that order alone, and its counts say no other matches.
        TestDevice.waitFor(() -> orderNumbers(all.orderItems).toString().equals("[2001]")
                && counts(all.deliveredCountText, all.rejectedCountText, all.allCountText).equals("1 0 1"));
        assertEquals("[2001]", orderNumbers(all.orderItems).toString());
        assertEquals("1 0 1", counts(all.deliveredCountText, all.rejectedCountText, all.allCountText));
        assertEquals(2, main.currentTab);
        TestDevice.main(() -> { });
        assertTrue(notices.toString(), !notices.isEmpty() && notices.stream().noneMatch(n -> n.contains("past")));
        // The list comes to rest at its end, which shows the loading footer and asks for more.
        notices.clear();
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> all.loadMoreAdapter.scrollListener
                .onScrollStateChanged(all.recyclerView, RecyclerView.SCROLL_STATE_IDLE));
        assertTrue(notices.toString(), !notices.isEmpty() && notices.stream().noneMatch(n -> n.contains("past")));

        final String dataError = main.getString(StringResources.tips_order_status_data_err);
        assertTrue("the error page shows in the status lines",
                TestDevice.waitFor(() -> statusLines(pending).stream().anyMatch(line -> line.contains(dataError))));

        // A pull of a third of the header at drag rate 1.5 fills half of the header's ring.
        final GcRefreshLayout layout = all.refreshLayout;
        final float[] ys = {0, layout.touchSlop + 1, layout.touchSlop + 1 + layout.headerHeight / 3f};
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            for (int i = 0; i < ys.length; i++) {
                layout.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
            }
        });
        ProgressBar ring = ((ClsHd) layout.refreshHeader).progress;
        assertFalse("the ring follows the pull", ring.isIndeterminate());
        assertEquals(50, ring.getProgress(), 1);
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> layout.dispatchTouchEvent(
                MotionEvent.obtain(0, ys.length, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0)));
    }

    /** Saves an order the app has handled in today's folder, under the name the app gives it. */
    private static void save(String mark, String number, String customer) throws IOException {
        XMLOrderInfo order = new XMLOrderInfo();
        order.setOrderNo(number);
        order.setOrderName(customer);
        order.setRequestTime(DateFormatter.formatNow());
        order.setElements(new ArrayList<>());
        XMLOrderInfo.addKeywordElement(order.getElements(), "OrderIdNumber", number);
        File file = new File(DateFormatter.getOutputDirectory(), mark + number + "-*-txt.xml");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), OrderXml.toXml(order));
    }

    private static List<String> orderNumbers(List items) {
        List<String> numbers = new ArrayList<>();
        if (items != null) {
            for (Object item : new ArrayList<>(items)) {
                numbers.add(((FileRecord) item).sortKey);
            }
        }
        return numbers;
    }

    private static String notice(String what, int start, int count, int rows) {
        return what + " " + start + "+" + count + (start + count <= rows ? "" : " past the last row " + (rows - 1));
    }

    private static String sorted(List<String> list) {
        list.sort(null);
        return list.toString();
    }

    private static String counts(TextView delivered, TextView rejected, TextView total) {
        return delivered.getText().toString().trim() + " " + rejected.getText().toString().trim() + " "
                + total.getText().toString().trim();
    }

    /** The texts the request-status list shows. */
    private static List<String> statusLines(PendingOrderFragment pending) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; pending.requestRecordList != null && i < pending.requestRecordList.getChildCount(); i++) {
            View row = pending.requestRecordList.getChildAt(i);
            lines.add(((TextView) row.findViewById(ViewIds.item_tv_status)).getText().toString());
        }
        return lines;
    }
}
