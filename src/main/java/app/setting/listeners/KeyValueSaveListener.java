/*
 * Mode 0 joins every key and value row of the activity into one string, stores it in
 * `activity.data`, and returns it under the extra `"data"` with `RESULT_OK` before finishing. Any
 * other mode finishes without setting a result.
 */
package app.setting.listeners;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.evsavex.uisetting.activity.AddKeyValueActivity;

/**
 * Click listener for the key-value screen: mode 0 saves the pairs, any other mode closes the screen.
 */
public final class KeyValueSaveListener implements View.OnClickListener {

  public final AddKeyValueActivity activity;
public final int mode;

  public KeyValueSaveListener(AddKeyValueActivity activity, int mode) {
	  this.mode = mode;
this.activity = activity;}

  @Override
  public final void onClick(View v) {
	  switch(mode){case 0:
{
      // Percent codes stand in for `:` and `;` inside keys and values so they cannot be mistaken
      // for separators. For example, key `a:b` with value `c;d` becomes `a%3Ab:c%3Bd;`.
      final String SEMICOLON = "%3B";
      final String COLON = "%3A";
      String value;
      String key;
      StringBuilder sb = new StringBuilder();
      // Pairs are written as "key:value;" with separators escaped inside keys and values.
      for (int i = 0; i < activity.keyEdits.size(); i++) {
      key = activity.keyEdits.get(i).getText().toString();
      value = activity.valueEdits.get(i).getText().toString();
      sb.append(TextUtils.isEmpty(key) ? "" : key.replace(":", COLON).replace(";", SEMICOLON))
    .append(":")
    .append(TextUtils.isEmpty(value) ? "" : value.replace(":", COLON).replace(";", SEMICOLON))
    .append(";");
    }
    activity.data = sb.toString();
    Intent intent = new Intent();
    intent.putExtra("data", activity.data);
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
    }break;default:
{
      activity.finish();
    }
	  }}
}
