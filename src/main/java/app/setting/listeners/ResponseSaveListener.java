/*
 * Stores the text of `responseInput` as an option, but only while `optionsLoaded` is set. It
 * replaces the option at `pendingState`, or appends when `pendingState` is past the end. It then
 * clears the flag, hides the alter button, shows the response field and add button, and hides the
 * keyboard.
 */
package app.setting.listeners;

import android.text.TextUtils;
import android.view.View;

import com.evsavex.gchtml.bean.ResponseOptionInfo;
import com.evsavex.uisetting.activity.SettingResponseActivity;

/** Alter button listener, used to store an edited option. */
public final class ResponseSaveListener implements View.OnClickListener {

  public final SettingResponseActivity activity;

  public ResponseSaveListener(SettingResponseActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View p1) {
	  switch(0){default:
    {
      SettingResponseActivity activity = this.activity;
      // When the flag is not set, nothing is stored but the buttons are still swapped back.
      if (activity.optionsLoaded) {
        String txt = activity.responseInput.getText().toString();
        // Empty text is dropped without a message, though the flag below is still cleared.
        if (!TextUtils.isEmpty(txt)) {
          ResponseOptionInfo.ResponseOption info = new ResponseOptionInfo.ResponseOption();
          info.setOption(txt);
          // A pendingState past the end appends instead of replacing.
          if (activity.pendingState < activity.options.size()) {
            activity.options.remove(activity.pendingState);
            activity.options.add(activity.pendingState, info);
          } else {
            activity.options.add(info);
          }
          // The adapter shares the `options` list, and the full refresh covers both the replace
          // and the append case.
          activity.adapter.items = activity.options;
          activity.adapter.notifyDataSetChanged();
          activity.hasChanges = true;
        }
        activity.optionsLoaded = false;
      }
      activity.gone(activity.alterButton);
      activity.visible(activity.responseEdit, activity.addButton);
      activity.hideSoftInput(activity.responseInput);
    }
    }
  }
}
