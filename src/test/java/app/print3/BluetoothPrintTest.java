package app.print3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.crash.ViewIds;
import app.dialog.TaskScheduler;
import app.order.IdRes;
import app.prefs.PrefsStore;
import app.prefs.StringResources;
import app.print2.OrderPrintHandle;
import app.res.Id;

import com.evsavex.base.BaseApplication;
import com.evsavex.drv.print;
import com.evsavex.uisetting.activity.BluetoothDeviceActivity;
import com.ixrozo.administrator.ordermealapp.task.ui.text.ShowDetailedTextOrderActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.ssa;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;

import widgetutil.ViewDecorHelper;

/**
 * Receipts printed from an order's screen: on a paired Bluetooth printer (printer type 1), picked
 * in the device list, the order's receipt goes out as an ESC/POS raster over RFCOMM; on the
 * built-in printer (stubs/printer) without paper, the print status dialog says so.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BluetoothPrintTest.PrinterEnd.class)
public class BluetoothPrintTest {

    private static final String ADDRESS = "66:55:44:33:22:11";

    /** The printer end of the link: what the app writes to its RFCOMM sockets is kept here. */
    static final ByteArrayOutputStream received = new ByteArrayOutputStream();

    /** Robolectric's device, with sockets for the insecure RFCOMM connect the app makes. */
    @Implements(BluetoothDevice.class)
    public static class PrinterEnd extends ShadowBluetoothDevice {
        /** The last socket the app made. */
        static volatile BluetoothSocket socket;

        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            shadowOf(socket).setOutputStream(new PipedOutputStream() {
                @Override
                public void write(int b) {
                    received.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    received.write(b, off, len);
                }
            });
            PrinterEnd.socket = socket;
            return socket;
        }
    }

    @After
    public void notGoodcomAnyMore() {
        print.isEvsavexDev = false;
        new File("target/printer-out/no-paper").delete();
    }

    @Test
    public void pairedBluetoothPrinterGetsTheReceiptRaster() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(ADDRESS);
        shadowOf(printer).setName("Kitchen 58");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        // Printer type 1 in the printer settings, no printer picked yet.
        PrefsStore store = BaseApplication.getSettingItemsController();
        store.settings.volumeLevel = 1;
        store.settings.deviceId = "";
        store.save();
        // The device: the user has granted what the main screen asks for and is logged in.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.CALL_PHONE", "android.permission.READ_SMS", "android.permission.RECEIVE_SMS",
                "android.permission.SEND_SMS", "android.permission.POST_NOTIFICATIONS",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_SCAN");
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        BaseApplication.isLoginOn = true;

        // The start: the splash, the main screen, and the device list the main screen opens.
        final Activity[] screen = new Activity[1];
        onMain(() -> screen[0] = Robolectric.buildActivity(ssa.class).setup().get());
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(screen[0]).getNextStartedActivity()) != null);
        onMain(() -> screen[0] = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get());
        final Intent list = started(BluetoothDeviceActivity.class);
        assertNotNull("the main screen opens the device list", list);
        final Activity[] picker = new Activity[1];
        onMain(() -> {
            picker[0] = Robolectric.buildActivity(BluetoothDeviceActivity.class, list).setup().get();
            ListView paired = picker[0].findViewById(IdRes.paired_devices);
            paired.performItemClick(null, 0, 0);
        });
        assertTrue("the device list closes on the paired printer", waitFor(() -> picker[0].isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(picker[0]).getResultCode());
        assertTrue("the printer is saved in the settings", waitFor(() -> app.getSharedPreferences("share_data", 0)
                .getString("bluetoothName", "").endsWith(ADDRESS)));

        received.reset();
        printOrderFromItsScreen("Margherita x2");
        // The printer's link is closed once the receipt is out.
        assertTrue("the receipt is sent", waitFor(() -> PrinterEnd.socket != null && received.size() > 0
                && !PrinterEnd.socket.isConnected()));
        int[] paper = paper(received.toByteArray());
        assertNotNull("the printer gets ESC @ and GS v 0 rasters", paper);
        assertTrue("the receipt's two lines are on the paper: " + paper[0] + " rows with ink, " + paper[1] + " dots",
                paper[0] >= 30 && paper[1] > 500);
    }

    @Test
    public void builtInPrinterWithoutPaperSaysSo() throws Exception {
        ShadowBuild.setManufacturer("GOODCOM");
        // The driver checks the maker once, when its class loads, which the app's start has done.
        print.isEvsavexDev = true;
        ShadowSettings.setCanDrawOverlays(true);
        new File("target/printer-out").mkdirs();
        new File("target/printer-out/no-paper").createNewFile();
        printOrderFromItsScreen("Calzone x1");
        final String paperOut = RuntimeEnvironment.getApplication().getString(StringResources.tips_short_of_paper);
        final String[] shown = new String[1];
        assertTrue("the print status shows " + paperOut + ", not " + shown[0], waitFor(() -> {
            for (View window : ViewDecorHelper.getInstance().windows) {
                TextView text = window.findViewById(Id.tv_loading_text);
                if (text != null) {
                    shown[0] = text.getText().toString();
                }
            }
            return paperOut.equals(shown[0]);
        }));
    }

    /** A saved order opened on its screen and printed with the screen's print button. */
    private static void printOrderFromItsScreen(String line) throws Exception {
        String no = String.valueOf(System.currentTimeMillis() % 1000000);
        File order = new File(RuntimeEnvironment.getApplication().getFilesDir(), no + "-shop-text.xml");
        Files.write(order.toPath(), ("<Evsavex oN=\"" + no + "\"><El p=\"Order " + no + "\"/>"
                + "<El p=\"" + line + "\" s=\"19.80\"/></Evsavex>").getBytes(StandardCharsets.UTF_8));
        onMain(() -> TaskScheduler.getInstance()
                .createTask(new OrderPrintHandle(order.getPath(), false, false, false), 0, null));
        final Intent shown = started(ShowDetailedTextOrderActivity.class);
        assertNotNull("the order screen opens", shown);
        onMain(() -> {
            Activity screen = Robolectric.buildActivity(ShowDetailedTextOrderActivity.class, shown).setup().get();
            shadowOf(screen).clickMenuItem(ViewIds.item_print);
        });
    }

    /** The intent that starts a screen of the given class, once the app has started it. */
    private static Intent started(Class<? extends Activity> screen) throws InterruptedException {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent it; (it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (it.getComponent() != null && screen.getName().equals(it.getComponent().getClassName())) {
                    found[0] = it;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Reads what the printer got: ESC @ and GS v 0 rasters (384 dots wide, or 1 byte wide for blank
     * paper). Writes the paper to target/printer-out/bluetooth.pgm and returns its rows with ink
     * and its inked dots, or null when the bytes are something else.
     */
    private static int[] paper(byte[] sent) throws Exception {
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        int pos = 0;
        int inked = 0;
        int inkedRows = 0;
        while (pos < sent.length) {
            if (pos + 1 < sent.length && sent[pos] == 0x1B && sent[pos + 1] == 0x40) {
                pos += 2;
                continue;
            }
            if (pos + 8 > sent.length || sent[pos] != 0x1D || sent[pos + 1] != 0x76 || sent[pos + 2] != 0x30) {
                return null;
            }
            int width = (sent[pos + 4] & 0xFF) + (sent[pos + 5] & 0xFF) * 256;
            int height = (sent[pos + 6] & 0xFF) + (sent[pos + 7] & 0xFF) * 256;
            pos += 8;
            if ((width != 48 && width != 1) || pos + width * height > sent.length) {
                return null;
            }
            for (int y = 0; y < height; y++, pos += width) {
                byte[] row = new byte[48];
                System.arraycopy(sent, pos, row, 0, width);
                int before = inked;
                for (int x = 0; x < 384; x++) {
                    boolean ink = (row[x / 8] & (0x80 >> (x % 8))) != 0;
                    inked += ink ? 1 : 0;
                    rows.write(ink ? 0 : 255);
                }
                inkedRows += inked > before ? 1 : 0;
            }
        }
        File out = new File("target/printer-out/bluetooth.pgm");
        out.getParentFile().mkdirs();
        Files.write(out.toPath(), ("P5\n384 " + rows.size() / 384 + "\n255\n").getBytes(StandardCharsets.US_ASCII));
        Files.write(out.toPath(), rows.toByteArray(), java.nio.file.StandardOpenOption.APPEND);
        return new int[] {inkedRows, inked};
    }

    /** Runs work on the main looper, posted behind what the app has queued there, and waits for it. */
    private static void onMain(Runnable work) throws Exception {
        FutureTask<Void> task = new FutureTask<>(work, null);
        new Handler(Looper.getMainLooper()).post(task);
        waitFor(task::isDone);
        task.get(1, TimeUnit.SECONDS);
    }

    /** Runs the app until done holds, for at most a minute (the first screens load many classes). */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            if (done.getAsBoolean()) {
                return true;
            }
            // The main looper runs on its own thread: time is moved on, and an empty asynchronous
            // message wakes the looper (also behind a drawing barrier) to run what is due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            Handler.createAsync(Looper.getMainLooper()).post(() -> { });
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }
}
