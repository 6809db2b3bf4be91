package com.evsavex.uisetting.activity;

import static com.ixrozo.administrator.ordermealapp.TestDevice.main;
import static com.ixrozo.administrator.ordermealapp.TestDevice.open;
import static com.ixrozo.administrator.ordermealapp.TestDevice.read;
import static org.junit.Assert.assertTrue;

import app.crash.ViewIds;
import app.prefs.PrefsStore;

import com.evsavex.base.BaseApplication;
import com.evsavex.drv.print;
import com.evsavex.uisetting.SettingActivity;
import com.evsavex.uisetting.Settings2Activity;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

import java.io.File;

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
        TestDevice.pollFrom(server);
        store.settings.width = 1;
        store.save();
        TestDevice.prepare();
        final MainActivity[] main = new MainActivity[1];
        main(() -> main[0] = Robolectric.buildActivity(MainActivity.class).setup().get());

        // Settings, sales report row: today's report from the server, then its print button.
        main(() -> main[0].onNavigationItemSelected(main[0].navigationView.getMenu().findItem(ViewIds.nav_settings)));
        final SettingActivity menu = (SettingActivity) open(main[0], SettingActivity.class);
        TestDevice.waitFor(() -> menu.loadTask == null);
        main(() -> menu.itemsContainer.findViewById(SettingActivity.SETTINGS_REPORT).performClick());
        final SalesReportsActivity report = (SalesReportsActivity) open(open(menu, Settings2Activity.class), SalesReportsActivity.class);
        assertTrue("the report is shown", TestDevice.waitFor(() -> total.equals(report.turnoverText.getText().toString())));
        main(() -> report.printButton.performClick());

        File printed = new File("target/printer-out/printed.txt");
        String paper = "(?s).*Orders 1 +" + total + "\\n#\\d+ +cash +" + total + "\\n.*";
        final String[] text = {""};
        assertTrue(text[0], TestDevice.waitFor(() -> (text[0] = read(printed)).matches(paper)));
    }
}
