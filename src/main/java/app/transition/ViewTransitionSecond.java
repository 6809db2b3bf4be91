/*
 * Final subclass of TransitionBase that adds no fields or methods.
 */
package app.transition;

import app.ui.window.TransitionBase;

public final class ViewTransitionSecond extends TransitionBase {
}
