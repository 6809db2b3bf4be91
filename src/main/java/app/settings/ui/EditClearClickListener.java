/*
 * Takes a ResponseOptionAdapter row out of edit mode and reports the tap as a delete click. It
 * clears the background and focusability that EditTriggerListener sets on the edit text, then
 * passes the holder's current position to the adapter's deleteListener.
 */
package app.settings.ui;

import androidx.recyclerview.widget.RecyclerView;

public final class EditClearClickListener implements android.view.View.OnClickListener {

    public final ResponseOptionAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public EditClearClickListener(ResponseOptionAdapter adapter,
                                  RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(android.view.View view) {
        RecyclerView.ViewHolder holder = this.holder;
        EditViewHolder editViewHolder = (EditViewHolder) holder;
        editViewHolder.editText.setBackground(null);
        editViewHolder.editText.setFocusable(false);
        // The position is read at click time, so it follows any moves made since binding. It can
        // be RecyclerView.NO_POSITION while an update is pending.
        int position = holder.getAdapterPosition();
        adapter.deleteListener.onItemClick(view, position);
    }
}
