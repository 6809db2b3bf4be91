/*
 * Reports a tap on a print row's delete area to the adapter's ItemActionCallback as onItemRemove
 * for the bound position. The callback is read at tap time, and the tap is ignored while it is
 * null.
 */
package app.settings.ui;

import android.view.View;

public final class PrintItemActionListener implements View.OnClickListener {
    public final PrintInfoAdapter adapter;
    public final int position;

    public PrintItemActionListener(PrintInfoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ItemActionCallback callback = adapter.callback;
        if (callback != null) {
            callback.onItemRemove(position);
        }
    }
}
