/*
 * Holds one row's title text and radio button for RadioListAdapter, which assigns both fields
 * after inflating the row.
 */
package app.list;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class RadioHolder extends RecyclerView.ViewHolder {
    public TextView titleText;

    public RadioButton radioButton;


    public RadioHolder(View itemView) {
        super(itemView);
    }
}
