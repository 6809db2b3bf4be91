/*
 * Moves typing to the next field once the watched field holds more than one character. On each
 * text change it enables nextField, clears focus from currentField and requests focus on
 * nextField. The before and after callbacks do nothing.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

public final class InputFocusWatcher implements TextWatcher {
    public final MainActivity activity;
    public final EditText nextField;
    public final EditText currentField;

    public InputFocusWatcher(MainActivity mainActivity, EditText nextField, EditText currentField) {
        this.activity = mainActivity;
        this.nextField = nextField;
        this.currentField = currentField;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String bootTypeKey = MainActivity.BOOT_TYPE_KEY;
        String simpleName = this.activity.simpleName;
        charSequence.length();
        // Length 2 or more triggers the move; for example, typing "1" then "2" moves on after
        // "12". A field with zero or one characters keeps focus.
        if (charSequence.length() > 1) {
            EditText editText = this.nextField;
            // nextField is enabled first so it can take the focus requested next.
            editText.setEnabled(true);
            this.currentField.clearFocus();
            editText.requestFocus();
        }
    }
}
