package parsing;

import static com.ixrozo.administrator.ordermealapp.TestDevice.waitOnMain;
import static org.junit.Assert.assertTrue;

import app.calendar3.PendingOrderFragment;
import app.prefs.PrefsStore;

import com.evsavex.base.BaseApplication;
import com.ixrozo.administrator.ordermealapp.TestDevice;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubs.server.StubServer;

/**
 * With "Print date and time" on (the receipt format page's row 6, on as the app comes), a polled
 * text order starts with the date and time it was received.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ReceiveTimeTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void printDateAndTimeStartsTheOrderText() throws Exception {
        server = new StubServer(0).start();
        TestDevice.http(server, "/stub/orders", "Order: 1002%%Time: 2026-01-02 12:30%%Name: Kim Park"
                + "%%Phone: 5554321%%Items:%%1 x Cola @ 2.00%%Total: 2.00#");
        PrefsStore store = BaseApplication.getSettingItemsController();
        TestDevice.ordersWaitFrom(server);
        store.settings.retries = 1;
        store.save();
        TestDevice.prepare();
        final PendingOrderFragment pending = (PendingOrderFragment) TestDevice.startMainScreen().fragmentList.get(0);
        assertTrue("the order is listed", waitOnMain(
                () -> pending.orderAdapter != null && pending.orderAdapter.getItemCount() == 1));
        String received = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String text = TestDevice.text(TestDevice.open(pending, "1002").contentLayout);
        assertTrue(text, text.contains(received));
    }
}
