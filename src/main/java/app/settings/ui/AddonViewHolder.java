/*
 * Holds the checkbox, the delete button and the two text views of an AddonAdapter content row.
 * onCreateViewHolder assigns all of them after construction.
 */
package app.settings.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class AddonViewHolder extends RecyclerView.ViewHolder {

    public CheckBox checkBox;
    public ImageView deleteButton;
    public TextView nameText;
    public TextView priceText;

    public AddonViewHolder(android.view.View view) {
        super(view);
    }
    
}
