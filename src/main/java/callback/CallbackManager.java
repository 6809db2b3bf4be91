package callback;

/**
 * App-wide switch for the callbacks of the subprocess screens; IdleHandler turns it off when such a
 * screen reports the screen locked (message 541).
 */
public final class CallbackManager {
    private static final CallbackManager instance = new CallbackManager();

    public volatile boolean enabled = true;

    public static CallbackManager getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
