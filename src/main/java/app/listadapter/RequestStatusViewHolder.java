/*
 * Holds the date-time and status TextViews of a request status row, set once in
 * RequestStatusAdapter.
 */
package app.listadapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class RequestStatusViewHolder extends RecyclerView.ViewHolder {
    public TextView dateTimeText;
    public TextView statusText;

    public RequestStatusViewHolder(View view) {
        super(view);
    }
}
