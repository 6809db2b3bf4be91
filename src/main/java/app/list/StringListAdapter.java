/*
 * Shows strings in a RecyclerView, one StringHolder per row. onCreateViewHolder inflates the row
 * and stores its text view and container. onBindViewHolder writes the string into the text view
 * and sets on the container an AdapterClickListener carrying this adapter, the row position and
 * code 5.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ItemClickCallback;
import app.click.AdapterClickListener;

import app.res.Id;
import app.res.Layout2;

import java.util.List;

public final class StringListAdapter extends RecyclerView.Adapter {
    public final Context context;

    public final List<String> items;

    /**
     * Not set by the constructor, so it stays null until assigned from outside.
     */
    public ItemClickCallback listener;


    public StringListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StringHolder stringHolder = (StringHolder) holder;
        String item = items.get(position);

        stringHolder.text.setText(item);

        // Created on each bind so the click reports this row's current position after reuse.
        AdapterClickListener clickHandler = new AdapterClickListener(this, position, 5);
        stringHolder.layout.setOnClickListener(clickHandler);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(Layout2.item_string, parent, false);
        StringHolder stringHolder = new StringHolder(view);
        stringHolder.text = view.findViewById(Id.item_string_content);
        stringHolder.layout = view.findViewById(Id.item_string_layout);
        return stringHolder;
    }
}
