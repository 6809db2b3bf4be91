/*
 * When the hour or minute field is clicked, calls the dialog's hideInput with that same field;
 * index 0 picks the hour input and any other value picks the minute input.
 */
package dialog;

import android.view.View;

/** Field focus click handler. */
public final class FieldClickListener implements View.OnClickListener {
    public final int fieldIndex; // 0=hour, 1=minute
    public final TimeInputDialog dialog;

    public FieldClickListener(TimeInputDialog dialog, int fieldIndex) {
        this.fieldIndex = fieldIndex;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (fieldIndex == 0) {
            dialog.hideInput(dialog.hourInput);
        } else {
            dialog.hideInput(dialog.minuteInput);
        }
    }
}
