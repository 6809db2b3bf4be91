package com.evsavex.uisetting.activity;

import static com.ixrozo.administrator.ordermealapp.TestDevice.main;
import static com.ixrozo.administrator.ordermealapp.TestDevice.text;
import static com.ixrozo.administrator.ordermealapp.TestDevice.waitOnMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import app.crash.ViewIds;
import app.order.IdRes;

import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.Settings2Activity;
import com.evsavex.uisetting.SettingActivity;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.StubServer;

/**
 * The theme screen, opened from the settings menu, lists the four themes of assets/theme.txt and
 * "Other"; a tap on "Blue" picks it, and back on the main screen its toolbar has the new colour.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ThemeTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aThemePickedInSettingsColoursTheMainScreen() throws Exception {
        server = new StubServer(0).start();
        TestDevice.pollFrom(server);
        BaseApplication.getSettingItemsController().save();
        TestDevice.prepare();
        final MainActivity mainScreen = TestDevice.startMainScreen();

        // Drawer, Settings; the menu's theme row; the page it opens starts the theme screen.
        main(() -> mainScreen.onNavigationItemSelected(mainScreen.navigationView.getMenu().findItem(ViewIds.nav_settings)));
        ShadowActivity.IntentForResult settingsAsked = shadowOf(mainScreen).getNextStartedActivityForResult();
        final ActivityController<?>[] built = new ActivityController<?>[1];
        main(() -> built[0] = Robolectric.buildActivity(SettingActivity.class, settingsAsked.intent).setup());
        final ActivityController<?> settingsScreen = built[0];
        final SettingActivity menu = (SettingActivity) settingsScreen.get();
        assertTrue(waitOnMain(() -> menu.itemsContainer.findViewById(SettingActivity.SETTINGS_THEME) != null));
        main(() -> menu.itemsContainer.findViewById(SettingActivity.SETTINGS_THEME).performClick());
        final Intent page = TestDevice.started(Settings2Activity.class);
        final Activity[] screen = new Activity[1];
        main(() -> {
            settingsScreen.pause().stop();
            screen[0] = Robolectric.buildActivity(Settings2Activity.class, page).setup().get();
        });
        final Settings2Activity settings2 = (Settings2Activity) screen[0];
        ShadowActivity.IntentForResult themeAsked = shadowOf(settings2).getNextStartedActivityForResult();
        main(() -> screen[0] = Robolectric.buildActivity(ThemeActivity.class, themeAsked.intent).setup().get());
        final ThemeActivity theme = (ThemeActivity) screen[0];

        // The four themes and "Other" show as rows; "Blue" is tapped.
        assertTrue(waitOnMain(() -> theme.themeAdapter.getItemCount() == 5));
        // Each row is its label and an unlabelled radio button.
        assertEquals("Green\n\nCyan\n\nSky\n\nBlue\n\nOther\n\n", text(theme.recyclerView));
        main(() -> theme.recyclerView.getChildAt(3).findViewById(IdRes.ll_string).performClick());
        main(theme::onMyBackPressed);

        // Each screen hands its result back to the one that started it.
        main(() -> shadowOf(settings2).receiveResult(themeAsked.intent, shadowOf(theme).getResultCode(), shadowOf(theme).getResultIntent()));
        main(() -> {
            settingsScreen.restart().resume();
            menu.onMyBackPressed();
        });
        main(() -> shadowOf(mainScreen).receiveResult(settingsAsked.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent()));
        assertEquals(Color.parseColor("#0880F8"), ((ColorDrawable) mainScreen.toolbar.getBackground()).getColor());
    }
}
