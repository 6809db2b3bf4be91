/*
 * Handles callbacks for the response options screen. Cancel finishes, and confirm saves the
 * options, sets `RESULT_OK` and finishes, with `mode` changing nothing in either. A row click
 * rebinds the adapter to `activity.options` and refreshes it fully, whichever row was clicked.
 */
package app.setting.listeners;

import android.app.Activity;
import android.view.View;

import callbacks.ConfirmCallback;
import callbacks.OnItemClickListener;

import com.evsavex.uisetting.activity.SettingResponseActivity;

/** Activity callbacks. */
public final class ResponseCallbacks implements ConfirmCallback, OnItemClickListener {

  public final SettingResponseActivity activity;
public final int mode;

  public ResponseCallbacks(SettingResponseActivity activity, int mode) {
	  this.mode = mode;
this.activity = activity;}

  @Override
  public void onCancel() {
	  switch(mode){case 0:
    {
      activity.finish();
    }break;default:
    {
      activity.finish();
    }
	  }}

  /**
   * Reloads the option list into the adapter.
   *
   * @param v {@link View}.
   * @param i Position of clicked item.
   */
  @Override
  public void onItemClick(View v, int i) {
    SettingResponseActivity activity = this.activity;
	// Assigning the list shares the same object with the adapter, so later changes to `options`
	// appear on the next notify.
	activity.adapter.items = activity.options;
    activity.adapter.notifyDataSetChanged();
  }

  @Override
  public void onConfirm() {
	  switch(mode){case 0:
    {
      activity.saveOptions();
      activity.setResult(Activity.RESULT_OK);
      activity.finish();
    }break;default:
    {
      activity.saveOptions();
      activity.setResult(Activity.RESULT_OK);
      activity.finish();
    }
	  }}
}
