/*
 * Receives edit and remove taps on a list row, keyed by its adapter position.
 */
package app.settings.ui;

public interface ItemActionCallback {
    void onItemEdit(int position);

    void onItemRemove(int position);
}
