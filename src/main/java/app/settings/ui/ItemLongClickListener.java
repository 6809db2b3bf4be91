/*
 * Forwards a long press on an addon row to the AddonAdapter's onSelectListener, passing the
 * pressed view and the position captured at bind time.
 */
package app.settings.ui;

import android.view.View;

import app.setting.listeners.ProductAddonListener;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final AddonAdapter adapter;
    public final int position;

    public ItemLongClickListener(AddonAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        // The listener is read at press time, so one set after binding still receives the event.
        ProductAddonListener listener = adapter.onSelectListener;
        if (listener != null) {
            listener.onItemLongClick(v, position);
        }
        // Returns true even when there is no listener, so the long press is consumed and no click
        // follows it.
        return true;
    }
}
