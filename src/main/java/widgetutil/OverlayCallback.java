package widgetutil;

/**
 * The owner of an overlay window: the window reports key events to it, the scheduler reports how
 * its task ended.
 */
public interface OverlayCallback extends TaskCallback {
}
