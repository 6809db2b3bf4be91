/*
 * Lists track names with a radio button each and checks only the row whose index equals selected.
 * A tap on a row goes to a PositionClickListener built with the adapter, the position and code 1,
 * and tintColor colours the radio buttons when rows are created.
 */
package app.settings.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.PositionClickListener;
import app.order.IdRes;
import app.order.LayoutRes;
import app.setting.listeners.PrintMusicListener;

import com.google.android.gms.internal.measurement.AppHelper;

import java.util.ArrayList;

public final class MusicAdapter extends RecyclerView.Adapter {
    public PrintMusicListener listener;
    /**
     * Elements are bound as CharSequence. The list must be non-null before the adapter is
     * attached, because getItemCount reads its size directly.
     */
    public ArrayList tracks;
    public int tintColor;
    /**
     * Index of the checked row; any value outside 0 to size minus 1 leaves every radio button
     * unchecked.
     */
    public int selected;
    public Context context;

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MusicViewHolder viewHolder = (MusicViewHolder) holder;
        viewHolder.nameText.setText((CharSequence) tracks.get(position));
        viewHolder.itemView.setOnClickListener(new PositionClickListener(this, position, 1));
        boolean isSelected = selected == position;
        // The check state is set on every bind, which clears a stale check on a recycled holder.
        viewHolder.radio.setChecked(isSelected);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_music, parent, false);
        MusicViewHolder holder = new MusicViewHolder(view);
        holder.nameText = (TextView) view.findViewById(IdRes.item_music_name);
        holder.radio = (RadioButton) view.findViewById(IdRes.item_music_radio);
        // The tint is read once per holder, so changing tintColor later affects only rows created
        // afterwards.
        ColorStateList list = AppHelper.checkedColors(tintColor);
        holder.radio.setButtonTintList(list);
        return holder;
    }
}
