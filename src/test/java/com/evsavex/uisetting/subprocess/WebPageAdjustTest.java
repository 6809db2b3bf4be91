package com.evsavex.uisetting.subprocess;

import static com.ixrozo.administrator.ordermealapp.TestDevice.main;
import static com.ixrozo.administrator.ordermealapp.TestDevice.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import app.bean.ItemHolder;
import app.crash.ViewIds;
import app.module.DateFormatter;
import app.res.Id;
import app.settings.SettingListFragment;

import com.evsavex.base.service.HtmlAidlService;
import com.evsavex.uisetting.SettingActivity;
import com.evsavex.uisetting.Settings2Activity;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The paper size row of Settings > HTML opens the custom web page (SettingValueHandler sends 538,
 * AidlManageHandle starts EmailSettingHandle, which opens the page through it); the page's adjust
 * dialog sets the page's width scale, text zoom and optimization, the page is rebuilt with them,
 * and leaving the page hands them back through HtmlAidlService to the settings, which are saved.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class WebPageAdjustTest {

    @Test
    public void paperSizeRowOpensTheAdjustPageAndItsValuesAreSaved() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The email process's service, which links the page with the main process.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, HtmlAidlService.class), HtmlAidlService.binder);
        TestDevice.prepare();
        final MainActivity[] screen = new MainActivity[1];
        main(() -> screen[0] = Robolectric.buildActivity(MainActivity.class).setup().get());
        main(() -> screen[0].onNavigationItemSelected(screen[0].navigationView.getMenu().findItem(ViewIds.nav_settings)));
        final SettingActivity menu = (SettingActivity) open(screen[0], SettingActivity.class);
        TestDevice.waitFor(() -> menu.loadTask == null);
        main(() -> menu.itemsContainer.findViewById(SettingActivity.SETTINGS_HTML).performClick());
        final SettingListFragment html = (SettingListFragment) ((Settings2Activity) open(menu, Settings2Activity.class)).currentFragment;
        assertTrue(TestDevice.waitOnMain(() -> html.loadingTask == null));
        // Row 1 is the paper size.
        main(() -> ((ItemHolder) html.settingItems.get(1)).view.performClick());
        final Intent[] opened = new Intent[1];
        assertTrue("the adjust page opens",
                TestDevice.waitFor(() -> (opened[0] = TestDevice.started(SettingsWebCustomActivity.class)) != null));
        final ActivityController<?>[] built = new ActivityController<?>[1];
        final SettingsWebCustomActivity[] page = new SettingsWebCustomActivity[1];
        main(() -> page[0] = (SettingsWebCustomActivity) (built[0] = Robolectric.buildActivity(SettingsWebCustomActivity.class, opened[0]).setup()).get());
        assertTrue("the page is up", TestDevice.waitFor(() -> page[0].webView != null && page[0].htmlService != null));

        main(() -> page[0].customButton.performClick());
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        main(() -> {
            ((SeekBar) dialog.findViewById(Id.seekbar_width_size)).setProgress(80);
            ((SeekBar) dialog.findViewById(Id.seekbar_text_size)).setProgress(150);
            dialog.findViewById(Id.cb_check_option).performClick();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
        assertTrue(!dialog.isShowing());
        assertEquals(150, page[0].webView.getSettings().getTextZoom());

        // Leaving the page (back, and the finished page destroyed) saves the values: optimization
        // was on, the box turned it off.
        main(() -> {
            page[0].onBackPressed();
            built[0].pause().stop().destroy();
        });
        final SharedPreferences stored = application.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        assertTrue("the values are saved", TestDevice.waitFor(() -> stored.getInt("webWidthScale", 0) == 80
                && stored.getInt("webTextZoom", 0) == 150 && !stored.getBoolean("openOptimization", true)));
    }

    /**
     * The page shows the newest cached HTML order that can be read: a newer order file cut short
     * (its write broken off) is passed over for the one before it.
     */
    @Test
    public void pageShowsTheNewestCachedOrderThatReads() throws Exception {
        File day = new File(DateFormatter.getOutputDirectory());
        day.mkdirs();
        File older = new File(day, "7735-orders-html.xml");
        Files.write(older.toPath(), "{\"html\":\"<p>Order 7735</p>\"}".getBytes(StandardCharsets.UTF_8));
        older.setLastModified(System.currentTimeMillis() - 60000);
        Files.write(new File(day, "7736-orders-html.xml").toPath(), "{\"html\":\"<p>Order 77".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsWebCustomActivity.class)
                .putExtra("main_handle_id", "0");
        final SettingsWebCustomActivity[] page = new SettingsWebCustomActivity[1];
        main(() -> page[0] = Robolectric.buildActivity(SettingsWebCustomActivity.class, intent).setup().get());
        assertTrue("the search ends", TestDevice.waitOnMain(() -> page[0].webView != null && page[0].printWorker == null));
        assertTrue("the order before shows", shadowOf(page[0].webView).getLastLoadDataWithBaseURL() != null
                && shadowOf(page[0].webView).getLastLoadDataWithBaseURL().data.contains("Order 7735"));
    }
}
