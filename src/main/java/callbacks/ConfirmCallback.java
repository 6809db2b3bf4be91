package callbacks;

/**
 * Answer of a confirm dialog: the confirm button or the cancel button.
 */
public interface ConfirmCallback {
    void onConfirm();

    void onCancel();
}
