/*
 * Holds a row's title and subtitle texts and its edit and delete icons. The constructor only
 * passes the view to RecyclerView.ViewHolder, so all four fields stay null until they are
 * assigned.
 */
package app.settings.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ActionViewHolder extends RecyclerView.ViewHolder {
    public ImageView deleteIcon;
    public ImageView editIcon;
    public TextView subtitleText;
    public TextView titleText;

    public ActionViewHolder(View itemView) {
        super(itemView);
    }
}
