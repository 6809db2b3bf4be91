/*
 * Holds the edit text and the container of a ResponseOptionAdapter row. The edit listeners switch
 * the edit text between read and edit state.
 */
package app.settings.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class EditViewHolder extends RecyclerView.ViewHolder {

    public EditText editText;
    public LinearLayout container;

    public EditViewHolder(View view) {
        super(view);
    }
}
