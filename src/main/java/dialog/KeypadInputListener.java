/*
 * Handles keypad and completion events for TimeInputDialog's hour and minute fields. The keypad
 * grid calls onItemClick, which edits whichever field has focus. Each field calls onInputComplete
 * with a result, which either hands focus to the other field or shows a format error toast. The
 * hour, minute and keypad instances all work on the same dialog.
 */
package dialog;

import android.view.Gravity;
import android.widget.Toast;

import app.widget.InputCompleteListener;
import app.list.OnItemClickListener;
import app.res.Strings;

/** Keypad input handler for time entry. */
public final class KeypadInputListener implements InputCompleteListener, OnItemClickListener {
    /**
     * Only index 0 is treated as the hour field in onInputComplete; 1 and 2 both take the minute
     * branch.
     */
    public final int fieldIndex; // 0=hour, 1=minute, 2=keypad
    public final TimeInputDialog dialog;

    public KeypadInputListener(TimeInputDialog dialog, int fieldIndex) {
        this.fieldIndex = fieldIndex;
        this.dialog = dialog;
    }

    @Override
    public void onInputComplete(int result) {
        Toast toast;
        switch (fieldIndex) {
            case 0: // Hour complete: move to minute input
                // Results 1 and 2 both focus the minute field and differ only in the position
                // passed to moveCursor. Any other result keeps focus here and shows the error
                // toast at the top of the screen.
                if (result == 1) {
                    dialog.minuteInput.moveCursor(0);
                    dialog.minuteInput.setFocusable(true);
                    dialog.minuteInput.requestFocus();
                } else if (result == 2) {
                    dialog.minuteInput.moveCursor(1);
                    dialog.minuteInput.setFocusable(true);
                    dialog.minuteInput.requestFocus();
                } else {
                    toast = Toast.makeText(dialog.context,
                            Strings.tips_time_format_error, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
                }
                break;
            default: // Minute complete: move to hour input
                if (result == 1) {
                    dialog.hourInput.moveCursor(0);
                    dialog.hourInput.setFocusable(true);
                    dialog.hourInput.requestFocus();
                } else if (result == 2) {
                    dialog.hourInput.moveCursor(1);
                    dialog.hourInput.setFocusable(true);
                    dialog.hourInput.requestFocus();
                } else {
                    toast = Toast.makeText(dialog.context,
                            Strings.tips_time_format_error, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(int position, String keyValue) {
        // Backspace and digits apply only to the focused field. The "." key is ignored, and a
        // press does nothing if neither field has focus.
        if (keyValue.equals("←")) {
            if (dialog.hourInput.isFocused()) {
                dialog.hourInput.onBackspace();
            } else if (dialog.minuteInput.isFocused()) {
                dialog.minuteInput.onBackspace();
            }
        } else if (!keyValue.equals(".")) {
            if (dialog.hourInput.isFocused()) {
                dialog.hourInput.getText().insert(dialog.hourInput.getSelectionStart(), keyValue);
            } else if (dialog.minuteInput.isFocused()) {
                dialog.minuteInput.getText().insert(dialog.minuteInput.getSelectionStart(), keyValue);
            }
        }
    }
}
