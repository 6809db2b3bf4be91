package com.evsavex.uisetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import app.bean.ItemHolder;
import app.crash.ViewIds;
import app.order.IdRes;
import app.prefs.PrefsStore;
import app.res.Id;
import app.settings.SettingListFragment;

import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * The settings area: the drawer's settings entry opens SettingActivity, its network row opens the
 * server page, and a new server address typed into that row's dialog lands in "share_data" and is
 * read back by a fresh settings store. The pages with switch rows build every row (the rows are
 * built off the main thread).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class SettingsScreenTest {

    @Test
    public void serverAddressEditedOnTheSettingsScreenIsSaved() throws Exception {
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
        Intent intent = started(screen[0], SettingActivity.class);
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

    /** The intent the screen started for the given activity, past any system pages it opened. */
    private static Intent started(Activity from, Class<?> target) {
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                return i;
            }
        }
        throw new AssertionError(target.getSimpleName() + " was not started");
    }

    private static void main(Runnable r) {
        InstrumentationRegistry.getInstrumentation().runOnMainSync(r);
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        final boolean[] ok = new boolean[1];
        for (int i = 0; i < 100 && !ok[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            main(() -> ok[0] = done.getAsBoolean());
        }
    }
}
