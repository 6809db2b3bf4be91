package sms.order;

import static com.ixrozo.administrator.ordermealapp.TestDevice.main;
import static com.ixrozo.administrator.ordermealapp.TestDevice.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowApplication;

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
        // The shop works in SMS mode.
        PrefsStore store = BaseApplication.getSettingItemsController();
        store.settings.workMode = 1;
        store.save();
        TestDevice.prepare();
        final MainActivity main = TestDevice.startMainScreen();
        assertTrue("SMS mode registers the SMS receiver", TestDevice.waitFor(() -> {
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

        File order = new File(StorageUtils.getStoragePath("evsavex/Cache/pendingOrder"), "1001-5551234-sms.xml");
        assertTrue("the order file is written", TestDevice.waitFor(() -> read(order).endsWith("</Evsavex>")));
        String xml = read(order);
        assertTrue(xml, xml.contains("Name: Alex Lee") && xml.contains("1 x Cola @ 2.00")
                && xml.contains("Total: 22.00"));
        final PendingOrderFragment pending = (PendingOrderFragment) main.fragmentList.get(0);
        assertTrue("the pending tab lists the order", TestDevice.waitFor(() -> {
            boolean[] listed = new boolean[1];
            main(() -> {
                for (Object item : pending.orderAdapter.items) {
                    listed[0] |= ((FileRecord) item).name.contains("1001");
                }
            });
            return listed[0];
        }));
    }

    /** An SMS from a sender name with a '/' is saved in the pending folder under its order number. */
    @Test
    public void smsFromSenderWithSlashIsSaved() throws Exception {
        SmsOrderTask task = new SmsOrderTask();
        task.config = BaseApplication.getSettingItemsController().settings;
        task.context = RuntimeEnvironment.getApplication();
        String text = "Order: 1002\nTime: 2026-12-16 12:30\nName: Alex Lee\nItems:\n1 x Cola @ 2.00\nTotal: 2.00#";
        assertEquals(5, task.saveSmsOrder("Pizza/Bar", "2026-12-16", "12:30", text));
        File order = new File(StorageUtils.getStoragePath("evsavex/Cache/pendingOrder"), "1002-Pizza_Bar-sms.xml");
        assertTrue("the order file is written", read(order).contains("1 x Cola @ 2.00"));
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
