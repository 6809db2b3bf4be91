/*
 * Holds the name, tips and value TextViews of a report content row, looked up once when the row is
 * created.
 */
package app.listadapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ReportContentViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public TextView tipsText;
    public TextView valueText;

    public ReportContentViewHolder(View view) {
        super(view);
    }
}
