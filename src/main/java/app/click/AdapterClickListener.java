package app.click;

import android.view.View;

import app.list.CheckListAdapter;
import app.list.GcListAdapter;
import app.list.RadioListAdapter;
import app.list.StringListAdapter;

/**
 * Row click of the list adapters: passes the row's position, bound when the row was bound, on to
 * the adapter's listener. kind 2 GcListAdapter, 3 RadioListAdapter, 4 CheckListAdapter, 5
 * StringListAdapter.
 */
public final class AdapterClickListener implements View.OnClickListener {
    public final Object adapter;
    public final int position;
    public final int kind;

    public AdapterClickListener(Object adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 2: {
                GcListAdapter gcAdapter = (GcListAdapter) adapter;
                // Cleared when the list screen closes, so a late click does nothing.
                if (gcAdapter.listener != null) {
                    gcAdapter.listener.onItemClick(position, gcAdapter.items.get(position).value);
                }
                break;
            }
            case 3: {
                RadioListAdapter radioAdapter = (RadioListAdapter) adapter;
                if (radioAdapter.listener != null) {
                    radioAdapter.listener.onItemClick(position, radioAdapter.items.get(position));
                }
                break;
            }
            case 4: {
                CheckListAdapter checkAdapter = (CheckListAdapter) adapter;
                if (checkAdapter.config != null) {
                    checkAdapter.config.onItemChosen(view, position);
                }
                break;
            }
            case 5: {
                StringListAdapter stringAdapter = (StringListAdapter) adapter;
                if (stringAdapter.listener != null) {
                    stringAdapter.listener.onItemClick(position, stringAdapter.items.get(position));
                }
                break;
            }
        }
    }
}
