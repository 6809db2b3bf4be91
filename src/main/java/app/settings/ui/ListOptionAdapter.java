/*
 * Shows a list of ConfigInfo entries as rows, each a label with a radio button. onCreateViewHolder
 * inflates the row and tints the radio button from the color field. onBindViewHolder sets the name
 * and the checked state from the entry's enabled flag. It then attaches an OptionItemClickListener
 * in mode 1, which checks the radio button and forwards the position to the listener.
 */
package app.settings.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bean.ConfigInfo;
import app.order.IdRes;
import app.order.LayoutRes;
import app.setting.listeners.CallbackDispatcher;

import com.google.android.gms.internal.measurement.AppHelper;

import java.util.List;

public final class ListOptionAdapter extends RecyclerView.Adapter {

    /**
     * Applied only when holders are created, so it has to be set before the list first lays out
     * rows.
     */
    public int color;
    public Context context;
    /**
     * Read at click time by OptionItemClickListener in mode 1.
     */
    public CallbackDispatcher listener;
    public List items;

    @Override
    public final int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OptionViewHolder optionViewHolder = (OptionViewHolder) holder;
        ConfigInfo config = (ConfigInfo) items.get(position);
        optionViewHolder.label.setText(config.name);
        // The radio state is set from enabled on every bind, so a recycled row never keeps the
        // state of the previous entry.
        boolean selected = config.enabled;
        optionViewHolder.radioButton.setChecked(selected);
        // The listener sits on the whole container, not just the radio button, and keeps the
        // bind-time position.
        OptionItemClickListener listener = new OptionItemClickListener(this, optionViewHolder, position, 1);
        optionViewHolder.container.setOnClickListener(listener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(LayoutRes.item_list_option, parent, false);
        OptionViewHolder viewHolder = new OptionViewHolder(inflate);
        viewHolder.label = (TextView) inflate.findViewById(IdRes.item_string);
        viewHolder.container = (LinearLayout) inflate.findViewById(IdRes.ll_string);
        viewHolder.radioButton = (RadioButton) inflate.findViewById(IdRes.rb_select);
        viewHolder.radioButton.setButtonTintList(AppHelper.checkedColors(color));
        return viewHolder;
    }
}
