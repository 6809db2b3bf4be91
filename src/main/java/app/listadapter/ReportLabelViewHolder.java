/*
 * Holds the three TextViews of a report label row, looked up once when ReportAdapter creates the
 * row.
 */
package app.listadapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ReportLabelViewHolder extends RecyclerView.ViewHolder {
    public TextView label1Text;
    public TextView label2Text;
    public TextView label3Text;

    public ReportLabelViewHolder(View view) {
        super(view);
    }
}
