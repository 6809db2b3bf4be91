package com.evsavex.uisetting.activity;

import static com.ixrozo.administrator.ordermealapp.TestDevice.main;
import static com.ixrozo.administrator.ordermealapp.TestDevice.waitOnMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.bean.ItemHolder;
import app.calendar3.PendingOrderFragment;
import app.crash.ViewIds;
import app.order.IdRes;
import app.settings.SettingListFragment;

import com.evsavex.base.BaseApplication;
import com.evsavex.drv.print;
import com.evsavex.uisetting.Settings2Activity;
import com.evsavex.uisetting.SettingActivity;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.task.ui.text.ShowDetailedTextOrderActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/**
 * Receipt header and footer: a text added on the header screen and one on the footer screen,
 * saved with Done, show in their "Set content" rows of the receipt format page and print on the
 * next receipt.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class HeaderFooterTest {

    private StubServer server;

    @After
    public void tearDown() {
        print.isEvsavexDev = false;
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void headerAndFooterSavedOnTheirScreensShowInTheirRowsAndPrint() throws Exception {
        server = new StubServer(0).start();
        // printed.txt keeps what earlier tests of this JVM printed, so the order number is new.
        String no = String.valueOf(System.currentTimeMillis() % 1000000);
        TestDevice.ordersWaitFrom(server);
        BaseApplication.getSettingItemsController().save();
        TestDevice.prepare();
        final MainActivity mainScreen = TestDevice.startMainScreen();

        // Drawer, Settings, the receipt format page.
        main(() -> mainScreen.onNavigationItemSelected(mainScreen.navigationView.getMenu().findItem(ViewIds.nav_settings)));
        final Intent settings = TestDevice.started(SettingActivity.class);
        final Activity[] screen = new Activity[1];
        main(() -> screen[0] = Robolectric.buildActivity(SettingActivity.class, settings).setup().get());
        final SettingActivity menu = (SettingActivity) screen[0];
        assertTrue(waitOnMain(() -> menu.loadTask == null));
        main(() -> menu.itemsContainer.findViewById(SettingActivity.SETTINGS_RECEIPT_FORMAT).performClick());
        final Intent page = TestDevice.started(Settings2Activity.class);
        main(() -> screen[0] = Robolectric.buildActivity(Settings2Activity.class, page).setup().get());
        final Settings2Activity receipt = (Settings2Activity) screen[0];
        final SettingListFragment list = (SettingListFragment) receipt.currentFragment;
        assertTrue(waitOnMain(() -> list.loadingTask == null));

        // Rows 1 and 3 are the header's and the footer's "Set content".
        assertEquals("Trattoria Sole - Via Roma 12", addText(receipt, list, 1, "Trattoria Sole - Via Roma 12"));
        assertEquals("Grazie e a presto!", addText(receipt, list, 3, "Grazie e a presto!"));

        // The order's receipt, printed from its screen on the built-in printer.
        ShadowBuild.setManufacturer("GOODCOM");
        print.isEvsavexDev = true;
        final PendingOrderFragment pending = (PendingOrderFragment) mainScreen.fragmentList.get(0);
        TestDevice.http(server, "/stub/orders", "Order: " + no + "%%Time: 2026-12-16 12:30%%Name: Ola Berg%%Phone: 5550000"
                + "%%Items:%%1 x Soup @ 7.00%%Total: 7.00#");
        assertTrue(waitOnMain(() -> pending.orderAdapter != null && pending.orderAdapter.getItemCount() == 1));
        final ShowDetailedTextOrderActivity order = TestDevice.open(pending, no);
        main(() -> shadowOf(order).clickMenuItem(ViewIds.item_print));
        final File printed = new File("target/printer-out/printed.txt");
        String receiptText = "(?s).*Trattoria Sole - Via Roma 12\\n.*Order: " + no + "\\n.*Grazie e a presto!\\n.*";
        assertTrue(TestDevice.read(printed), TestDevice.waitFor(() -> TestDevice.read(printed).matches(receiptText)));
    }

    /**
     * Taps the row, adds the text on the screen it opens, saves with Done and hands the screen's
     * result back to the page; the row's text after that.
     */
    private static String addText(Settings2Activity receipt, SettingListFragment list, int row, String text)
            throws Exception {
        final ItemHolder item = (ItemHolder) list.settingItems.get(row);
        // The page ignores a tap within half a second of the last one.
        TestDevice.waitFor(() -> !list.clickBlocked);
        main(item.view::performClick);
        final ShadowActivity.IntentForResult asked = shadowOf(receipt).getNextStartedActivityForResult();
        final Class<? extends Activity> opened = row == 1 ? SettingPagerHeaderActivity.class : SettingPagerFooterActivity.class;
        final Activity[] screen = new Activity[1];
        main(() -> {
            screen[0] = Robolectric.buildActivity(opened, asked.intent).setup().get();
            ((EditText) screen[0].findViewById(IdRes.activity_setting_pager_header_edit)).setText(text);
            screen[0].findViewById(IdRes.activity_setting_pager_header_text_add_btn).performClick();
        });
        main(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        main(() -> shadowOf(screen[0]).clickMenuItem(IdRes.item_menu_complete));
        assertTrue("the screen saves and closes", waitOnMain(screen[0]::isFinishing));
        main(() -> shadowOf(receipt).receiveResult(asked.intent, shadowOf(screen[0]).getResultCode(), shadowOf(screen[0]).getResultIntent()));
        return item.textView.getText().toString();
    }
}
