package app.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.platform.app.InstrumentationRegistry;

import app.bean.Catalog;
import app.bean.CountedItem;
import app.bean.Group;
import app.bean.NamedCount;
import app.bean.StatusInfo;
import app.bean.Timetable;
import app.cleanup.FileCleanupTask;
import app.download.DownloadHandler;
import app.download.LoadRestaurantSettingHandle;
import app.http.KeyValuePair;
import app.task3.TaskManager;

import com.google.android.gms.internal.measurement.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import widgetutil.TaskCallback;

/**
 * The jobs resting on DateFormatter: the shop's settings replies parsed by the settings loader
 * into the fields the app reads, and the all-orders scan of a date range over the daily order
 * folders, across a month end and a daylight-saving start.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ShopDataAndOrderDatesTest {

    @Test
    public void shopSettingsRepliesLandInTheTimetable() throws Exception {
        // Products: names come HTML-escaped; the second product lacks stock_status, price, addons.
        Timetable shop = load(1, "{\"code\":200,\"message\":\"OK\",\"type\":1,\"products\":["
                + "{\"id\":7,\"name\":\"Cod &amp; Chips\",\"cat_id\":\"3_5\",\"stock_status\":1,\"price\":\"8.50\",\"addons\":[2,4]},"
                + "{\"id\":8,\"name\":\"Cola\",\"cat_id\":\"5\"}],"
                + "\"categorys\":[{\"id\":3,\"name\":\"Fish &amp; Chips\"},{\"id\":5,\"name\":\"Drinks\"}],"
                + "\"addonsInfo\":[{\"name\":\"Salt\",\"term_id\":2,\"price\":\"0.10\",\"choice\":\"1\",\"parent\":0}],"
                + "\"addons_choice\":[{\"id\":\"1\",\"name\":\"Single\"}]}");
        assertEquals(200, shop.id);
        Catalog cod = (Catalog) shop.courses.get(0);
        Catalog cola = (Catalog) shop.courses.get(1);
        assertEquals("7 Cod & Chips 3_5 1 8.50 [2, 4]", cod.id + " " + cod.name + " " + cod.cover + " " + cod.count + " " + cod.intro + " " + cod.items);
        assertEquals("8 Cola 5 0  []", cola.id + " " + cola.name + " " + cola.cover + " " + cola.count + " " + cola.intro + " " + cola.items);
        CountedItem fish = (CountedItem) shop.teachers.get(0);
        assertEquals("3 Fish & Chips", fish.count + " " + fish.label);
        assertEquals("Salt 0.10", ((Group) shop.holidays.get(0)).caption + " " + ((Group) shop.holidays.get(0)).id);
        assertEquals(1, shop.records.size());

        // Restaurant status: the second entry has no status, so it counts as closed (0); the
        // switch sends back what was parsed.
        Timetable restaurant = load(2, "{\"code\":200,\"message\":\"OK\",\"type\":2,\"restaurant\":["
                + "{\"id\":12,\"name\":\"Main\",\"status\":1,\"type\":0,\"time\":[\"10:00\",\"22:00\"]},"
                + "{\"id\":\"13\",\"name\":\"Bar\",\"tips\":\"later\"}]}");
        StatusInfo bar = (StatusInfo) restaurant.rooms.get(1);
        assertEquals("13 0", bar.message + " " + bar.code);
        assertEquals("id=12 status=1", text(DownloadHandler.from(restaurant).buildParams(2)));

        // Payments, and a reply without a message.
        Timetable payments = load(3, "{\"code\":200,\"type\":3,\"payments\":["
                + "{\"id\":\"cod\",\"name\":\"Cash\",\"status\":1},{\"id\":\"paypal\",\"name\":\"PayPal\",\"status\":0}]}");
        assertEquals("", payments.name);
        NamedCount paypal = (NamedCount) payments.classes.get(1);
        assertEquals("paypal 0", paypal.name + " " + paypal.count);
        assertEquals("id=cod status=1", text(DownloadHandler.from(payments).buildParams(3)));
    }

    @Test
    public void allOrdersOfARangeAreFoundAcrossMonthEndAndDaylightSaving() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // Daily folders year/month/weekday-in-month/day, as the app saves orders: Feb 28 2024
            // is the 4th Wednesday, Feb 29 the 5th Thursday, Mar 9 the 2nd Saturday, Mar 10 (the
            // day clocks go forward) the 2nd Sunday, Mar 11 the 2nd Monday.
            File root = new File(StorageUtils.getStoragePath("evsavex/Cache/orders"));
            String[] saved = {"2024/2/4/28/C-1000-txt.xml", "2024/2/5/29/C-1001-txt.xml",
                    "2024/3/2/9/R-1002-txt.xml", "2024/3/2/10/C-1003-txt.xml", "2024/3/2/11/S-1004-txt.xml"};
            for (String path : saved) {
                File file = new File(root, path);
                file.getParentFile().mkdirs();
                assertTrue(file.createNewFile());
            }
            List<String> found = new CopyOnWriteArrayList<>();
            List<String> done = new CopyOnWriteArrayList<>();
            // The all tab's scan of Feb 29 .. Mar 11, all kinds (3).
            TaskManager.getInstance().execute(new FileCleanupTask(new int[]{2024, 2, 29}, null,
                    new int[]{2024, 3, 11}, 3, false, null), (task, success, what, data) -> {
                if (success && what == 3 && data != null) {
                    for (Object path : (List) data) {
                        found.add(new File((String) path).getName());
                    }
                } else if (success && what == 3) {
                    done.add("done");
                } else if (!success) {
                    done.add(0, what + " delivered, " + data + " rejected");
                }
            });
            for (int i = 0; i < 500 && !done.contains("done"); i++) {
                Thread.sleep(20);
            }
            assertEquals(List.of("S-1004-txt.xml", "C-1003-txt.xml", "R-1002-txt.xml", "C-1001-txt.xml"), found);
            assertEquals("3 delivered, 1 rejected", done.get(0));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The settings loader's work once the shop's reply text has arrived. */
    private static Timetable load(int settingType, String reply) throws Exception {
        List<Object> results = new CopyOnWriteArrayList<>();
        LoadRestaurantSettingHandle handle = new LoadRestaurantSettingHandle();
        handle.settingType = settingType;
        handle.handleEvent(new TaskCallback() {
            @Override
            public void onTaskSuccess(int taskId, int code, Object data) {
                results.add(code == settingType ? data : "code " + code);
            }

            @Override
            public void onTaskFail(int taskId, int code, Object data) {
                results.add("failed " + data);
            }
        }, 5, 0, 0);
        InstrumentationRegistry.getInstrumentation().runOnMainSync(
                () -> handle.onModelResult(0, true, 0, reply, null));
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, results.size());
        return (Timetable) results.get(0);
    }

    private static String text(ArrayList params) {
        StringBuilder sb = new StringBuilder();
        for (Object param : params) {
            KeyValuePair pair = (KeyValuePair) param;
            sb.append(sb.length() > 0 ? " " : "").append(pair.key).append('=').append(pair.value);
        }
        return sb.toString();
    }
}
