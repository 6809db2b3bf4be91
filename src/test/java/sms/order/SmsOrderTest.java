package sms.order;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.i4_2;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.ssa;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import app.calendar3.PendingOrderFragment;
import app.model4.FileRecord;
import app.prefs.PrefsStore;

/**
 * SMS work mode: the started app listens for SMS; a plain-text order in three SMS parts is parsed
 * with the bundled template into a pending order file, and the order check then lists it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class SmsOrderTest {

    @Test
    public void smsOrderIsSavedAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shop works in SMS mode and has granted what MainActivity asks for.
        PrefsStore store = BaseApplication.getSettingItemsController();
        store.settings.workMode = 1;
        store.save();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE",
                "android.permission.READ_SMS", "android.permission.RECEIVE_SMS", "android.permission.SEND_SMS",
                "android.permission.POST_NOTIFICATIONS", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        ShadowSettings.setCanDrawOverlays(true);
        // Logged in, as LoginServerActivity.enterMainActivity leaves it (the login is its own job).
        BaseApplication.isLoginOn = true;
        final Activity[] screen = new Activity[1];
        InstrumentationRegistry.getInstrumentation().runOnMainSync(
                () -> screen[0] = Robolectric.buildActivity(ssa.class).setup().get());
        waitFor(() -> shadowOf(screen[0]).peekNextStartedActivity() != null);
        final Intent next = shadowOf(screen[0]).getNextStartedActivity();
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            try {
                screen[0] = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue("SMS mode registers the SMS receiver", waitFor(() -> {
            for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
                if (w.getBroadcastReceiver() instanceof SmsReceiver) {
                    return true;
                }
            }
            return false;
        }));

        String text = "Order: 1001\nTime: 2026-12-16 12:30\nName: Alex Lee\nPhone: 5551234\n"
                + "Address: 1 Main St\nItems:\n2 x Burger @ 10.00\n1 x Cola @ 2.00\n"
                + "Note: no onions\nTotal: 22.00#";
        ArrayList<byte[]> pdus = new ArrayList<>();
        for (int i = 0; i < text.length(); i += 60) {
            pdus.add(pdu("5551234", text.substring(i, Math.min(text.length(), i + 60))));
        }
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", pdus.toArray(new Object[0]));
        sms.putExtra("format", "3gpp");
        app.sendBroadcast(sms);

        File order = new File(i4_2.w("evsavex/Cache/pendingOrder"), "1001-5551234-sms.xml");
        assertTrue("the order file is written", waitFor(() -> read(order).endsWith("</Evsavex>")));
        String xml = read(order);
        assertTrue(xml, xml.contains("Name: Alex Lee") && xml.contains("1 x Cola @ 2.00")
                && xml.contains("Total: 22.00"));
        final PendingOrderFragment pending = (PendingOrderFragment) ((MainActivity) screen[0]).fragmentList.get(0);
        assertTrue("the pending tab lists the order", waitFor(() -> {
            boolean[] listed = new boolean[1];
            InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
                for (Object item : pending.orderAdapter.items) {
                    listed[0] |= ((FileRecord) item).name.contains("1001");
                }
            });
            return listed[0];
        }));
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** Runs the main looper for up to 20 s until done. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** An SMS-DELIVER PDU from the given number, the text in UCS-2. */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(0x04);
        out.write(from.length());
        out.write(0x81);
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0);
        out.write(0x08);
        byte[] stamp = {0x62, 0x21, 0x61, 0x21, 0x03, 0, 0};
        out.write(stamp, 0, stamp.length);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }
}
