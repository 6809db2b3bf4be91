package androidx.appcompat.app;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.prefs.StringResources;

import com.evsavex.uisetting.activity.BluetoothDeviceActivity;
import com.evsavex.uisetting.service.TimingJobService;
import com.evsavex.uisetting.service.TimingService;

import java.util.Arrays;

/**
 * App receiver chosen by kind: 2 follows the Bluetooth device list's discovery; 3 and 4 are the
 * action receivers of TimingJobService and TimingService in the timer process.
 */
public final class AppReceiver extends BroadcastReceiver {
    public final Object target;
    public final int kind;

    public AppReceiver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (kind) {
            case 2: {
                // Each device the scan finds that is not paired yet is listed once, as
                // "name\naddress" like the paired rows; the end of the scan restores the title.
                BluetoothDeviceActivity activity = (BluetoothDeviceActivity) target;
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null && activity.discoveredDevices != null
                            && activity.deviceCount < activity.discoveredDevices.length
                            && activity.gcBtPrinter.getDeviceBondState(activity, device) != BluetoothDevice.BOND_BONDED) {
                        String entry = activity.gcBtPrinter.getDeviceName(activity, device) + "\n" + device.getAddress();
                        if (!Arrays.asList(activity.discoveredDevices).contains(entry)) {
                            activity.discoveredDevices[activity.deviceCount++] = entry;
                            activity.mNewDevicesArrayAdapter.add(entry);
                        }
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    activity.setProgressBarIndeterminateVisibility(false);
                    activity.titleText.setText(StringResources.select_device);
                }
                return;
            }
            case 3: {
                TimingJobService service = (TimingJobService) target;
                if ("com.evsavex.service.REQUEST_TIME".equals(action)) {
                    // Heartbeat from the main process, answering the alarm: reset the watchdog
                    // count and arm the next alarm.
                    int pid = intent.getIntExtra("pid", TimingJobService.DEFAULT_PID);
                    if (pid != TimingJobService.DEFAULT_PID) {
                        service.mainPid = pid;
                    }
                    service.mainHandleAlive = true;
                    service.checkCount = 0;
                    service.scheduleAlarm();
                } else if ("com.evsavex.FOREGROUND_ON".equals(action)
                        || "com.evsavex.service.TURN_FOREGROUND_SERVICE".equals(action)) {
                    service.mainHandleAlive = intent.getBooleanExtra("alive", true);
                } else if ("com.evsavex.app.EXIT".equals(action)) {
                    // The app exits on purpose: clean up without the restart broadcast, then end
                    // the timer process.
                    service.restartDisabled = true;
                    service.onStopJob(null);
                }
                return;
            }
            case 4: {
                TimingService service = (TimingService) target;
                if ("com.evsavex.service.REQUEST_TIME".equals(action)) {
                    int pid = intent.getIntExtra("pid", TimingService.DEFAULT_PID);
                    if (pid != TimingService.DEFAULT_PID) {
                        service.mainPid = pid;
                    }
                    service.mainHandleAlive = true;
                    service.checkCount = 0;
                    service.scheduleAlarm();
                } else if ("com.evsavex.FOREGROUND_ON".equals(action)
                        || "com.evsavex.service.TURN_FOREGROUND_SERVICE".equals(action)) {
                    service.mainHandleAlive = intent.getBooleanExtra("alive", true);
                } else if ("com.evsavex.app.EXIT".equals(action)) {
                    // onDestroy then ends the process instead of restarting the service.
                    service.exiting = true;
                    service.stopSelf();
                }
                return;
            }
            default:
                return;
        }
    }
}
