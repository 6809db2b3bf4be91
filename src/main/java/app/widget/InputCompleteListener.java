package app.widget;

/**
 * Told when a FixedEditText has taken its last digit; result is the cursor cell to go on from.
 */
public interface InputCompleteListener {
    void onInputComplete(int result);
}
