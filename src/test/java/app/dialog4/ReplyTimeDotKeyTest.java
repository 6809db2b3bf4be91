package app.dialog4;

import static com.ixrozo.administrator.ordermealapp.TestDevice.main;
import static com.ixrozo.administrator.ordermealapp.TestDevice.replies;
import static com.ixrozo.administrator.ordermealapp.TestDevice.type;
import static com.ixrozo.administrator.ordermealapp.TestDevice.waitOnMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.calendar3.PendingOrderFragment;
import app.config.AppConfig;
import app.prefs.PrefsStore;
import app.res.Strings;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.dialog.task.activity.InputTimeActivityDialog;
import com.ixrozo.administrator.ordermealapp.TestDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/**
 * The keypad's dot typed into the activity time dialog's hour: accept refuses it with the time
 * input tip, and the corrected time reaches the server. A class of its own: an order left
 * ringing would hold up the next test of a shared class.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ReplyTimeDotKeyTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aDotTypedInTheHourIsRefusedWithATip() throws Exception {
        server = new StubServer(0).start();
        TestDevice.http(server, "/stub/orders", "Order: 4003%%Time: 2026-12-16 12:00%%Name: Kim Park%%Phone: 5550000"
                + "%%Items:%%3 x Soup @ 4.00%%Total: 12.00#");
        PrefsStore store = BaseApplication.getSettingItemsController();
        AppConfig settings = store.settings;
        TestDevice.ordersWaitFrom(server);
        settings.zoomLevel = 2;
        // An accept asks for the pickup time, in the activity dialog.
        settings.oFlag = 0x21;
        settings.banned = true;
        store.save();
        TestDevice.prepare();
        final PendingOrderFragment pending = (PendingOrderFragment) TestDevice.startMainScreen().fragmentList.get(0);
        assertTrue("the order is pending", waitOnMain(
                () -> pending.orderAdapter != null && pending.orderAdapter.getItemCount() == 1));
        final InputTimeActivityDialog time = ReplyTimeAndDateDialogsTest.acceptAsksTime(pending, "4003");
        type(time.softRecycler, ".");
        assertEquals(".2:00", time.hourInput.getText() + ":" + time.minutesInput.getText());
        main(time.acceptButton::performClick);
        assertEquals(time.getString(Strings.tips_time_input_error), ShadowToast.getTextOfLatestToast());
        assertFalse(time.isFinishing());
        type(time.softRecycler, "←", "1", "3");
        main(time.acceptButton::performClick);
        assertTrue(time.isFinishing());
        assertTrue("the accept reaches the server", waitOnMain(() -> replies(server).length == 1));
        assertTrue(replies(server)[0], replies(server)[0].matches(".*\\bo=4003, ak=Accepted, m=, dt=13:00,.*"));
    }
}
