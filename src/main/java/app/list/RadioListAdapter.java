/*
 * Shows strings as a single-choice list of radio rows in a RecyclerView. onCreateViewHolder
 * inflates each row, keeps its title and radio button in a RadioHolder and tints the button from
 * tintColor through AppHelper.checkedColors. onBindViewHolder sets the title, checks the button
 * only at selectedPosition and gives the whole row an AdapterClickListener with code 3.
 * setSelectedPosition moves the selection and rebinds every row.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ItemClickCallback;
import app.click.AdapterClickListener;

import com.google.android.gms.internal.measurement.AppHelper;

import app.res.Id;
import app.res.Layout2;

import java.util.List;

public final class RadioListAdapter extends RecyclerView.Adapter {
    /**
     * Starts at 0, so the first row shows as selected until another position is set.
     */
    public int selectedPosition = 0;

    public final Context context;

    public final List<String> items;

    public final int tintColor;

    public ItemClickCallback listener;


    public RadioListAdapter(Context context, List<String> data, int resId) {
        this.context = context;
        // Kept as given and applied only when holders are created, so every row gets the same
        // tint.
        tintColor = resId;
        items = data;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RadioHolder radioHolder = (RadioHolder) holder;

        radioHolder.titleText.setText(items.get(position));

        radioHolder.itemView.setOnClickListener(new AdapterClickListener(this, position, 3));

        boolean isSelected = (selectedPosition == position);
        radioHolder.radioButton.setChecked(isSelected);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(Layout2.item_list_items, parent, false);
        RadioHolder holder = new RadioHolder(view);
        holder.titleText = view.findViewById(Id.item_music_name);
        holder.radioButton = view.findViewById(Id.item_music_radio);
        holder.radioButton.setButtonTintList(AppHelper.checkedColors(tintColor));
        return holder;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full refresh redraws both the old and the new selected row; moving from 0 to 2
        // unchecks row 0 and checks row 2.
        notifyDataSetChanged();
    }
}
