/*
 * Receives the outcome of the login dialog: either a cancel, or the username and password as they
 * were typed.
 */
package app.dialog3;

public interface InputCallback {
    void onCancel();

    void onConfirm(String username, String password);
}
