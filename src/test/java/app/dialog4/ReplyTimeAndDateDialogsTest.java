package app.dialog4;

import static com.ixrozo.administrator.ordermealapp.TestDevice.main;
import static com.ixrozo.administrator.ordermealapp.TestDevice.open;
import static com.ixrozo.administrator.ordermealapp.TestDevice.replies;
import static com.ixrozo.administrator.ordermealapp.TestDevice.shownWindow;
import static com.ixrozo.administrator.ordermealapp.TestDevice.type;
import static com.ixrozo.administrator.ordermealapp.TestDevice.waitOnMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.calendar3.PendingOrderFragment;
import app.config.AppConfig;
import app.prefs.PrefsStore;
import app.res.Id;
import app.res.Strings;

import com.evsavex.base.BaseApplication;
import com.evsavex.gccalendar.widget.CalendarView;
import com.evsavex.gccalendar.widget.GcCalendar;
import com.evsavex.gcdialog.dialog.task.activity.InputTimeActivityDialog;
import com.evsavex.gcdialog.dialog.task.activity.SelectDateActivityDialog;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.task.ui.text.ShowDetailedTextOrderActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;
import widgetutil.ViewDecorHelper;

/**
 * The pickup time an accept asks for when the reply type is a clock time (oFlag 1, the time input
 * handle's default type), with the date icon shown. With appConfig.banned set: the activity time
 * dialog refuses an hour over 23, its date icon opens the activity date picker, and the typed time
 * with the picked date reaches the server. Without it: the overlay time dialog's date icon opens
 * the overlay date picker, and the time typed there with the picked day reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ReplyTimeAndDateDialogsTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void pickupTimeAndDateInBothForms() throws Exception {
        server = new StubServer(0).start();
        TestDevice.http(server, "/stub/orders", "Order: 4001%%Time: 2026-12-16 12:00%%Name: Alex Lee%%Phone: 5551234"
                + "%%Items:%%2 x Burger @ 10.00%%Total: 20.00#");
        TestDevice.http(server, "/stub/orders", "Order: 4002%%Time: 2026-12-16 13:00%%Name: Sam Roe%%Phone: 5554321"
                + "%%Items:%%1 x Salad @ 7.50%%Total: 7.50#");
        PrefsStore store = BaseApplication.getSettingItemsController();
        AppConfig settings = store.settings;
        TestDevice.ordersWaitFrom(server);
        settings.zoomLevel = 2;
        // An accept asks for the pickup time, with a date icon beside it (Allow setting the date).
        settings.oFlag = 0x21;
        store.save();
        TestDevice.prepare();
        MainActivity mainScreen = TestDevice.startMainScreen();
        final PendingOrderFragment pending = (PendingOrderFragment) mainScreen.fragmentList.get(0);
        assertTrue("the orders are pending", waitOnMain(
                () -> pending.orderAdapter != null && pending.orderAdapter.getItemCount() == 2));

        // banned: the activity dialogs.
        settings.banned = true;
        final InputTimeActivityDialog time = acceptAsksTime(pending, "4001");
        assertEquals("12", time.hourInput.getText().toString());
        // An hour over 23 is refused with a message.
        type(time.softRecycler, "2", "9", "3", "0");
        assertEquals("29:30", time.hourInput.getText() + ":" + time.minutesInput.getText());
        main(time.acceptButton::performClick);
        assertEquals(time.getString(Strings.tips_time_input_error), ShadowToast.getTextOfLatestToast());
        assertFalse(time.isFinishing());
        type(time.softRecycler, "←", "←", "1", "4");
        assertEquals("14:30", time.hourInput.getText() + ":" + time.minutesInput.getText());

        // The date icon opens the date picker; the day picked there shows in the time dialog.
        assertEquals(View.VISIBLE, time.selectDateIcon.getVisibility());
        final String orderDate = time.requestDateText.getText().toString();
        main(time.selectDateIcon::performClick);
        final Intent[] dateAsk = new Intent[1];
        assertTrue("the date picker is started",
                waitOnMain(() -> (dateAsk[0] = TestDevice.started(SelectDateActivityDialog.class)) != null));
        final SelectDateActivityDialog[] dates = new SelectDateActivityDialog[1];
        main(() -> dates[0] = Robolectric.buildActivity(SelectDateActivityDialog.class, dateAsk[0]).setup().get());
        waitOnMain(() -> dates[0].calendar.calendarView.getWidth() > 0);
        tapDay(dates[0].calendar.calendarView, 20);
        assertEquals("2026-12-20", dates[0].selectedDate);
        main(dates[0].acceptButton::performClick);
        assertTrue(dates[0].isFinishing());
        assertTrue("the picked date shows in the time dialog: " + time.requestDateText.getText(),
                waitOnMain(() -> !time.requestDateText.getText().toString().equals(orderDate)));
        assertTrue(time.requestDateText.getText().toString(), time.requestDateText.getText().toString().contains("20"));
        main(time.acceptButton::performClick);
        assertTrue(time.isFinishing());
        assertTrue("the accept reaches the server", waitOnMain(() -> replies(server).length == 1));
        assertTrue(replies(server)[0], replies(server)[0].matches(".*\\bo=4001, ak=Accepted, m=, dt=14:30, dd=201226,.*"));

        assertTrue("the order leaves the pending list", waitOnMain(() -> pending.orderAdapter.getItemCount() == 1));

        // Not banned: the overlay time dialog, whose date icon opens the overlay date picker.
        settings.banned = false;
        ShowDetailedTextOrderActivity second = open(pending, "4002");
        main(() -> second.acceptButton.performClick());
        final View timeWindow = shownWindow(Id.dialog_input_datetime_hour);
        assertTrue("no activity dialog this time", TestDevice.started(InputTimeActivityDialog.class) == null);
        main(() -> timeWindow.findViewById(Id.iv_select_date).performClick());
        final View dateWindow = shownWindow(Id.gcCalendar);
        assertTrue(TestDevice.started(SelectDateActivityDialog.class) == null);
        tapDay(((GcCalendar) dateWindow.findViewById(Id.gcCalendar)).calendarView, 24);
        main(() -> dateWindow.findViewById(Id.dialog_bottom_btn_accept).performClick());
        assertTrue("the date picker closes", waitOnMain(() -> !ViewDecorHelper.getInstance().windows.contains(dateWindow)));
        type(timeWindow.findViewById(Id.dialog_input_time_soft_recyclerview), "1", "5", "4", "5");
        main(() -> timeWindow.findViewById(Id.dialog_bottom_btn_accept).performClick());
        assertTrue("the second accept reaches the server", waitOnMain(() -> replies(server).length == 2));
        assertTrue(replies(server)[1], replies(server)[1].matches(".*\\bo=4002, ak=Accepted, m=, dt=15:45, dd=241226,.*"));
    }

    /** A finger's tap on the day's cell of the month the calendar shows. */
    private static void tapDay(CalendarView calendar, int day) throws InterruptedException {
        waitOnMain(() -> calendar.getWidth() > 0);
        main(() -> {
            int cell = calendar.firstColumn(calendar.getYear(), calendar.getMonth()) + day - 1;
            float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7f;
            float y = (cell / 7 + 0.5f) * calendar.getHeight() / 6f;
            long now = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
            MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
            calendar.dispatchTouchEvent(down);
            calendar.dispatchTouchEvent(up);
        });
    }

    /** Opens the order, taps accept and brings up the activity time dialog that it starts. */
    static InputTimeActivityDialog acceptAsksTime(PendingOrderFragment pending, String orderNo) throws Exception {
        ShowDetailedTextOrderActivity order = open(pending, orderNo);
        main(() -> order.acceptButton.performClick());
        final Intent[] ask = new Intent[1];
        assertTrue("the time dialog is started",
                waitOnMain(() -> (ask[0] = TestDevice.started(InputTimeActivityDialog.class)) != null));
        final InputTimeActivityDialog[] built = new InputTimeActivityDialog[1];
        main(() -> built[0] = Robolectric.buildActivity(InputTimeActivityDialog.class, ask[0]).setup().get());
        waitOnMain(() -> built[0].softRecycler.getChildCount() >= 12);
        return built[0];
    }
}
