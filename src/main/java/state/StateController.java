package state;

/**
 * Something with a numbered state that a posted runnable resets (state 0).
 */
public interface StateController {
    void setState(int state);
}
