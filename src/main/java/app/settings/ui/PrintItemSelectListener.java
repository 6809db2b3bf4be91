/*
 * Reports a tap on a print row's edit area as onItemEdit for the bound position. The adapter's
 * callback is read when the tap happens, and nothing is done while it is null.
 */
package app.settings.ui;

import android.view.View;

public final class PrintItemSelectListener implements View.OnClickListener {
    public final PrintInfoAdapter adapter;
    public final int position;

    public PrintItemSelectListener(PrintInfoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ItemActionCallback callback = adapter.callback;
        if (callback != null) {
            callback.onItemEdit(position);
        }
    }
}
