/*
 * Shows an account entry dialog with username and password fields and confirm and cancel buttons,
 * whose clicks go to InputDialogClickListener. Callers set username, password and callback before
 * the dialog is shown; onCreate copies the preset texts into the fields and wires up the
 * listeners. The fields stay null until onCreate runs, which is why showKeyboard and hideKeyboard
 * ignore a null or detached field.
 */
package app.dialog3;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.res.Id;
import app.res.Layout2;
import app.tasks2.UiTaskRunner;
import app.input.InputHider;

public final class LoginDialog extends AlertDialog {
    /**
     * Optional preset values, read only in onCreate, so later changes do not reach the fields.
     */
    public String username;
    public String password;
    public EditText usernameField;
    public EditText passwordField;
    public InputCallback callback;

    public LoginDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The InputHider is posted to the field's queue, so it runs on a later pass of the UI thread;
     * it is skipped when the field is not attached to a window.
     */
    public final void hideKeyboard(final EditText editText) {
        if (editText != null && editText.isAttachedToWindow()) {
            editText.post(new InputHider(editText, 10));
        }
    }

    /**
     * Same guard as hideKeyboard, but posts InputHider kind 9 instead of 10.
     */
    public final void showKeyboard(final EditText editText) {
        if (editText != null && editText.isAttachedToWindow()) {
            editText.post(new InputHider(editText, 9));
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the fields bring up the soft keyboard inside the
        // dialog.
        if (window != null)
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(Layout2.dialog_input_user_account);
        this.usernameField = (EditText) findViewById(Id.et_username);
        this.passwordField = (EditText) findViewById(Id.et_password);
        View confirmButton = (Button) findViewById(Id.btn_confirm);
        View cancelButton = (Button) findViewById(Id.btn_cancel);
        String name = this.username;
        if (name != null) {
            this.usernameField.setText(name);
            // The cursor is placed at the end of the preset text.
            this.usernameField.setSelection(this.username.length());
        }
        // The username is plain text with suggestions turned off.
        this.usernameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        String pass = this.password;
        if (pass != null) {
            this.passwordField.setText(pass);
            this.passwordField.setSelection(this.password.length());
        }
        this.usernameField.setOnClickListener(new InputDialogClickListener(this, 0));
        this.passwordField.setOnClickListener(new InputDialogClickListener(this, 1));
        // The password variation masks the typed characters.
        this.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Either button may be missing from the layout; a missing one simply gets no listener.
        if (confirmButton != null) {
            InputDialogClickListener confirmListener = new InputDialogClickListener(this, 2);
            confirmButton.setOnClickListener(confirmListener);
        }
        if (cancelButton != null) {
            InputDialogClickListener cancelListener = new InputDialogClickListener(this, 3);
            cancelButton.setOnClickListener(cancelListener);
        }
        // Kind 17 focuses the field and shows the soft keyboard (AppCompat inflates it as an
        // AppCompatEditText).
        this.usernameField.post(new UiTaskRunner(this.usernameField, 17));
    }
}
