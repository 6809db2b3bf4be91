package app.core;

/**
 * Common base of the function-like callback types in app.callback; it declares nothing itself.
 */
public interface Callback {
}
