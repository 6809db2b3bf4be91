/*
 * On a tap, asks the PrintInfoAdapter's callback to remove the item at the position given at
 * construction. The callback is read at click time and skipped when it is null.
 */
package app.settings.ui;

public final class AddonSelectClickListener implements android.view.View.OnClickListener {

    public final PrintInfoAdapter adapter;
    public final int position;

    public AddonSelectClickListener(PrintInfoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(android.view.View view) {
        ItemActionCallback callback = adapter.callback;
        if (callback != null) {
            callback.onItemRemove(position);
        }
    }
    
}
