package app.dialog4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.calendar3.PendingOrderFragment;
import app.config.AppConfig;
import app.model4.FileRecord;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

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
        settings.serverInfo = "127.0.0.1";
        settings.serverPort = String.valueOf(server.getPort());
        settings.urlList = "/orders";
        settings.durationSpec = "3";
        // Orders wait for the staff instead of being processed unattended.
        settings.flagBits = 0;
        settings.viewMode = 0;
        settings.zoomLevel = 2;
        // An accept asks for the pickup time, with a date icon beside it.
        settings.oFlag = 1;
        settings.extraFlag = true;
        store.save();
        TestDevice.prepare();
        MainActivity mainScreen = TestDevice.startMainScreen();
        final PendingOrderFragment pending = (PendingOrderFragment) mainScreen.fragmentList.get(0);
        assertTrue("the orders are pending", waitFor(
                () -> pending.orderAdapter != null && pending.orderAdapter.getItemCount() == 2));

        // banned: the activity dialogs.
        settings.banned = true;
        ShowDetailedTextOrderActivity first = open(pending, "4001");
        main(() -> first.acceptButton.performClick());
        final Intent[] ask = new Intent[1];
        assertTrue("the time dialog is started",
                waitFor(() -> (ask[0] = TestDevice.started(InputTimeActivityDialog.class)) != null));
        final InputTimeActivityDialog[] built = new InputTimeActivityDialog[1];
        main(() -> built[0] = Robolectric.buildActivity(InputTimeActivityDialog.class, ask[0]).setup().get());
        final InputTimeActivityDialog time = built[0];
        waitFor(() -> time.softRecycler.getChildCount() >= 12);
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
                waitFor(() -> (dateAsk[0] = TestDevice.started(SelectDateActivityDialog.class)) != null));
        final SelectDateActivityDialog[] dates = new SelectDateActivityDialog[1];
        main(() -> dates[0] = Robolectric.buildActivity(SelectDateActivityDialog.class, dateAsk[0]).setup().get());
        waitFor(() -> dates[0].calendar.calendarView.getWidth() > 0);
        tapDay(dates[0].calendar.calendarView, 20);
        assertEquals("2026-12-20", dates[0].selectedDate);
        main(dates[0].acceptButton::performClick);
        assertTrue(dates[0].isFinishing());
        assertTrue("the picked date shows in the time dialog: " + time.requestDateText.getText(),
                waitFor(() -> !time.requestDateText.getText().toString().equals(orderDate)));
        assertTrue(time.requestDateText.getText().toString(), time.requestDateText.getText().toString().contains("20"));
        main(time.acceptButton::performClick);
        assertTrue(time.isFinishing());
        assertTrue("the accept reaches the server", waitFor(() -> replies().length == 1));
        assertTrue(replies()[0], replies()[0].matches(".*\\bo=4001, ak=Accepted, m=, dt=14:30, dd=201226,.*"));

        assertTrue("the order leaves the pending list", waitFor(() -> pending.orderAdapter.getItemCount() == 1));

        // Not banned: the overlay time dialog, whose date icon opens the overlay date picker.
        settings.banned = false;
        ShowDetailedTextOrderActivity second = open(pending, "4002");
        main(() -> second.acceptButton.performClick());
        final View timeWindow = window(Id.dialog_input_datetime_hour);
        assertTrue("no activity dialog this time", TestDevice.started(InputTimeActivityDialog.class) == null);
        main(() -> timeWindow.findViewById(Id.iv_select_date).performClick());
        final View dateWindow = window(Id.gcCalendar);
        assertTrue(TestDevice.started(SelectDateActivityDialog.class) == null);
        tapDay(((GcCalendar) dateWindow.findViewById(Id.gcCalendar)).calendarView, 24);
        main(() -> dateWindow.findViewById(Id.dialog_bottom_btn_accept).performClick());
        assertTrue("the date picker closes", waitFor(() -> !ViewDecorHelper.getInstance().windows.contains(dateWindow)));
        type(timeWindow.findViewById(Id.dialog_input_time_soft_recyclerview), "1", "5", "4", "5");
        main(() -> timeWindow.findViewById(Id.dialog_bottom_btn_accept).performClick());
        assertTrue("the second accept reaches the server", waitFor(() -> replies().length == 2));
        assertTrue(replies()[1], replies()[1].matches(".*\\bo=4002, ak=Accepted, m=, dt=15:45, dd=241226,.*"));
    }

    /** The overlay window that holds a view with that id, once it shows. */
    private static View window(int id) throws InterruptedException {
        final View[] found = new View[1];
        assertTrue("the overlay dialog shows", waitFor(() -> {
            for (View w : new ArrayList<View>(ViewDecorHelper.getInstance().windows)) {
                if (w.findViewById(id) != null) {
                    found[0] = w;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** A finger's tap on the day's cell of the month the calendar shows. */
    private static void tapDay(CalendarView calendar, int day) throws InterruptedException {
        waitFor(() -> calendar.getWidth() > 0);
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

    /** Taps the keypad keys that show the given texts. */
    private static void type(RecyclerView grid, String... keys) {
        for (String key : keys) {
            main(() -> {
                for (int i = 0; i < grid.getChildCount(); i++) {
                    View child = grid.getChildAt(i);
                    if (key.equals(((TextView) child.findViewById(Id.item_soft_number)).getText().toString())) {
                        child.findViewById(Id.item_soft_layout).performClick();
                        return;
                    }
                }
                throw new AssertionError("no key " + key);
            });
        }
    }

    /** Taps the pending order whose list entry names id and returns its detail screen. */
    private static ShowDetailedTextOrderActivity open(PendingOrderFragment pending, String id)
            throws InterruptedException {
        int position = -1;
        for (int i = 0; i < pending.orderAdapter.getItemCount(); i++) {
            if (id.equals(((FileRecord) pending.orderAdapter.items.get(i)).name)) {
                position = i;
            }
        }
        final int tapped = position;
        main(() -> pending.orderAdapter.listener.onItemClick(null, tapped));
        final Intent[] detail = new Intent[1];
        assertTrue("the order opens",
                waitFor(() -> (detail[0] = TestDevice.started(ShowDetailedTextOrderActivity.class)) != null));
        final ShowDetailedTextOrderActivity[] activity = new ShowDetailedTextOrderActivity[1];
        main(() -> activity[0] = Robolectric.buildActivity(ShowDetailedTextOrderActivity.class, detail[0]).setup().get());
        assertTrue("the order shows", waitFor(() -> text(activity[0].contentLayout).contains(" x ")));
        return activity[0];
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private String[] replies() {
        String text = TestDevice.http(server, "/stub/replies?format=text", null);
        return text.isEmpty() ? new String[0] : text.split("\n");
    }

    private static void main(Runnable r) {
        InstrumentationRegistry.getInstrumentation().runOnMainSync(r);
    }

    /** Runs the app until done holds, for at most about 40 s; done is read on the main thread. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            final boolean[] ok = new boolean[1];
            main(() -> ok[0] = done.getAsBoolean());
            if (ok[0]) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(400);
        }
        final boolean[] ok = new boolean[1];
        main(() -> ok[0] = done.getAsBoolean());
        return ok[0];
    }
}
