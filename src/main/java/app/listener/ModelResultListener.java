package app.listener;

/**
 * Single callback that carries two codes, a success flag, a result and an error message.
 */
public interface ModelResultListener {
    void onModelResult(int code, boolean success, int code2, Object result, String errorMessage);
}
