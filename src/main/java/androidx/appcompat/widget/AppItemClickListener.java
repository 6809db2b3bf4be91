package androidx.appcompat.widget;

import android.view.View;
import android.widget.AdapterView;

import com.evsavex.uisetting.activity.BluetoothDeviceActivity;

import app.dialog3.LoadingDialog;
import app.ipc.MessengerIpcClient;
import app.print.task.AppTask;
import app.res.Id;
import app.res.Layout2;
import app.task3.TaskManager;

/**
 * App item-click listener chosen by kind, for its owner. Kind 3: a row of BluetoothDeviceActivity
 * ("name\naddress") is picked: discovery stops, a test connection to that address runs (AppTask
 * 4) under a loading dialog, and MessengerIpcClient stores the device when it succeeds.
 */
public final class AppItemClickListener implements AdapterView.OnItemClickListener {
    public final Object owner;
    public final int kind;

    public AppItemClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 3: {
                BluetoothDeviceActivity activity = (BluetoothDeviceActivity) owner;
                Object item = parent.getItemAtPosition(position);
                String text = item == null ? null : item.toString();
                // Rows without an address (the "none found" lines) do nothing.
                if (text == null || text.indexOf('\n') < 0) {
                    return;
                }
                activity.gcBtPrinter.stopDiscovery(activity, false);
                activity.gcBtPrinter.setAddress(text.substring(text.lastIndexOf('\n') + 1).trim());
                LoadingDialog dialog = new LoadingDialog(Layout2.alert_horizontal_loading,
                        Id.tv_alert_h_loading_text, Id.av_alert_h_loading_anim);
                dialog.build(activity);
                dialog.setMessage(text);
                dialog.show();
                TaskManager.getInstance().execute(new AppTask(this, 4),
                        new MessengerIpcClient(this, dialog, text, position));
                return;
            }
            default:
                return;
        }
    }
}
