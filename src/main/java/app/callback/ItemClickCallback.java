package app.callback;

/**
 * Called with the clicked row's position and its text.
 */
public interface ItemClickCallback {
    void onItemClick(int position, String item);
}
