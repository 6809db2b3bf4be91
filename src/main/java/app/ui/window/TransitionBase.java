package app.ui.window;

/**
 * Common base of the view transition types (ViewTransitionFirst, ViewTransitionSecond); they
 * are told apart by type only.
 */
public abstract class TransitionBase {
}
