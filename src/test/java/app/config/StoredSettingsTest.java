package app.config;

import static com.ixrozo.administrator.ordermealapp.TestDevice.main;
import static com.ixrozo.administrator.ordermealapp.TestDevice.waitOnMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import app.bean.ItemHolder;
import app.calendar3.PendingOrderFragment;
import app.prefs.PrefsStore;
import app.res.Id;
import app.settings.SettingListFragment;
import app.task3.TaskManager;

import com.evsavex.base.BaseApplication;
import com.evsavex.goodcomlib.bean.SettingItems;
import com.evsavex.uisetting.SettingActivity;
import com.evsavex.uisetting.activity.AdvancedSettingResponseActivity;
import com.evsavex.uisetting.Settings2Activity;
import com.ixrozo.administrator.ordermealapp.TestDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/**
 * Jobs that read a stored setting under the name it is stored and set by: the order status tips
 * switch (status records on the pending tab), the "Allow setting the date" switch of the response
 * page, and the first start's move of an older version's SMS templates and line-break flags.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class StoredSettingsTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void orderStatusTipsSwitchedOffShowNoStatusRecords() throws Exception {
        server = new StubServer(0).start();
        TestDevice.http(server, "/stub/orders", "Order: 1001%%Time: 2026-12-16 12:30%%Name: Alex Lee"
                + "%%Phone: 5551234%%Items:%%2 x Burger @ 10.00%%Total: 20.00#");
        PrefsStore store = store();
        TestDevice.ordersWaitFrom(server);
        store.settings.retries = 1;
        // General page, row 4: the order status tips, switched off.
        ItemHolder tips = (ItemHolder) page(SettingActivity.SETTINGS_GENERAL).settingItems.get(4);
        main(tips.view::performClick);
        store.save();
        TestDevice.prepare();
        final PendingOrderFragment pending = (PendingOrderFragment) TestDevice.startMainScreen().fragmentList.get(0);
        assertTrue("the order is listed", waitOnMain(
                () -> pending.orderAdapter != null && pending.orderAdapter.getItemCount() == 1));
        main(() -> assertTrue("the status records are hidden", pending.requestRecordList.getVisibility() != View.VISIBLE));
    }

    @Test
    public void allowSettingTheDateSwitchKeepsItsState() throws Exception {
        // Response page, row 5: "Allow setting the date", switched on; the page shows it on again.
        store();
        ItemHolder allow = (ItemHolder) page(SettingActivity.SETTINGS_RESPONSE).settingItems.get(5);
        assertFalse((Boolean) allow.data);
        main(allow.view::performClick);
        assertTrue((Boolean) ((ItemHolder) page(SettingActivity.SETTINGS_RESPONSE).settingItems.get(5)).data);
    }

    @Test
    public void replyItemsWithAColourNameOpenInTheirScreen() throws Exception {
        // Reply items as a settings transfer sets them; "orange" is no colour code.
        store().settings.setItemSpec("orange:Soon:Ready in 10 min");
        // Response page, row 10: the reply items, each with its colour.
        SettingListFragment list = page(SettingActivity.SETTINGS_RESPONSE);
        main(((ItemHolder) list.settingItems.get(10)).view::performClick);
        final AdvancedSettingResponseActivity screen = (AdvancedSettingResponseActivity)
                TestDevice.open(list.getActivity(), AdvancedSettingResponseActivity.class);
        assertTrue("the item is shown", waitOnMain(() -> screen.recyclerView.getChildCount() == 1));
        assertEquals("#0880f8", screen.items.get(0).getColor());
    }

    @Test
    public void olderSettingsMoveOnTheFirstStart() throws Exception {
        // An older version kept the SMS templates in the receipt footer and header ("text|accept
        // SMS|reject SMS") and the line-break flags in the print flag ("P" entry, bits 4 to 6).
        PrefsStore store = store();
        store.settings.setPagerFooter("Thanks|Accepted, ready at {time}|Sorry, closed");
        store.settings.setPagerHeader("Shop|Confirm accept|Confirm reject");
        store.settings.parseFlags("P30", false);
        store.save();
        TestDevice.prepare();
        TestDevice.startMainScreen();
        final SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0);
        assertTrue("the first start moves them", TestDevice.waitFor(() -> saved.getInt("appUpgradeVersion", 0) == 1));
        assertEquals("Accepted, ready at {time}", saved.getString("acceptSmsTemplate", ""));
        assertEquals("Sorry, closed", saved.getString("rejectSmsTemplate", ""));
        assertEquals("Confirm accept", saved.getString("secondAcceptSmsTemplate", ""));
        assertEquals("Confirm reject", saved.getString("secondRejectSmsTemplate", ""));
        assertEquals(0x30, saved.getInt("orderFilerLineBreaks", 0));
    }

    @Test
    public void emailFormatRowSetsTheSubjectFormatAndKeepsTheLoginName() throws Exception {
        PrefsStore store = store();
        store.settings.urlBase = "shop1";
        // Email page, row 1: where the order number stands in the subject, edited in its dialog.
        ItemHolder format = (ItemHolder) page(SettingActivity.SETTINGS_EMAIL).settingItems.get(1);
        main(format.view::performClick);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        main(() -> {
            ((EditText) dialog.findViewById(Id.dialog_single_input_box)).setText("Order #|)");
            dialog.findViewById(Id.dialog_bottom_btn_accept).performClick();
        });
        assertEquals("Order #|)", store.settings.emailSubtitleLocate);
        assertEquals("shop1", store.settings.urlBase);
    }

    @Test
    public void autoReceiveSwitchedOffStaysOffInTheNextStore() throws Exception {
        // General page, row 10: auto receive, switched off while its receive time stays set.
        PrefsStore store = store();
        ItemHolder autoReceive = (ItemHolder) page(SettingActivity.SETTINGS_GENERAL).settingItems.get(10);
        main(autoReceive.view::performClick);
        store.save();
        assertFalse(new PrefsStore(RuntimeEnvironment.getApplication()).settings.isAdsEnabled());
    }

    @Test
    public void orderFormatTypeReadsBackAsSet() {
        SettingItems items = new SettingItems();
        items.setOrderFormatType(SettingItems.ORDER_FMT_PRINT_TYPE_JSON);
        assertEquals(SettingItems.ORDER_FMT_PRINT_TYPE_JSON, items.getOrderFormatType());
        items.setOrderFormatType(SettingItems.ORDER_FMT_PRINT_TYPE_HTML);
        assertNotEquals(SettingItems.ORDER_FMT_PRINT_TYPE_JSON, items.getOrderFormatType());
    }

    /** The settings store, once the start's init task has made it anew. */
    private static PrefsStore store() throws InterruptedException {
        for (int i = 0; i < 200 && TaskManager.getInstance().getName2().contains(" init:"); i++) {
            Thread.sleep(50);
        }
        return BaseApplication.getSettingItemsController();
    }

    /** Opens the settings page of the menu row and returns its list, its rows built. */
    private static SettingListFragment page(int row) throws Exception {
        final Activity[] screen = new Activity[1];
        main(() -> screen[0] = Robolectric.buildActivity(SettingActivity.class).setup().get());
        final SettingActivity menu = (SettingActivity) screen[0];
        assertTrue(waitOnMain(() -> menu.loadTask == null));
        main(() -> menu.itemsContainer.findViewById(row).performClick());
        final SettingListFragment list = (SettingListFragment) ((Settings2Activity) TestDevice.open(menu, Settings2Activity.class)).currentFragment;
        assertTrue(waitOnMain(() -> list.loadingTask == null));
        return list;
    }
}
