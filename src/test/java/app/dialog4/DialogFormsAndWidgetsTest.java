package app.dialog4;

import static com.ixrozo.administrator.ordermealapp.TestDevice.main;
import static com.ixrozo.administrator.ordermealapp.TestDevice.open;
import static com.ixrozo.administrator.ordermealapp.TestDevice.replies;
import static com.ixrozo.administrator.ordermealapp.TestDevice.shownWindow;
import static com.ixrozo.administrator.ordermealapp.TestDevice.started;
import static com.ixrozo.administrator.ordermealapp.TestDevice.type;
import static com.ixrozo.administrator.ordermealapp.TestDevice.waitOnMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.calendar3.OrderListFragment;
import app.calendar3.PendingOrderFragment;
import app.calendar3.TodayOrderFragment;
import app.config.AppConfig;
import app.crash.ViewIds;
import app.prefs.PrefsStore;
import app.prefs.StringResources;
import app.res.Id;
import app.res.Strings;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcrefresh.hd.ClsHd;
import com.evsavex.gcdialog.dialog.task.activity.SoftInputMinutesActivityDialog;
import com.ixrozo.administrator.ordermealapp.task.ui.text.ShowDetailedTextOrderActivity;
import com.evsavex.uisetting.activity.SettingResponseActivity;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.RegisterAccountActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.ReportActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;
import widgetutil.ViewDecorHelper;

/**
 * The pickup minutes an accept asks for (reply type 7): with appConfig.banned set the activity
 * dialog opens, without it the overlay dialog; each refuses an empty field and hands the typed
 * minutes back to the order's reply. Then the custom widgets show in the screens that use them:
 * the main screen's tab pager, the today tab's refresh layout with its header and the sheet FAB,
 * the all tab's search calendar (drawing this month's days), the report's loading indicator and
 * date wheels, the response settings' swipe-menu list and the registration page's web view.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class DialogFormsAndWidgetsTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void minutesDialogsOfBothFormsAndTheWidgetsOfTheScreens() throws Exception {
        server = new StubServer(0).start();
        TestDevice.http(server, "/stub/orders", "Order: 3001%%Time: 2026-12-16 12:00%%Name: Alex Lee%%Phone: 5551234"
                + "%%Items:%%2 x Burger @ 10.00%%Total: 20.00#");
        TestDevice.http(server, "/stub/orders", "Order: 3002%%Time: 2026-12-16 13:00%%Name: Sam Roe%%Phone: 5554321"
                + "%%Items:%%1 x Salad @ 7.50%%Total: 7.50#");
        PrefsStore store = BaseApplication.getSettingItemsController();
        AppConfig settings = store.settings;
        TestDevice.ordersWaitFrom(server);
        settings.zoomLevel = 2;
        // An accept asks for the minutes until pickup.
        settings.oFlag = 7;
        // The order lists draw their entries from the shop's list template.
        settings.permissionFlags = 1;
        store.save();
        java.nio.file.Files.write(new java.io.File(com.google.android.gms.internal.measurement.StorageUtils.getStoragePath("evsavex/template"),
                "orderListLayout.xml").toPath(), ("<androidx.constraintlayout.widget.ConstraintLayout\n"
                + "    android:layout_width=\"match_parent\"\n    android:layout_height=\"wrap_content\">\n"
                + "    <TextView\n        android:id=\"@+id/order_title\"\n"
                + "        android:layout_width=\"wrap_content\"\n        android:layout_height=\"wrap_content\"\n"
                + "        android:text=\"Order\"\n        android:textSize=\"16sp\"\n"
                + "        app:layout_constraintStart_toStartOf=\"parent\"\n"
                + "        app:layout_constraintTop_toTopOf=\"parent\" />\n"
                + "</androidx.constraintlayout.widget.ConstraintLayout>\n").getBytes(StandardCharsets.UTF_8));
        final Application application = RuntimeEnvironment.getApplication();
        TestDevice.prepare();

        final MainActivity mainScreen = TestDevice.startMainScreen();
        final PendingOrderFragment pending = (PendingOrderFragment) mainScreen.fragmentList.get(0);
        assertTrue("the orders are pending", waitOnMain(
                () -> pending.orderAdapter != null && pending.orderAdapter.getItemCount() == 2));

        // banned: the activity dialog. Its confirm does nothing while the field is empty; the
        // grid's keys type 2 and 5, and the confirm hands 25 back.
        settings.banned = true;
        ShowDetailedTextOrderActivity first = open(pending, "3001");
        main(() -> first.acceptButton.performClick());
        final Intent[] ask = new Intent[1];
        assertTrue("the activity dialog is started",
                waitOnMain(() -> (ask[0] = started(SoftInputMinutesActivityDialog.class)) != null));
        final SoftInputMinutesActivityDialog[] activity = new SoftInputMinutesActivityDialog[1];
        main(() -> activity[0] = Robolectric.buildActivity(SoftInputMinutesActivityDialog.class, ask[0]).setup().get());
        final SoftInputMinutesActivityDialog minutes = activity[0];
        waitOnMain(() -> minutes.numberList.getChildCount() >= 6);
        main(minutes.confirmButton::performClick);
        assertTrue("an empty field is not confirmed", !minutes.isFinishing());
        type(minutes.numberList, "2", "5");
        assertEquals("25", minutes.inputEdit.getText().toString());
        main(minutes.confirmButton::performClick);
        assertTrue(minutes.isFinishing());
        assertTrue("the accept with 25 minutes reaches the server", waitOnMain(() -> replies(server).length == 1));
        assertTrue(replies(server)[0], replies(server)[0].matches(".*\\bo=3001, ak=Accepted, m=.*12:25.*"));

        // Not banned: the overlay dialog, which refuses an empty field with a message.
        settings.banned = false;
        ShowDetailedTextOrderActivity second = open(pending, "3002");
        main(() -> second.acceptButton.performClick());
        final View window = shownWindow(Id.dialog_input_number_soft_recyclerview);
        assertTrue("no activity dialog this time", started(SoftInputMinutesActivityDialog.class) == null);
        final RecyclerView keys = window.findViewById(Id.dialog_input_number_soft_recyclerview);
        waitOnMain(() -> keys.getChildCount() >= 6);
        main(() -> window.findViewById(Id.dialog_input_number_soft_btn).performClick());
        assertEquals(application.getString(Strings.tips_content_no_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(ViewDecorHelper.getInstance().windows.contains(window));
        type(keys, "4", "5");
        main(() -> window.findViewById(Id.dialog_input_number_soft_btn).performClick());
        assertTrue("the accept with 45 minutes reaches the server", waitOnMain(() -> replies(server).length == 2));
        assertTrue(replies(server)[1], replies(server)[1].matches(".*\\bo=3002, ak=Accepted, m=.*13:45.*"));

        // The widgets of the main screen: the tab pager; the today tab's pull-to-refresh layout
        // with its header and the sheet FAB, whose tap opens the sheet; the all tab's calendar,
        // opened by the search's start date, drawing the days of this month.
        shows("the tab pager", mainScreen.contentViewPager);
        main(() -> mainScreen.contentViewPager.setCurrentItem(1, false));
        final TodayOrderFragment today = (TodayOrderFragment) mainScreen.fragmentList.get(1);
        waitOnMain(() -> today.refreshLayout != null && today.refreshLayout.getHeight() > 0);
        shows("the today tab's refresh layout", today.refreshLayout);
        assertTrue(today.refreshLayout.refreshHeader instanceof ClsHd);
        View header = today.refreshLayout.refreshHeader.getView();
        assertTrue("the header is in the refresh layout", header.getParent() == today.refreshLayout);
        assertTrue("the header is laid out", header.getWidth() > 0 && header.getHeight() > 0);
        waitOnMain(() -> today.orderList.getChildCount() > 0);
        shows("the today tab's template entry", today.orderList.getChildAt(0).findViewById(ViewIds.item_order_layout_view));
        shows("the today tab's FAB", today.fab);
        main(today.fab::performClick);
        waitOnMain(() -> today.fabSheetCard.isShown() && today.fabSheetCard.getHeight() > 0);
        shows("the FAB's sheet", today.fabSheetCard);

        main(() -> mainScreen.contentViewPager.setCurrentItem(2, false));
        final OrderListFragment all = (OrderListFragment) mainScreen.fragmentList.get(2);
        waitOnMain(() -> all.startTimeLayout != null && all.startTimeLayout.isShown());
        main(all.startTimeLayout::performClick);
        waitOnMain(() -> all.calendar.isShown() && all.calendar.calendarView.getHeight() > 0);
        shows("the search's calendar", all.calendar.calendarView);
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.MONTH) + 1, all.calendar.calendarView.getMonth());
        final List<String> drawn = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(all.calendar.calendarView.getWidth(),
                all.calendar.calendarView.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
                super.drawText(text, x, y, paint);
            }
        };
        main(() -> all.calendar.calendarView.draw(canvas));
        for (int day = 1; day <= now.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            assertTrue("the calendar draws day " + day + ": " + drawn, drawn.contains(String.valueOf(day)));
        }

        // The report from the drawer: its loading indicator while the day's report is worked
        // out, and the date wheels its start time opens.
        main(() -> mainScreen.onNavigationItemSelected(new RoboMenuItem(ViewIds.nav_report)));
        final Intent[] reportIntent = new Intent[1];
        waitOnMain(() -> (reportIntent[0] = started(ReportActivity.class)) != null);
        final ReportActivity[] report = new ReportActivity[1];
        final String[] loading = new String[1];
        main(() -> {
            report[0] = Robolectric.buildActivity(ReportActivity.class, reportIntent[0]).setup().get();
            // The first frame's layout pass, run before the report's result can arrive.
            layOut(report[0]);
            View indicator = report[0].loadingIndicator;
            loading[0] = indicator.isShown() + " " + indicator.getWidth() + "x" + indicator.getHeight();
        });
        assertTrue("the loading indicator shows: " + loading[0], loading[0].matches("true [1-9]\\d*x[1-9]\\d*"));
        waitOnMain(() -> report[0].calcTask == null);
        main(report[0].startTimeView::performClick);
        final Dialog wheels = ShadowDialog.getLatestDialog();
        waitOnMain(() -> wheels.findViewById(Id.wv_year).getHeight() > 0);
        for (int wheel : new int[]{Id.wv_year, Id.wv_month, Id.wv_day, Id.wv_hour, Id.wv_minute}) {
            shows("the report's date wheel", wheels.findViewById(wheel));
        }

        // The accept replies of the response settings in the swipe-menu list, and the
        // registration page's web view.
        final Activity[] other = new Activity[1];
        Intent responses = new Intent(application, SettingResponseActivity.class);
        responses.putExtra("title", StringResources.activity_setting_response_title_accept);
        responses.putExtra("type", 1);
        main(() -> other[0] = Robolectric.buildActivity(SettingResponseActivity.class, responses).setup().get());
        final SettingResponseActivity replies = (SettingResponseActivity) other[0];
        waitOnMain(() -> replies.recyclerView.getChildCount() > 0);
        shows("the swipe-menu list", replies.recyclerView);
        assertTrue("the list shows the replies", replies.recyclerView.getChildCount() > 0);
        Intent register = new Intent(application, RegisterAccountActivity.class);
        register.putExtra("actionBarColor", BaseApplication.getSettingItemsController().theme.themeColor);
        main(() -> other[0] = Robolectric.buildActivity(RegisterAccountActivity.class, register).setup().get());
        // The web view shows once its page has loaded (the page's host is not here, so its
        // progress is reported as done). Robolectric's web view measures to nothing, so its
        // container has the size: it is in the tree, shown, on the registration page.
        final android.webkit.WebView web = ((RegisterAccountActivity) other[0]).webView;
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/register"));
        main(() -> {
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
            shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        });
        waitOnMain(() -> web.isShown());
        main(() -> layOut(other[0]));
        assertTrue(web.isAttachedToWindow() && web.isShown());
        assertTrue(((RegisterAccountActivity) other[0]).webLayout.getWidth() > 0);
    }

    /** A layout pass over the screen's window, as its next frame makes. */
    private static void layOut(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        android.util.DisplayMetrics screenSize = activity.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(screenSize.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenSize.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, screenSize.widthPixels, screenSize.heightPixels);
    }

    /** The view is in a window's tree, laid out with a size and shown. */
    private static void shows(String what, View view) {
        assertNotNull(what, view);
        assertTrue(what + " is attached", view.isAttachedToWindow());
        assertTrue(what + " has a size", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(what + " is shown", view.isShown());
    }
}
