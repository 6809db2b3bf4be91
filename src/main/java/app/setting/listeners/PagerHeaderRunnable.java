/*
 * Carries out one of four follow-up actions for the pager header screen. `host.payload` must be a
 * `SettingPagerHeaderActivity`. Because `run` touches views and shows toasts, it has to run on the
 * UI thread. Mode 0 refreshes the list and scrolls to its last entry. Modes 1 and 2 show the
 * wrong-picture toast, and any other mode shows the image error toast.
 */
package app.setting.listeners;

import android.content.Context;
import android.widget.Toast;

import app.prefs.StringResources;
import app.tasks.BackgroundTask;

import com.evsavex.uisetting.activity.SettingPagerHeaderActivity;

/** Handle pager header. */
public final class PagerHeaderRunnable implements Runnable {

  public final BackgroundTask host;
public final int mode;

  public PagerHeaderRunnable(BackgroundTask host, int mode) {
	  this.mode = mode;
this.host = host;}

  @Override
  public final void run() {
	  switch(mode){case 0:
{
      // Refresh the list and scroll to the newly added entry.
      SettingPagerHeaderActivity activity = (SettingPagerHeaderActivity) host.payload;
      activity.adapter.setItems(activity.items);
      activity = (SettingPagerHeaderActivity) host.payload;
      // The last index is where a newly appended entry lands.
      activity.recyclerView.scrollToPosition(activity.items.size() - 1);
    }break;case 1:
{
    Context context = ((SettingPagerHeaderActivity) host.payload).getContext();
  	Toast.makeText(context, StringResources.wrong_picture, Toast.LENGTH_LONG).show();
  }break;case 2:
{
  Context context = ((SettingPagerHeaderActivity) host.payload).getContext();
	Toast.makeText(context, StringResources.wrong_picture, Toast.LENGTH_LONG).show();
}break;default:
{
    Context context = ((SettingPagerHeaderActivity) host.payload).getContext();
    Toast.makeText(context, StringResources.activity_setting_pager_header_tips_img_error, Toast.LENGTH_LONG).show();
  }
	  }}
}
