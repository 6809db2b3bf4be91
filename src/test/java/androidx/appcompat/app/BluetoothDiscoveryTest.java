package androidx.appcompat.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.order.IdRes;

import com.evsavex.uisetting.activity.BluetoothDeviceActivity;
import com.ixrozo.administrator.ordermealapp.TestDevice;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * The Bluetooth device list's scan (receiver AppReceiver kind 2): a printer the scan finds is listed once
 * under the other devices as "name\naddress", and the end of the scan puts the title back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class BluetoothDiscoveryTest {

    @Test
    public void scanListsTheFoundPrinter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("11:22:33:44:55:66");
        shadowOf(printer).setName("Bar 80");
        final Activity[] list = new Activity[1];
        onMain(() -> {
            list[0] = Robolectric.buildActivity(BluetoothDeviceActivity.class).setup().get();
            list[0].findViewById(IdRes.button_scan).performClick();
        });
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer);
        app.sendBroadcast(found);
        app.sendBroadcast(found);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        ListView others = list[0].findViewById(IdRes.new_devices);
        TextView title = list[0].findViewById(IdRes.text_display);
        assertTrue("the scan ends", TestDevice.waitFor(() -> "Select a device".contentEquals(title.getText())));
        assertEquals("the printer is listed once", 1, others.getAdapter().getCount());
        assertEquals("Bar 80\n11:22:33:44:55:66", others.getAdapter().getItem(0));
    }

    private static void onMain(Runnable work) throws Exception {
        FutureTask<Void> task = new FutureTask<>(work, null);
        new Handler(Looper.getMainLooper()).post(task);
        TestDevice.waitFor(task::isDone);
        task.get();
    }
}
