/*
 * Confirms a single-choice dialog whose last option may be "Other" with free text, rejects an
 * empty value and hands the result to a MessageCallback before dismissing. selection is a
 * one-element array shared by reference and read at click time, so it reflects the latest choice.
 * Variant 1 reads firstInput and other variants read secondInput. Both modes run identical steps.
 */
package app.dialog3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.res.Strings;
import barcode.BarcodeFormats;

import com.google.android.gms.internal.measurement.AppHelper;

public final class InputConfirmClickListener implements View.OnClickListener {
    public final int mode;
    public final int variant;
    public final int[] selection;
    public final String[] options;
    public final EditText firstInput;
    public final EditText secondInput;
    public final Context context;
    public final MessageCallback callback;
    public final AlertDialog dialog;

    public InputConfirmClickListener(int variant, int[] selection, String[] options, EditText firstInput, EditText secondInput, Context context, MessageCallback messageCallback, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.variant = variant;
        this.selection = selection;
        this.options = options;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.context = context;
        this.callback = messageCallback;
        this.dialog = dialog;
    }

    // the last "Other" option takes the typed text; in variant 1 it is suffixed with the minutes unit
    @Override
    public final void onClick(View view) {
        // Both sides of this check run the same steps; the mode only picks which copy runs.
        if (this.mode != 0) {
            String[] options = this.options;
            String value;
            if (this.variant == 1) {
                // The typed text is used only when the last option is selected and its label is
                // exactly "Other"; otherwise the label itself is the value, e.g. options
                // {"5","10","Other"} with selection 1 gives "10".
                value = (this.selection[0] == options.length - 1 && options[this.selection[0]].equals("Other")) ? this.firstInput.getText().toString() : options[this.selection[0]];
            } else if (this.selection[0] == options.length - 1 && options[this.selection[0]].equals("Other")) {
                value = this.secondInput.getText().toString();
            } else {
                value = options[this.selection[0]];
            }
            // An empty value shows a toast and returns before the callback, leaving the dialog
            // open so the user can correct it.
            if (TextUtils.isEmpty(value)) {
                Toast.makeText(this.context, Strings.tips_content_no_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            String result;
            if (this.variant == 1) {
                // In variant 1, typed text is joined through BarcodeFormats.builderOf with " " and
                // then the dialog_minutes string is appended; a picked label is passed unchanged.
                result = this.selection[0] == options.length - 1 && options[this.selection[0]].equals("Other") ? BarcodeFormats.builderOf(value, " ").append(this.context.getResources().getString(Strings.dialog_minutes)).toString() : value;
            } else {
                result = value;
            }
            // The callback gets the index as well as the text, so it can tell a listed choice from
            // "Other".
            this.callback.onMessage(this.selection[0], result);
            // The keyboard is hidden on the field that the variant reads, before the dialog
            // closes.
            if (this.variant == 1) {
                AppHelper.hideKeyboard(this.firstInput);
            } else {
                AppHelper.hideKeyboard(this.secondInput);
            }
            this.dialog.dismiss();
            return;
        }
        // Mode 0: the same sequence as above.
        String[] options = this.options;
        String value;
        if (this.variant == 1) {
            value = (this.selection[0] == options.length - 1 && options[this.selection[0]].equals("Other")) ? this.firstInput.getText().toString() : options[this.selection[0]];
        } else if (this.selection[0] == options.length - 1 && options[this.selection[0]].equals("Other")) {
            value = this.secondInput.getText().toString();
        } else {
            value = options[this.selection[0]];
        }
        if (TextUtils.isEmpty(value)) {
            Toast.makeText(this.context, Strings.tips_content_no_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        String result;
        if (this.variant == 1) {
            result = this.selection[0] == options.length - 1 && options[this.selection[0]].equals("Other") ? BarcodeFormats.builderOf(value, " ").append(this.context.getResources().getString(Strings.dialog_minutes)).toString() : value;
        } else {
            result = value;
        }
        this.callback.onMessage(this.selection[0], result);
        if (this.variant == 1) {
            AppHelper.hideKeyboard(this.firstInput);
        } else {
            AppHelper.hideKeyboard(this.secondInput);
        }
        this.dialog.dismiss();
    }
}
