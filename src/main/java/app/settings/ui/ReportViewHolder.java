/*
 * Holds the four text views of a sales report row; SalesReportAdapter fills each of them after
 * construction.
 */
package app.settings.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ReportViewHolder extends RecyclerView.ViewHolder {
    public TextView timeText;
    public TextView numberText;
    public TextView paymentText;
    public TextView totalText;

    public ReportViewHolder(View itemView) {
        super(itemView);
    }
}
