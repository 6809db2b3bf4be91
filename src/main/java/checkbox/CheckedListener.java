package checkbox;

import android.text.InputType;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatEditText;

import com.ixrozo.administrator.ordermealapp.ui.activity.LoginServerActivity;

/**
 * Check listener whose action is chosen by kind; kind 4 shows or hides the login password.
 */
public final class CheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Object target;
    public final int kind;

    public CheckedListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 4: {
                // Checked shows the password as plain text; the cursor and selection are kept.
                AppCompatEditText input = ((LoginServerActivity) target).passwordInput;
                if (input == null) {
                    return;
                }
                int start = input.getSelectionStart();
                int end = input.getSelectionEnd();
                input.setInputType((isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_CLASS_TEXT);
                input.setSelection(start, end);
                return;
            }
            default:
                return;
        }
    }
}
