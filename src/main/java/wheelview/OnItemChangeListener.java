package wheelview;

/**
 * Told when a wheel settles on an item, with the item's index and text.
 */
public interface OnItemChangeListener {
    void onItemChanged(int index, String value);
}
