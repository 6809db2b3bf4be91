/*
 * Lists key/value ListItem entries in a RecyclerView, one MenuItemHolder per row.
 * onCreateViewHolder inflates the row layout and stores its two text views and its container in
 * the holder. onBindViewHolder writes item.key and item.value into the text views and sets on the
 * container an AdapterClickListener carrying this adapter, the row position and code 2.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.click.AdapterClickListener;
import app.dialog3.ActionCallback;
import app.res.Id;
import app.res.Layout2;

import java.util.ArrayList;

public final class GcListAdapter extends RecyclerView.Adapter {
    public Context context;

    /**
     * Must be set before the list is shown, since getItemCount reads its size without a null
     * check.
     */
    public ArrayList<ListItem> items;

    public ActionCallback listener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuItemHolder menuItemHolder = (MenuItemHolder) holder;
        ListItem item = items.get(position);

        menuItemHolder.numberText.setText(item.key);
        menuItemHolder.contentText.setText(item.value);


        // Created on each bind so a click on a reused row reports the position bound last, not a
        // stale one.
        AdapterClickListener clickHandler = new AdapterClickListener(this, position, 2);

        menuItemHolder.menuLayout.setOnClickListener(clickHandler);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(Layout2.activity_gc_list_item, parent, false);
        MenuItemHolder menuItemHolder = new MenuItemHolder(view);
        menuItemHolder.numberText = view.findViewById(Id.text_num);
        menuItemHolder.contentText = view.findViewById(Id.text_content);
        menuItemHolder.menuLayout = view.findViewById(Id.menu_layout);
        return menuItemHolder;
    }
}
