/*
 * Shows strings in a RecyclerView, one SoftwareHolder per row. onCreateViewHolder inflates the row
 * and stores its text view and container. onBindViewHolder puts the string into the text view and
 * sets on the container an OptionItemClickListener built from this adapter, the position, the
 * string and code 3.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.res.Id;
import app.res.Layout2;
import app.settings.ui.OptionItemClickListener;

import java.util.List;

public final class SoftwareListAdapter extends RecyclerView.Adapter {
    public final Context context;

    public final List<String> items;

    /**
     * Not set by the constructor, so it stays null until assigned from outside.
     */
    public OnItemClickListener listener;


    public SoftwareListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SoftwareHolder softwareHolder = (SoftwareHolder) holder;
        String item = items.get(position);

        softwareHolder.numberText.setText(item);

        // Built per bind so a reused row reports its current position and text, not those of its
        // earlier row.
        OptionItemClickListener clickHandler = new OptionItemClickListener(this, position, item, 3);

        softwareHolder.layout.setOnClickListener(clickHandler);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(Layout2.item_soft, parent, false);
        SoftwareHolder softwareHolder = new SoftwareHolder(view);
        softwareHolder.numberText = view.findViewById(Id.item_soft_number);
        softwareHolder.layout = view.findViewById(Id.item_soft_layout);
        return softwareHolder;
    }
}
