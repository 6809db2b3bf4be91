package app.ui.animation;

/**
 * A floating button that shows itself with its own animation.
 */
public interface FabHost {
    void showAnimated();
}
