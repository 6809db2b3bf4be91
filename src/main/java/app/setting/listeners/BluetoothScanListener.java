/*
 * Mode 0 starts Bluetooth discovery through the activity and hides the tapped view; any other mode
 * clears the static `isRunOn` flag and finishes the screen.
 */
package app.setting.listeners;

import android.view.View;

import com.evsavex.uisetting.activity.BluetoothDeviceActivity;

/** Activity callbacks: mode 0 starts discovery, any other mode leaves the screen. */
public final class BluetoothScanListener implements View.OnClickListener {

  public final BluetoothDeviceActivity activity;
public final int mode;

  public BluetoothScanListener(BluetoothDeviceActivity activity, int mode) {
	  this.mode = mode;
this.activity = activity;}

  @Override
  public final void onClick(View v){switch(mode){case 0:
{
  activity.doDiscovery();
  v.setVisibility(View.GONE);
}break;default:
{
		// The static flag is cleared before `finish`, so it is already false while the activity
		// closes.
		BluetoothDeviceActivity.isRunOn = false;
  activity.finish();
}}}
}
