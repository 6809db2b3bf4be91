/*
 * Callback that receives a clicked row's position together with its name string.
 */
package app.list;

public interface OnItemClickListener {
    void onItemClick(int position, String name);
}
