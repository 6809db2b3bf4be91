/*
 * Holds one row's check box for CheckListAdapter, which assigns the public field right after
 * inflating the row.
 */
package app.list;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

public final class CheckHolder extends RecyclerView.ViewHolder {
    public CheckBox checkBox;


    public CheckHolder(View itemView) {
        super(itemView);
    }
}
