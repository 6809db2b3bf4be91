package app.input;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Posted to a text field to show or hide the soft keyboard for it. Kinds 0, 4 and 9 show it (and
 * give the field focus); every other kind hides it.
 */
public final class InputHider implements Runnable {
    public final EditText view;
    public final int kind;

    public InputHider(EditText view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (kind) {
            case 0:
            case 4:
            case 9:
                view.requestFocus();
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                return;
            default:
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return;
        }
    }
}
