package com.evsavex.uisetting;

import static com.ixrozo.administrator.ordermealapp.TestDevice.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.bean.ItemHolder;
import app.crash.ViewIds;
import app.order.IdRes;
import app.prefs.PrefsStore;
import app.res.Id;
import app.settings.SettingListFragment;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.dialog.task.activity.DelimiterActivity;
import com.evsavex.gcdialog.wheelview.WheelView;
import com.evsavex.uisetting.activity.AddKeyValueActivity;
import com.evsavex.uisetting.activity.RegisterPasswordActivity;
import com.evsavex.uisetting.activity.SetTimeIntervalActivity;
import com.evsavex.uisetting.activity.UnLockActivity;

import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

import java.time.Duration;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings area: the drawer's settings entry opens SettingActivity, its network row opens the
 * server page, and a new server address typed into that row's dialog lands in "share_data" and is
 * read back by a fresh settings store. The pages with switch rows build every row (the rows are
 * built off the main thread). Every row the menu shows opens its page; rows hidden by the lock
 * come back only with the right password (an empty or wrong one is refused); the wheel, time-pair,
 * radio and delimiter dialogs of the rows hand their value back to the row and the store; the
 * cache page clears after asking; a weekday's opening range is added through its time editor.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
// The idle handler that saves the settings is a singleton that only the main screen's close
// clears, so it outlives each test's application; in this fixed order no test leaves it a save
// that the next main screen would wait on.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsScreenTest {

    @Test
    public void serverAddressEditedOnTheSettingsScreenIsSaved() throws Exception {
        final Activity[] screen = new Activity[1];
        Intent intent = settingsFromMain();
        main(() -> screen[0] = Robolectric.buildActivity(SettingActivity.class, intent).setup().get());
        final LinearLayout rows = screen[0].findViewById(IdRes.ll_setting_items);
        idleUntil(() -> rows.findViewById(SettingActivity.SETTINGS_SERVER) != null);
        main(() -> rows.findViewById(SettingActivity.SETTINGS_SERVER).performClick());
        Intent page = started(screen[0], Settings2Activity.class);
        main(() -> screen[0] = Robolectric.buildActivity(Settings2Activity.class, page).setup().get());
        final LinearLayout items = screen[0].findViewById(IdRes.ll_setting_items);
        idleUntil(() -> items.getChildCount() >= 12);
        // Row 1 of the server page is the IP address, edited in a one-line input dialog.
        main(() -> items.getChildAt(1).performClick());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the address row opens its dialog", dialog);
        main(() -> {
            ((EditText) dialog.findViewById(Id.dialog_single_input_box)).setText("127.0.0.1");
            dialog.findViewById(Id.dialog_bottom_btn_accept).performClick();
        });
        idleUntil(() -> RuntimeEnvironment.getApplication().getSharedPreferences("share_data",
                Context.MODE_PRIVATE).getString("ipAddress", "").startsWith("127.0.0.1"));
        assertEquals("127.0.0.1", new PrefsStore(RuntimeEnvironment.getApplication()).settings.getServerHost());
    }

    @Test
    public void settingsPagesWithSwitchesBuildAllTheirRows() throws Exception {
        final Activity[] screen = new Activity[1];
        main(() -> screen[0] = Robolectric.buildActivity(SettingActivity.class).setup().get());
        final Activity menu = screen[0];
        final LinearLayout rows = menu.findViewById(IdRes.ll_setting_items);
        idleUntil(() -> rows.getChildCount() >= SettingActivity.SETTINGS_MAX - 1);
        for (int row : new int[]{SettingActivity.SETTINGS_SMS, SettingActivity.SETTINGS_PRINT,
                SettingActivity.SETTINGS_RECEIPT_FORMAT, SettingActivity.SETTINGS_RESPONSE, SettingActivity.SETTINGS_GENERAL}) {
            main(() -> rows.findViewById(row).performClick());
            Intent page = started(menu, Settings2Activity.class);
            main(() -> screen[0] = Robolectric.buildActivity(Settings2Activity.class, page).setup().get());
            final SettingListFragment list = (SettingListFragment) ((Settings2Activity) screen[0]).currentFragment;
            idleUntil(() -> list.loadingTask == null);
            assertNull("page " + row + " finished loading its rows", list.loadingTask);
            for (Object item : list.settingItems) {
                assertNotNull("page " + row + " has a view for every setting", ((ItemHolder) item).view);
            }
        }
    }

    @Test
    public void everyVisibleSettingsRowOpensItsPage() throws Exception {
        // Server type 1 also shows the products and sales report rows.
        BaseApplication.getSettingItemsController().settings.width = 1;
        final Activity[] screen = new Activity[1];
        main(() -> screen[0] = Robolectric.buildActivity(SettingActivity.class).setup().get());
        final SettingActivity menu = (SettingActivity) screen[0];
        idleUntil(() -> menu.loadTask == null);
        int opened = 0;
        for (int row = 1; row < SettingActivity.SETTINGS_MAX; row++) {
            final View rowView = menu.itemsContainer.findViewById(row);
            if (rowView == null || rowView.getVisibility() != View.VISIBLE) {
                continue;
            }
            main(rowView::performClick);
            Intent page = started(menu, Settings2Activity.class);
            main(() -> screen[0] = Robolectric.buildActivity(Settings2Activity.class, page).setup().get());
            final Settings2Activity settings = (Settings2Activity) screen[0];
            String label = ((TextView) rowView.findViewById(IdRes.setting_general_settings_label)).getText().toString();
            assertEquals("row " + row + " names its page", label, settings.getSupportActionBar().getTitle().toString());
            if (row >= SettingActivity.SETTINGS_THEME && row <= SettingActivity.SETTINGS_REPORT) {
                // These rows open a screen of their own.
                Intent next = shadowOf(settings).getNextStartedActivity();
                assertNotNull("row " + row + " opens its screen", next);
                main(() -> screen[0] = Robolectric.buildActivity(classOf(next), next).setup().get());
                assertNotNull("row " + row + " screen shows its layout", screen[0].findViewById(Id.toolbar2));
            } else if (settings.currentFragment instanceof SettingListFragment) {
                final SettingListFragment list = (SettingListFragment) settings.currentFragment;
                idleUntil(() -> list.loadingTask == null);
                assertTrue("page " + row + " has rows", list.itemContainer.getChildCount() > 0);
            } else {
                idleUntil(() -> settings.getSupportFragmentManager().findFragmentById(IdRes.fl_fragment) != null);
                Fragment fragment = settings.getSupportFragmentManager().findFragmentById(IdRes.fl_fragment);
                assertNotNull("page " + row + " shows its fragment", fragment == null ? null : fragment.getView());
            }
            opened++;
        }
        assertTrue("the unlocked menu shows its rows, " + opened, opened >= 12);
    }

    @Test
    public void cachePageClearsTheCacheAfterAsking() throws Exception {
        java.io.File cached = new java.io.File(com.google.android.gms.internal.measurement.StorageUtils.getStoragePath("evsavex/Cache/order"), "old.xml");
        cached.getParentFile().mkdirs();
        java.nio.file.Files.write(cached.toPath(), new byte[4096]);
        final Activity[] screen = new Activity[1];
        main(() -> screen[0] = Robolectric.buildActivity(SettingActivity.class).setup().get());
        final SettingActivity menu = (SettingActivity) screen[0];
        idleUntil(() -> menu.loadTask == null);
        main(() -> menu.itemsContainer.findViewById(SettingActivity.SETTINGS_CLEAR_HISTORY).performClick());
        Intent page = started(menu, Settings2Activity.class);
        main(() -> screen[0] = Robolectric.buildActivity(Settings2Activity.class, page).setup().get());
        final Settings2Activity settings = (Settings2Activity) screen[0];
        final View clear = settings.findViewById(IdRes.btn_clear);
        // The page measures the cache first and offers the clear only when something is in it.
        idleUntil(() -> clear.getVisibility() == View.VISIBLE);
        main(clear::performClick);
        final AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        main(() -> ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        idleUntil(() -> !cached.exists());
        assertTrue("the cache is cleared", !cached.exists());
    }

    @Test
    public void lockedRowsShowOnlyAfterTheRightPassword() throws Exception {
        final Intent settings = settingsFromMain();
        final ActivityController<?>[] built = new ActivityController<?>[1];
        main(() -> built[0] = Robolectric.buildActivity(SettingActivity.class, settings).setup());
        final ActivityController<?> ctl = built[0];
        final SettingActivity menu = (SettingActivity) ctl.get();
        idleUntil(() -> menu.loadTask == null);
        final View serverRow = menu.itemsContainer.findViewById(SettingActivity.SETTINGS_SERVER);
        assertEquals(View.VISIBLE, serverRow.getVisibility());

        // No password yet: the lock item asks for one; an empty one is refused.
        main(() -> shadowOf(menu).clickMenuItem(IdRes.menu_lock));
        final Activity register = open(ctl, started(menu, RegisterPasswordActivity.class));
        main(() -> register.findViewById(IdRes.activity_register_btn).performClick());
        assertEquals(register.getString(app.prefs.StringResources.tips_password_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(!register.isFinishing());
        main(() -> {
            ((EditText) register.findViewById(IdRes.activity_register_edit)).setText("2468");
            register.findViewById(IdRes.activity_register_btn).performClick();
        });
        assertTrue("the password is registered", register.isFinishing());
        back(ctl);

        // With a password the lock item locks after a confirmation; the locked rows go away.
        main(() -> shadowOf(menu).clickMenuItem(IdRes.menu_lock));
        main(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        idleUntil(() -> serverRow.getVisibility() == View.GONE);
        assertEquals(View.GONE, serverRow.getVisibility());

        // Unlocking: a wrong password is refused with the app's message, the right one shows the rows.
        main(() -> shadowOf(menu).clickMenuItem(IdRes.menu_lock));
        final Activity unlock = open(ctl, started(menu, UnLockActivity.class));
        main(() -> unlock.findViewById(IdRes.activity_unlock_btn).performClick());
        assertEquals(unlock.getString(app.prefs.StringResources.tips_please_input_password), ShadowToast.getTextOfLatestToast());
        main(() -> {
            ((EditText) unlock.findViewById(IdRes.activity_unlock_edit)).setText("1111");
            unlock.findViewById(IdRes.activity_unlock_btn).performClick();
        });
        assertEquals(unlock.getString(app.prefs.StringResources.tips_password_error), ShadowToast.getTextOfLatestToast());
        assertTrue(!unlock.isFinishing());
        main(() -> {
            ((EditText) unlock.findViewById(IdRes.activity_unlock_edit)).setText("2468");
            unlock.findViewById(IdRes.activity_unlock_btn).performClick();
        });
        assertTrue(unlock.isFinishing());
        back(ctl);
        assertEquals(View.VISIBLE, serverRow.getVisibility());

        // A page locks and unlocks its own locked rows the same way (the printer page's first).
        main(() -> menu.itemsContainer.findViewById(SettingActivity.SETTINGS_PRINT).performClick());
        final Intent printing = started(menu, Settings2Activity.class);
        main(() -> built[0] = Robolectric.buildActivity(Settings2Activity.class, printing).setup());
        final Settings2Activity page = (Settings2Activity) built[0].get();
        final SettingListFragment list = (SettingListFragment) page.currentFragment;
        idleUntil(() -> list.loadingTask == null);
        final View autoPrint = ((ItemHolder) list.settingItems.get(0)).view;
        assertEquals(View.VISIBLE, autoPrint.getVisibility());
        main(() -> shadowOf(page).clickMenuItem(IdRes.menu_lock));
        main(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        idleUntil(() -> autoPrint.getVisibility() == View.GONE);
        assertEquals(View.GONE, autoPrint.getVisibility());
        main(() -> shadowOf(page).clickMenuItem(IdRes.menu_lock));
        final Intent ask = started(page, UnLockActivity.class);
        final Activity again = open(built[0], ask);
        main(() -> {
            ((EditText) again.findViewById(IdRes.activity_unlock_edit)).setText("2468");
            again.findViewById(IdRes.activity_unlock_btn).performClick();
        });
        back(built[0]);
        main(() -> shadowOf(page).receiveResult(ask, shadowOf(again).getResultCode(), null));
        assertEquals(View.VISIBLE, autoPrint.getVisibility());
        // The password is in the store for the next start.
        idleUntil(() -> "2468".equals(RuntimeEnvironment.getApplication().getSharedPreferences("share_data",
                Context.MODE_PRIVATE).getString("showAdministractorMenuPsw", "")));
        assertEquals("2468", new PrefsStore(RuntimeEnvironment.getApplication()).settings.getAdminPassword());
    }

    @Test
    public void settingRowDialogsHandTheirValueBack() throws Exception {
        // Printer page, row 3: the print speed wheel.
        SettingListFragment printer = page(SettingActivity.SETTINGS_PRINT);
        final ItemHolder speed = (ItemHolder) printer.settingItems.get(3);
        final int before = (Integer) speed.data;
        main(() -> speed.view.performClick());
        final AlertDialog wheelDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        final WheelView wheel = wheelDialog.findViewById(Id.wheel_view);
        // The user taps the row below the centre; the wheel turns to it.
        main(() -> {
            float y = wheel.getHeight() / 2f + (before == 0 ? wheel.itemHeight : -wheel.itemHeight);
            long t = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        });
        idleUntil(() -> {
            wheel.computeScroll();
            return wheel.selectedItem != before;
        });
        // The wheel tells its listener 200 ms after it comes to rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        main(() -> wheelDialog.findViewById(Id.dialog_bottom_btn_accept).performClick());
        final int chosen = before == 0 ? 1 : before - 1;
        assertEquals(chosen, speed.data);
        assertEquals(speed.getItems(printer.getContext())[chosen], speed.textView.getText().toString());
        assertEquals(String.valueOf(chosen), BaseApplication.getSettingItemsController().settings.maxLevel);

        // Row 2: reprint on reply, a radio list.
        final ItemHolder reply = (ItemHolder) printer.settingItems.get(2);
        final int pick = (Integer) reply.data == 0 ? 1 : 0;
        tap(reply.view);
        final AlertDialog radio = (AlertDialog) ShadowDialog.getLatestDialog();
        final androidx.recyclerview.widget.RecyclerView options = radio.findViewById(Id.dialog_rv_select);
        idleUntil(() -> options.getChildCount() > pick);
        main(() -> {
            options.getChildAt(pick).performClick();
            radio.findViewById(Id.dialog_bottom_btn_accept).performClick();
        });
        assertEquals(pick, reply.data);
        assertEquals(pick, BaseApplication.getSettingItemsController().settings.zoomLevel);

        // Row 6: the copy counts, typed in the delimiter activity dialog that answers its page.
        final ItemHolder copies = (ItemHolder) printer.settingItems.get(6);
        tap(copies.view);
        final Activity host = printer.getActivity();
        final org.robolectric.shadows.ShadowActivity.IntentForResult ask = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(DelimiterActivity.class.getName(), ask.intent.getComponent().getClassName());
        final Activity[] delimiter = new Activity[1];
        main(() -> {
            delimiter[0] = Robolectric.buildActivity(DelimiterActivity.class, ask.intent).setup().get();
            ((EditText) ((DelimiterActivity) delimiter[0]).editTexts.get(0)).setText("3");
            delimiter[0].findViewById(Id.dialog_bottom_btn_accept).performClick();
        });
        assertTrue(delimiter[0].isFinishing());
        main(() -> shadowOf(host).receiveResult(ask.intent, shadowOf(delimiter[0]).getResultCode(), shadowOf(delimiter[0]).getResultIntent()));
        assertTrue(copies.textView.getText().toString().startsWith("3;"));
        assertEquals("3", BaseApplication.getSettingItemsController().settings.ageGroup);

        // General page, row 23: the restart time pair.
        SettingListFragment general = page(SettingActivity.SETTINGS_GENERAL);
        final ItemHolder restart = (ItemHolder) general.settingItems.get(23);
        tap(restart.view);
        final AlertDialog timeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        main(() -> {
            LinearLayout pickers = (LinearLayout) ((android.widget.NumberPicker) findPicker(timeDialog.getWindow().getDecorView())).getParent();
            ((android.widget.NumberPicker) pickers.getChildAt(0)).setValue(4);
            ((android.widget.NumberPicker) pickers.getChildAt(1)).setValue(30);
            timeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        });
        idleUntil(() -> "04:30".equals(restart.textView.getText().toString()));
        assertEquals("04:30", restart.textView.getText().toString());
        assertEquals("04:30", BaseApplication.getSettingItemsController().settings.quietStart);
    }

    @Test
    public void dateRangeOfAnEarlierYearKeepsItsYearWhenItsStartIsPicked() throws Exception {
        // An entry of the holiday dates, opened for editing as its list opens it.
        String lastYear = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1);
        app.model4.DateEntry entry = new app.model4.DateEntry();
        entry.name = lastYear + "/03/10";
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), SetTimeIntervalActivity.class);
        edit.putExtra("data", entry);
        edit.putExtra("position", 0);
        final Activity[] screen = new Activity[1];
        main(() -> screen[0] = Robolectric.buildActivity(SetTimeIntervalActivity.class, edit).setup().get());
        final SetTimeIntervalActivity interval = (SetTimeIntervalActivity) screen[0];
        main(interval.startDateText::performClick);
        final Dialog picker = ShadowDialog.getLatestDialog();
        main(() -> picker.findViewById(Id.dialog_bottom_btn_accept).performClick());
        assertEquals(lastYear + "/03/10", interval.startDateText.getText().toString());
    }

    @Test
    public void keyValuePairWithAnEmptyValueIsKeptWhenSavedAgain() throws Exception {
        // The pairs as the settings row stores them; "b" was saved with a blank value.
        Intent pairs = new Intent(RuntimeEnvironment.getApplication(), AddKeyValueActivity.class);
        pairs.putExtra("data", "a:1;b:;");
        final Activity[] screen = new Activity[1];
        main(() -> screen[0] = Robolectric.buildActivity(AddKeyValueActivity.class, pairs).setup().get());
        final AddKeyValueActivity editor = (AddKeyValueActivity) screen[0];
        main(() -> editor.acceptButton.performClick());
        assertEquals("a:1;b:;", shadowOf(editor).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void recreatedSettingsPagesShowTheFragmentTheyServe() throws Exception {
        // A rotation recreates the page: the list page (type 1) hands results to the list on
        // screen, and the cache page (type 11) still shows its page.
        for (int type : new int[]{1, 11}) {
            Intent page = new Intent(RuntimeEnvironment.getApplication(), Settings2Activity.class);
            page.putExtra("type", type);
            final ActivityController<?>[] built = new ActivityController<?>[1];
            main(() -> built[0] = Robolectric.buildActivity(Settings2Activity.class, page).setup());
            main(() -> built[0].recreate());
            final Settings2Activity settings = (Settings2Activity) built[0].get();
            idleUntil(() -> settings.getSupportFragmentManager().findFragmentById(IdRes.fl_fragment) != null);
            Fragment shown = settings.getSupportFragmentManager().findFragmentById(IdRes.fl_fragment);
            assertNotNull("page " + type + " shows its fragment", shown == null ? null : shown.getView());
            if (type == 1) {
                assertTrue("results go to the list on screen", shown == settings.currentFragment);
            }
        }
    }

    /** The app's main screen is up with its permissions granted; its drawer opens the settings. */
    private static Intent settingsFromMain() {
        // The user has granted what MainActivity asks for, so its idle tasks (which save the
        // settings) are running.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.CALL_PHONE", "android.permission.READ_SMS", "android.permission.RECEIVE_SMS",
                "android.permission.SEND_SMS", "android.permission.POST_NOTIFICATIONS",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_SCAN");
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                        RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ALLOWED);
        final Activity[] screen = new Activity[1];
        main(() -> screen[0] = Robolectric.buildActivity(MainActivity.class).setup().get());
        main(() -> ((MainActivity) screen[0]).onNavigationItemSelected(
                ((MainActivity) screen[0]).navigationView.getMenu().findItem(ViewIds.nav_settings)));
        return started(screen[0], SettingActivity.class);
    }

    /** A row tap, half a second after the last one (the page ignores quicker taps). */
    private static void tap(View row) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        main(row::performClick);
    }

    @Test
    public void aWeekdayTimeRangeIsAddedFromTheCustomTimeScreen() throws Exception {
        // The week tab of the custom opening times shows Sunday's ranges.
        final androidx.fragment.app.FragmentActivity holiday = customTimeScreen();
        final Activity[] screen = new Activity[1];
        final app.settings.WeekTimeFragment[] sunday = new app.settings.WeekTimeFragment[1];
        idleUntil(() -> (sunday[0] = sunday(holiday.getSupportFragmentManager())) != null);
        main(() -> sunday[0].addButton.performClick());
        final org.robolectric.shadows.ShadowActivity.IntentForResult add = shadowOf(holiday).getNextStartedActivityForResult();
        assertEquals(com.evsavex.uisetting.activity.SetTimeBlockActivity.class.getName(), add.intent.getComponent().getClassName());
        main(() -> screen[0] = Robolectric.buildActivity(com.evsavex.uisetting.activity.SetTimeBlockActivity.class, add.intent).setup().get());
        final com.evsavex.uisetting.activity.SetTimeBlockActivity block = (com.evsavex.uisetting.activity.SetTimeBlockActivity) screen[0];
        pickTime(block.startText, 9, 0);
        pickTime(block.endText, 17, 30);
        main(() -> block.confirmButton.performClick());
        assertTrue(block.isFinishing());
        main(() -> shadowOf(holiday).receiveResult(add.intent, shadowOf(block).getResultCode(), shadowOf(block).getResultIntent()));
        assertEquals(1, sunday[0].timeAdapter.items.size());
        app.model4.GroupList day = ((app.model4.GroupList[]) BaseApplication.getSettingItemsController().getCache().target)[0];
        app.model4.SortableEntry range = (app.model4.SortableEntry) day.entries.get(0);
        assertEquals("09:00~17:30", range.title + "~" + range.subtitle);
    }

    @Test
    public void aWeekdayTimeRangesEditIconOpensItsEditor() throws Exception {
        // Sunday holds one stored range; its row's edit icon opens the time editor (it used to delete it).
        // The range is in holiday.json too, so the settings that the app's start loads again keep it.
        java.io.File holidayFile = new java.io.File(com.google.android.gms.internal.measurement.StorageUtils.getStoragePath("evsavex/setting/settingPath"), "holiday.json");
        holidayFile.getParentFile().mkdirs();
        java.nio.file.Files.write(holidayFile.toPath(), "{\"weekTimeInfo\":[{\"week\":0,\"weekTime\":[{\"startTime\":\"09:00\",\"endTime\":\"17:30\"}]}]}".getBytes());
        app.model4.SortableEntry stored = new app.model4.SortableEntry();
        stored.title = "09:00";
        stored.subtitle = "17:30";
        app.model4.GroupList day = new app.model4.GroupList();
        day.entries = new java.util.ArrayList<>(java.util.Collections.singletonList(stored));
        ((app.model4.GroupList[]) BaseApplication.getSettingItemsController().getCache().target)[0] = day;
        final androidx.fragment.app.FragmentActivity holiday = customTimeScreen();
        final app.settings.WeekTimeFragment[] sunday = new app.settings.WeekTimeFragment[1];
        // Found and tapped in one step on the main thread, while the row is laid out.
        idleUntil(() -> (sunday[0] = sunday(holiday.getSupportFragmentManager())) != null
                && sunday[0].recyclerView.getChildCount() == 1
                && sunday[0].recyclerView.getChildAt(0).findViewById(IdRes.iv_edit).performClick());
        final org.robolectric.shadows.ShadowActivity.IntentForResult edit = shadowOf(holiday).getNextStartedActivityForResult();
        assertNotNull("the edit icon opens the time editor", edit);
        assertEquals("09:00", edit.intent.getStringExtra("startTime"));
        holidayFile.delete();
    }

    @Test
    public void serverAddressTypedAfterAnEmptyDownloadSiteIsKept() throws Exception {
        // An empty download site saved while no address is set leaves the endpoints as ";".
        BaseApplication.getSettingItemsController().settings.serverInfo = ";";
        SettingListFragment server = page(SettingActivity.SETTINGS_SERVER);
        tap(((ItemHolder) server.settingItems.get(1)).view);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        main(() -> {
            ((EditText) dialog.findViewById(Id.dialog_single_input_box)).setText("127.0.0.1");
            dialog.findViewById(Id.dialog_bottom_btn_accept).performClick();
        });
        idleUntil(() -> !";".equals(BaseApplication.getSettingItemsController().settings.serverInfo));
        assertEquals("127.0.0.1", BaseApplication.getSettingItemsController().settings.getServerHost());
    }

    /** Taps a time text, sets the picker dialog to hour:minute and confirms; the text shows it. */
    private static void pickTime(TextView text, int hour, int minute) throws Exception {
        main(text::performClick);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        main(() -> {
            LinearLayout pickers = (LinearLayout) findPicker(dialog.getWindow().getDecorView()).getParent();
            ((android.widget.NumberPicker) pickers.getChildAt(0)).setValue(hour);
            ((android.widget.NumberPicker) pickers.getChildAt(1)).setValue(minute);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        });
        String shown = String.format(java.util.Locale.US, "%02d:%02d", hour, minute);
        idleUntil(() -> shown.equals(text.getText().toString()));
    }

    /** General page, row 21: the custom opening times screen, brought up as the row starts it. */
    private static androidx.fragment.app.FragmentActivity customTimeScreen() throws Exception {
        SettingListFragment general = page(SettingActivity.SETTINGS_GENERAL);
        tap(((ItemHolder) general.settingItems.get(21)).view);
        Intent custom = shadowOf(general.getActivity()).getNextStartedActivityForResult().intent;
        final Activity[] screen = new Activity[1];
        main(() -> screen[0] = Robolectric.buildActivity(com.evsavex.uisetting.activity.SetHolidayTimeActivity.class, custom).setup().get());
        return (androidx.fragment.app.FragmentActivity) screen[0];
    }

    private static app.settings.WeekTimeFragment sunday(androidx.fragment.app.FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof app.settings.WeekTimeFragment && ((app.settings.WeekTimeFragment) f).weekIndex == 0
                    && ((app.settings.WeekTimeFragment) f).addButton != null) {
                return (app.settings.WeekTimeFragment) f;
            }
            app.settings.WeekTimeFragment found = f.isAdded() ? sunday(f.getChildFragmentManager()) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the menu row's page and waits for its rows. */
    private static SettingListFragment page(int row) throws Exception {
        final Activity[] screen = new Activity[1];
        main(() -> screen[0] = Robolectric.buildActivity(SettingActivity.class).setup().get());
        final SettingActivity menu = (SettingActivity) screen[0];
        idleUntil(() -> menu.loadTask == null);
        main(() -> menu.itemsContainer.findViewById(row).performClick());
        Intent page = started(menu, Settings2Activity.class);
        main(() -> screen[0] = Robolectric.buildActivity(Settings2Activity.class, page).setup().get());
        final SettingListFragment list = (SettingListFragment) ((Settings2Activity) screen[0]).currentFragment;
        idleUntil(() -> list.loadingTask == null);
        return list;
    }

    private static View findPicker(View v) {
        if (v instanceof android.widget.NumberPicker) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = findPicker(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The menu goes to the background and the started screen comes up. */
    private static Activity open(ActivityController<?> menu, Intent intent) {
        final Activity[] screen = new Activity[1];
        main(() -> {
            menu.pause().stop();
            screen[0] = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        });
        return screen[0];
    }

    /** The user is back on the menu. */
    private static void back(ActivityController<?> menu) {
        main(() -> menu.restart().resume());
    }

    /** The intent the screen started for the given activity, past any system pages it opened. */
    private static Intent started(Activity from, Class<?> target) {
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                return i;
            }
        }
        throw new AssertionError(target.getSimpleName() + " was not started");
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        final boolean[] ok = new boolean[1];
        main(() -> ok[0] = done.getAsBoolean());
        for (int i = 0; i < 500 && !ok[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            main(() -> ok[0] = done.getAsBoolean());
        }
    }
}
