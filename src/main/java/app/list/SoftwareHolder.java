/*
 * Holds one row's text view and clickable container for SoftwareListAdapter, which assigns both
 * fields after inflating the row.
 */
package app.list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SoftwareHolder extends RecyclerView.ViewHolder {
    public TextView numberText;
    public LinearLayout layout;


    public SoftwareHolder(View itemView) {
        super(itemView);
    }
}
