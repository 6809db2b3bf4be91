/*
 * Routes clicks in LoginDialog by mode: 0 and 1 pass the username or password field to
 * showKeyboard, 2 confirms and 3 (or any other value) cancels. It reads the dialog's fields and
 * callback directly, so it can only run after onCreate has assigned them.
 */
package app.dialog3;

import android.view.View;

public final class InputDialogClickListener implements View.OnClickListener {
    public final int mode;
    public final LoginDialog dialog;

    public InputDialogClickListener(LoginDialog accountInputDialog, int mode) {
        this.mode = mode;
        this.dialog = accountInputDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.dialog.showKeyboard(this.dialog.usernameField);
                break;
            case 1:
                this.dialog.showKeyboard(this.dialog.passwordField);
                break;
            case 2:
                // The text is read before the keyboards are hidden and is passed on as typed, with
                // no empty check here.
                String username = this.dialog.usernameField.getText().toString();
                String password = this.dialog.passwordField.getText().toString();
                this.dialog.hideKeyboard(this.dialog.usernameField);
                this.dialog.hideKeyboard(this.dialog.passwordField);
                // The callback is optional; without one, confirm and cancel only hide the
                // keyboards, and nothing here dismisses the dialog.
                if (this.dialog.callback != null) {
                    this.dialog.callback.onConfirm(username, password);
                    break;
                }
                break;
            default:
                this.dialog.hideKeyboard(this.dialog.usernameField);
                this.dialog.hideKeyboard(this.dialog.passwordField);
                if (this.dialog.callback != null) {
                    this.dialog.callback.onCancel();
                    break;
                }
                break;
        }
    }
}
