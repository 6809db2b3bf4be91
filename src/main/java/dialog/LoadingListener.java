package dialog;

/**
 * Owner of a loading dialog: told when Back is pressed on it, so it can ask whether to stop.
 */
public interface LoadingListener {
    void showExitConfirm();
}
