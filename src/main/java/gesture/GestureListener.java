package gesture;

/** Gesture settings of a drag helper: dragEnabled lets a long press start dragging a row. */
public final class GestureListener {
    public boolean dragEnabled;
}
