/*
 * Shows a dialog-styled picker of Bluetooth devices, listing bonded devices at start beside a
 * second list, backed by mNewDevicesArrayAdapter, that starts empty. onCreate first checks the
 * runtime permissions for the running Android version and finishes with a toast if any is missing.
 * Otherwise it enables Bluetooth through BluetoothPrinter, fills the paired list, registers one
 * receiver for discovery, bond and adapter-state broadcasts, and gives both lists the same click
 * listener. doDiscovery restarts a scan, and onDestroy unregisters the receiver, stops discovery
 * and disconnects the printer.
 */
package com.evsavex.uisetting.activity;

import androidx.core.content.ContextCompat;
import app.font.BluetoothLink;
import app.order.IdRes;
import app.order.LayoutRes;
import app.prefs.StringResources;
import app.print3.BluetoothPrinter;
import app.res.Strings;
import app.setting.listeners.BluetoothScanListener;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppReceiver;
import androidx.appcompat.widget.AppItemClickListener;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothDeviceActivity extends Activity {
    public static final String TAG = "DeviceListActivity";
    public static final boolean DEBUG = false;

    public BluetoothDeviceActivity self;
    /**
     * Static, so it reads true from onCreate until onDestroy of the latest instance and can be
     * checked without a reference to the activity.
     */
    public static boolean isRunOn;
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    public static String toothAddress = null;

    public ArrayAdapter<String> mPairedDevicesArrayAdapter;
    public ArrayAdapter<String> mNewDevicesArrayAdapter;
    public BluetoothPrinter gcBtPrinter = new BluetoothPrinter();
    public TextView titleText;
    public boolean discovering = false;
    /**
     * Fixed array of 50 slots, set to null in onDestroy.
     */
    public String[] discoveredDevices = new String[50];
    public int deviceCount = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        isRunOn = true;
        setContentView(LayoutRes.activity_bluetooth_devicel_ist);
        // Set first so every exit that does not set another result, including the permission early
        // return, reports RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);

        int color = BaseApplication.getSettingItemsController().theme.themeColor;
        titleText = (TextView) findViewById(IdRes.text_display);
        View textTitleLayout = findViewById(IdRes.ll_title_layout);
        titleText.setBackgroundColor(color);
        textTitleLayout.setBackgroundColor(color);

        Button scanButton = (Button) findViewById(IdRes.button_scan);
        titleText.setText(StringResources.select_device);
        // Touches outside the window do not close it.
        setFinishOnTouchOutside(false);

        scanButton.setOnClickListener(new BluetoothScanListener(this, 0));

        Button cancelButton = (Button) findViewById(IdRes.button_cancel);
        cancelButton.setOnClickListener(new BluetoothScanListener(this, 1));

        List<String> neededPermissions = new ArrayList<>();
        // SDK above R means Android 12 or later, where BLUETOOTH_CONNECT and BLUETOOTH_SCAN are
        // runtime permissions; older versions check the BLUETOOTH and BLUETOOTH_ADMIN pair
        // instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            for (String permission : scanPermissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    neededPermissions.add(permission);
                }
            }
        } else {
            for (String permission : legacyPermissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    neededPermissions.add(permission);
                }
            }
        }
        // Any missing permission ends the activity here, before Bluetooth is enabled, the lists
        // get adapters or the receiver is registered.
        if (neededPermissions.size() > 0) {
            Toast.makeText(getApplicationContext(), Strings.request_bluetooth_permission, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        gcBtPrinter.enableBluetooth(this);

        // The paired list is filled once from getPairedData; the new-devices list starts empty.
        mPairedDevicesArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getPairedData());
        mNewDevicesArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);

        ListView pairedListView = (ListView) findViewById(IdRes.paired_devices);
        ListView newDevicesListView = (ListView) findViewById(IdRes.new_devices);

        pairedListView.setAdapter(mPairedDevicesArrayAdapter);
        newDevicesListView.setAdapter(mNewDevicesArrayAdapter);

        // One receiver covers found devices, bond changes, pairing requests, scan-mode and
        // adapter-state changes, and the end of discovery.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        LogUtils.registerReceiver(this, mReceiver, filter);

        // A failure while attaching the click listeners is shown in a long toast instead of ending
        // onCreate.
        try {
            pairedListView.setOnItemClickListener(mDeviceClickListener);
            newDevicesListView.setOnItemClickListener(mDeviceClickListener);
        } catch (Exception e) {
            Toast.makeText(this, this.getString(StringResources.deviceListErr) + e, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        isRunOn = false;
        try {
            this.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            // the receiver is not registered when onCreate finished early for missing permissions
        }
        // Stops any running scan and closes the printer link before the activity goes away.
        gcBtPrinter.stopDiscovery(this, true);
        gcBtPrinter.disconnect();

        discoveredDevices = null;
    }

    /**
     * The title and new-devices header change before the adapter check, so they switch to the
     * scanning state even when no adapter exists and no scan starts.
     */
    public void doDiscovery() {
        setProgressBarIndeterminateVisibility(true);
        titleText.setText(StringResources.scanning);
        findViewById(IdRes.title_new_devices).setVisibility(View.VISIBLE);

        BluetoothLink adapterHolder = gcBtPrinter.link;
        if (adapterHolder.adapter == null) {
            return;
        }

        // Before Android 12 no runtime scan permission is checked; from 12 on, BLUETOOTH_SCAN must
        // be granted or the scan is skipped without notice. A scan already running is cancelled
        // first, so each call restarts discovery.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
            if (((BluetoothAdapter) adapterHolder.adapter).isDiscovering()) {
                ((BluetoothAdapter) adapterHolder.adapter).cancelDiscovery();
            }
            ((BluetoothAdapter) adapterHolder.adapter).startDiscovery();
        }
    }

    /**
     * Field initializers run when the instance is built, before onCreate, so this listener and
     * mReceiver are ready even though they are declared after it.
     */
    public AdapterView.OnItemClickListener mDeviceClickListener = new AppItemClickListener(this, 3);

    public final BroadcastReceiver mReceiver = new AppReceiver(this, 2);

    /**
     * Each bonded device becomes one entry of its name, a newline and its address, and the paired
     * header is made visible. With a null or empty set the list holds a single placeholder text
     * instead, and the header is left as the layout set it.
     */
    public List<String> getPairedData() {
        List<String> nameList = new ArrayList<>();
        Set<BluetoothDevice> pairedDevices = gcBtPrinter.getBondedDevices2(this);
        if (pairedDevices != null && pairedDevices.size() > 0) {
            findViewById(IdRes.title_paired_devices).setVisibility(View.VISIBLE);
            for (BluetoothDevice device : pairedDevices) {
                String deviceName = gcBtPrinter.getDeviceName(this, device);
                nameList.add(deviceName + "\n" + device.getAddress());
            }
        } else {
            String noDevices = getResources().getText(StringResources.none_paired).toString();
            nameList.add(noDevices);
        }
        return nameList;
    }

    /**
     * Built with the instance like the other field initializers, so onCreate can read both arrays
     * though they appear later in the class.
     */
    public final String[] legacyPermissions = new String[]{
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
    };
    public final String[] scanPermissions = new String[]{
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN,
    };
}
