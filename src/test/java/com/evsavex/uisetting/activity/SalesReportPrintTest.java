package com.evsavex.uisetting.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import app.crash.ViewIds;
import app.prefs.PrefsStore;

import com.evsavex.base.BaseApplication;
import com.evsavex.drv.print;
import com.evsavex.uisetting.SettingActivity;
import com.evsavex.uisetting.Settings2Activity;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowBuild;

import stubs.server.StubServer;

/**
 * The sales report, opened from the settings, prints the report's lines that the shop server
 * sends with it (print_info) on the built-in printer's stand-in (stubs/printer).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class SalesReportPrintTest {

    private StubServer server;

    @After
    public void tearDown() {
        print.isEvsavexDev = false;
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void printButtonPrintsTheReportsLines() throws Exception {
        ShadowBuild.setManufacturer("GOODCOM");
        print.isEvsavexDev = true;
        server = new StubServer(0).start();
        // printed.txt may hold an earlier run's paper until this one prints, so the total is new.
        String total = (100 + System.currentTimeMillis() % 900) + ".25";
        TestDevice.http(server, "/stub/orders?total=" + total, "Order: 1001%%Total: " + total + "#");
        PrefsStore store = BaseApplication.getSettingItemsController();
        store.settings.serverInfo = "127.0.0.1";
        store.settings.serverPort = String.valueOf(server.getPort());
        store.settings.urlList = "/orders";
        store.settings.width = 1;
        store.save();
        TestDevice.prepare();
        final MainActivity[] main = new MainActivity[1];
        run(() -> main[0] = Robolectric.buildActivity(MainActivity.class).setup().get());

        // Settings, sales report row: today's report from the server, then its print button.
        run(() -> main[0].onNavigationItemSelected(main[0].navigationView.getMenu().findItem(ViewIds.nav_settings)));
        final SettingActivity menu = (SettingActivity) open(main[0], SettingActivity.class);
        TestDevice.waitFor(() -> menu.loadTask == null);
        run(() -> menu.itemsContainer.findViewById(SettingActivity.SETTINGS_REPORT).performClick());
        final SalesReportsActivity report = (SalesReportsActivity) open(open(menu, Settings2Activity.class), SalesReportsActivity.class);
        assertTrue("the report is shown", TestDevice.waitFor(() -> total.equals(report.turnoverText.getText().toString())));
        run(() -> report.printButton.performClick());

        File printed = new File("target/printer-out/printed.txt");
        String paper = "(?s).*Orders 1 +" + total + "\\n#\\d+ +cash +" + total + "\\n.*";
        final String[] text = {""};
        assertTrue(text[0], TestDevice.waitFor(() -> (text[0] = read(printed)).matches(paper)));
    }

    /** Brings up the screen of the given class that {@code from} started last. */
    private static Activity open(Activity from, Class<? extends Activity> target) {
        Intent found = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                found = i;
            }
        }
        assertNotNull(target.getSimpleName() + " is started", found);
        final Intent intent = found;
        final Activity[] screen = new Activity[1];
        run(() -> screen[0] = Robolectric.buildActivity(target, intent).setup().get());
        return screen[0];
    }

    private static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }

    private static void run(Runnable r) {
        InstrumentationRegistry.getInstrumentation().runOnMainSync(r);
    }
}
