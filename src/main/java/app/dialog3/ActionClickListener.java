/*
 * Dismisses an AlertDialog when a button is clicked, doing one step first that depends on the
 * mode. Modes 0 and 1 pass one of two EditText fields to AppHelper.hideKeyboard, chosen by index.
 * Mode 2 is set by the second constructor; it compares a shared one-element int array with the
 * starting index and reports a change through a SettingValueCallback.
 */
package app.dialog3;

import android.view.View;
import android.widget.EditText;

import app.settings.SettingValueCallback;
import com.google.android.gms.internal.measurement.AppHelper;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final int index;
    /**
     * Holds an EditText in modes 0 and 1, or, in mode 2, the int array whose element 0 carries the
     * current choice.
     */
    public final Object first;
    public final Object second;
    public final androidx.appcompat.app.AlertDialog dialog;

    public ActionClickListener(MessageCallback callback, int index, EditText first, EditText second,
                               androidx.appcompat.app.AlertDialog dialog, int mode) {
        this.mode = mode;
        this.index = index;
        this.first = first;
        this.second = second;
        this.dialog = dialog;
    }

    public ActionClickListener(int index, int[] first, SettingValueCallback second,
                               androidx.appcompat.app.AlertDialog dialog) {
        this.mode = 2;
        this.index = index;
        this.first = first;
        this.second = second;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0: {
                // Index 1 picks the first field and any other index picks the second.
                if (this.index == 1)
                    AppHelper.hideKeyboard((EditText) this.first);
                else
                    AppHelper.hideKeyboard((EditText) this.second);
                this.dialog.dismiss();
                break;
            }
            case 1: {
                if (this.index == 1)
                    AppHelper.hideKeyboard((EditText) this.first);
                else
                    AppHelper.hideKeyboard((EditText) this.second);
                this.dialog.dismiss();
                break;
            }
            default: {
                // Report the chosen index only when it differs from the initial one
                int currentIndex = ((int[]) this.first)[0];
                // The array is read at click time, so it holds whatever was stored there after
                // construction; for example, with index 2, a stored 5 reports 5 and a stored 2
                // reports nothing.
                if (this.index != currentIndex) {
                    ((SettingValueCallback) this.second).onMessage(currentIndex, null);
                }
                this.dialog.dismiss();
                break;
            }
        }
    }
}
