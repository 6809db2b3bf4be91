package app.sort;

/**
 * Told when a list row has been dragged from one position to another.
 */
public interface ItemMoveCallback {
    void onItemMove(int fromPosition, int toPosition);
}
