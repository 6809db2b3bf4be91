/*
 * Holds the views of an AddonAdapter label row. The fields stay null until onCreateViewHolder
 * looks the views up and assigns them.
 */
package app.settings.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class AddonLabelViewHolder extends RecyclerView.ViewHolder {

    public CheckBox checkBox;
    public ImageView deleteIcon;
    public ImageView editIcon;
    public TextView label;

    public AddonLabelViewHolder(android.view.View view) {
        super(view);
    }
}
