package app.dialog4;

import static com.ixrozo.administrator.ordermealapp.TestDevice.http;
import static com.ixrozo.administrator.ordermealapp.TestDevice.main;
import static com.ixrozo.administrator.ordermealapp.TestDevice.open;
import static com.ixrozo.administrator.ordermealapp.TestDevice.replies;
import static com.ixrozo.administrator.ordermealapp.TestDevice.started;
import static com.ixrozo.administrator.ordermealapp.TestDevice.waitOnMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calendar3.PendingOrderFragment;
import app.config.AppConfig;
import app.model4.FileRecord;
import app.prefs.PrefsStore;
import app.res.Id;
import app.res.Strings;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.dialog.task.activity.ListItemActivityDialog;
import com.evsavex.gcdialog.dialog.task.activity.TimeAddActivityDialog;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.task.ui.text.ShowDetailedTextOrderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/**
 * The choices an order's reply asks for, in their activity form (settings.banned): a reject's
 * reasons in ListItemActivityDialog, where any reason can be picked and a last "Other" opens a
 * text box that refuses to confirm empty, the picked or typed reason reaching the server; an
 * accept whose oFlag gives reply type 3 opens the grid of minutes to add, TimeAddActivityDialog,
 * and the picked minutes move the reply's time.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
// A shop tablet's height: the reason list sits below a top margin in pixels.
@Config(qualifiers = "h800dp")
public class ReplyChoiceDialogsTest {

    private StubServer server;
    private PendingOrderFragment pending;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void rejectReasonListAndAcceptTimeGridHandTheirChoiceToTheReply() throws Exception {
        // An accept asks for minutes to add to the order's time (oFlag & 0xf == 3).
        AppConfig settings = startWithPending("4001", 3);
        assertEquals("the order is pending", 1, pending.orderAdapter.getItemCount());

        // Reject: with banned set, the reasons show as an activity dialog; the last one is picked.
        settings.banned = true;
        final ListItemActivityDialog reasons = reject("4001", 2);
        assertEquals("Too busy", rowText(reasons.listRecycler, 1, Id.item_music_name));
        main(() -> reasons.listRecycler.getChildAt(1).performClick());
        assertEquals(View.GONE, reasons.inputContainer.getVisibility());
        main(reasons.acceptButton::performClick);
        assertTrue(reasons.isFinishing());
        assertTrue("the reject reaches the server", waitOnMain(() -> replies(server).length == 1));
        assertTrue(replies(server)[0], replies(server)[0].matches(".*\\bo=4001, ak=Rejected, m=.*, submit=Too[+ ]busy.*"));

        // A last reason "Other" opens a text box, which is not confirmed while empty.
        settings.rejectOptions = "Closed;Other";
        post("Order: 4002%%Time: 2026-12-16 12:30%%Name: Kim Park%%Phone: 5550000%%Items:%%3 x Soup @ 4.00%%Total: 12.00#");
        final ListItemActivityDialog other = reject("4002", 2);
        main(() -> other.listRecycler.getChildAt(1).performClick());
        assertEquals(View.VISIBLE, other.inputContainer.getVisibility());
        main(other.acceptButton::performClick);
        assertEquals(RuntimeEnvironment.getApplication().getString(Strings.tips_content_no_empty),
                ShadowToast.getTextOfLatestToast());
        assertFalse("an empty reason is not confirmed", other.isFinishing());
        main(() -> other.inputEdit.setText("Kitchen closed"));
        main(other.acceptButton::performClick);
        assertTrue("the typed reason reaches the server", waitOnMain(() -> replies(server).length == 2));
        assertTrue(replies(server)[1], replies(server)[1].matches(".*\\bo=4002, ak=Rejected, m=.*, submit=Kitchen[+ ]closed.*"));

        // Accept: the grid of minutes to add; picking 20 hands back the order's time plus 20.
        post("Order: 4003%%Time: 2026-12-16 13:00%%Name: Sam Roe%%Phone: 5554321%%Items:%%1 x Salad @ 7.50%%Total: 7.50#");
        ShowDetailedTextOrderActivity accepted = open(pending, "4003");
        main(() -> accepted.acceptButton.performClick());
        final Intent[] ask = new Intent[1];
        assertTrue("the time grid is started", waitOnMain(() -> (ask[0] = started(TimeAddActivityDialog.class)) != null));
        final TimeAddActivityDialog[] grid = new TimeAddActivityDialog[1];
        main(() -> grid[0] = Robolectric.buildActivity(TimeAddActivityDialog.class, ask[0]).setup().get());
        final TimeAddActivityDialog times = grid[0];
        assertEquals("13:00", times.requestTimeView.getText().toString());
        assertTrue(waitOnMain(() -> times.timeList.getChildCount() >= 3));
        assertEquals("20", rowText(times.timeList, 2, Id.item_string_content));
        final View cell = times.timeList.getChildAt(2).findViewById(Id.item_string_layout);
        assertTrue("the time's cell can be tapped", cell.isShown() && cell.getHeight() > 0);
        main(cell::performClick);
        assertTrue(times.isFinishing());
        assertTrue("the accept reaches the server", waitOnMain(() -> replies(server).length == 3));
        assertTrue(replies(server)[2], replies(server)[2].matches(".*\\bo=4003, ak=Accepted, m=.*13:20.*"));
    }

    @Test
    public void reasonPickedAfterTheListIsRecreatedReachesTheServer() throws Exception {
        // An order number of its own, apart from those the other test answers in this process.
        AppConfig settings = startWithPending("4101", BaseApplication.getSettingItemsController().settings.oFlag);
        settings.banned = true;
        ShowDetailedTextOrderActivity detail = open(pending, "4101");
        main(() -> detail.rejectButton.performClick());
        final Intent[] ask = new Intent[1];
        assertTrue("the reason list is started", waitOnMain(() -> (ask[0] = started(ListItemActivityDialog.class)) != null));
        final ActivityController<?>[] built = new ActivityController<?>[1];
        main(() -> built[0] = Robolectric.buildActivity(ListItemActivityDialog.class, ask[0]).setup());
        // The device is turned: the list is recreated, and the reason is picked on the new one.
        main(() -> built[0].recreate());
        final ListItemActivityDialog reasons = (ListItemActivityDialog) built[0].get();
        waitOnMain(() -> reasons.listRecycler.getChildCount() == 2);
        main(() -> reasons.listRecycler.getChildAt(1).performClick());
        main(reasons.acceptButton::performClick);
        assertTrue("the reject reaches the server", waitOnMain(() -> replies(server).length == 1));
        assertTrue(replies(server)[0], replies(server)[0].matches(".*\\bo=4101, ak=Rejected, m=.*, submit=Too[+ ]busy.*"));
    }

    /**
     * Starts the main screen polling a new stub server that holds the order, with two reject reasons
     * and the given accept form, and waits until the order is listed.
     */
    private AppConfig startWithPending(String id, int oFlag) throws Exception {
        server = new StubServer(0).start();
        http(server, "/stub/orders", "Order: " + id + "%%Time: 2026-12-16 12:00%%Name: Alex Lee%%Phone: 5551234"
                + "%%Items:%%2 x Burger @ 10.00%%Total: 20.00#");
        PrefsStore store = BaseApplication.getSettingItemsController();
        AppConfig settings = store.settings;
        TestDevice.pollFrom(server);
        settings.durationSpec = "3";
        settings.viewMode = 0;
        settings.zoomLevel = 2;
        settings.rejectOptions = "Closed;Too busy";
        settings.oFlag = oFlag;
        store.save();
        TestDevice.prepare();
        pending = (PendingOrderFragment) TestDevice.startMainScreen().fragmentList.get(0);
        waitOnMain(() -> pending.orderAdapter != null && pending.orderAdapter.getItemCount() == 1);
        return settings;
    }

    /** Posts the next order, once the last is answered, and waits until it alone is pending. */
    private void post(String order) throws InterruptedException {
        http(server, "/stub/orders", order);
        final String id = order.substring(7, 11);
        assertTrue("order " + id + " is pending", waitOnMain(() -> pending.orderAdapter.getItemCount() == 1
                && id.equals(((FileRecord) pending.orderAdapter.items.get(0)).name)));
    }

    /** Rejects the pending order id from its detail view; the reason list that opens, with its rows. */
    private ListItemActivityDialog reject(String id, int rows) throws InterruptedException {
        ShowDetailedTextOrderActivity detail = open(pending, id);
        main(() -> detail.rejectButton.performClick());
        final Intent[] ask = new Intent[1];
        assertTrue("the reason list is started", waitOnMain(() -> (ask[0] = started(ListItemActivityDialog.class)) != null));
        final ListItemActivityDialog[] built = new ListItemActivityDialog[1];
        main(() -> built[0] = Robolectric.buildActivity(ListItemActivityDialog.class, ask[0]).setup().get());
        waitOnMain(() -> built[0].listRecycler.getChildCount() == rows);
        assertEquals("the reasons are listed", rows, built[0].listRecycler.getChildCount());
        return built[0];
    }

    private static String rowText(RecyclerView list, int row, int id) {
        final String[] text = new String[1];
        main(() -> text[0] = ((TextView) list.getChildAt(row).findViewById(id)).getText().toString());
        return text[0];
    }
}
