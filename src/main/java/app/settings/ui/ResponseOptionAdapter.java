/*
 * Lists ResponseOption texts in edit fields that start read-only, with no background and no focus.
 * Taps on the field and on its surrounding layout go to EditTriggerListener and
 * EditClearClickListener. Both of those receive the adapter and the holder rather than a position.
 */
package app.settings.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.order.IdRes;
import app.order.LayoutRes;
import app.setting.listeners.ResponseCallbacks;

import com.evsavex.gchtml.bean.ResponseOptionInfo;

import java.util.ArrayList;

public final class ResponseOptionAdapter extends RecyclerView.Adapter {
    /**
     * Must be non-null before the adapter is attached; elements are cast to ResponseOption.
     */
    public ArrayList items;
    public ResponseCallbacks deleteListener;
    public ResponseCallbacks editListener;
    public Context context;
    /**
     * Reset to 0 on every bind.
     */
    public long selectedId;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ResponseOptionInfo.ResponseOption item = (ResponseOptionInfo.ResponseOption) items.get(position);

        if (holder instanceof EditViewHolder) {
            final EditViewHolder viewHolder = (EditViewHolder) holder;
            viewHolder.editText.setText(item.getOption());
            // Removing the background and focusability makes the field look and act like plain
            // text until a listener changes it, and each bind returns a recycled holder to that
            // state.
            viewHolder.editText.setBackground(null);
            viewHolder.editText.setFocusable(false);
            selectedId = 0;

            viewHolder.editText.setOnClickListener(new EditTriggerListener(this, holder));
            viewHolder.container.setOnClickListener(new EditClearClickListener(this, holder));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(LayoutRes.item_response_option, parent, false);
        EditViewHolder holder = new EditViewHolder(v);
        holder.editText = (EditText) v.findViewById(IdRes.item_response_option_text);
        holder.container = (LinearLayout) v.findViewById(IdRes.item_response_layout);

        return holder;
    }
}
