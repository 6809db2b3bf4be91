package enumtypes;

/**
 * How a header or footer follows the spinner: TRANSLATE moves it with the content, FIXED_BEHIND
 * leaves it in place behind the content, SCALE stretches it to the spinner's height.
 */
public enum SpinnerStyle {
    TRANSLATE(false),
    FIXED_BEHIND(false),
    SCALE(true);

    public final boolean scalesView;

    SpinnerStyle(boolean scalesView) {
        this.scalesView = scalesView;
    }
}
