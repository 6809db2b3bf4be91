/*
 * Holds the date-time, start and end texts plus the edit and delete icons of an interval row;
 * TimeIntervalAdapter assigns all five after construction.
 */
package app.settings.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TimeBlockViewHolder extends RecyclerView.ViewHolder {
    public TextView datetimeText;
    public TextView endTimeText;
    public ImageView deleteIcon;
    public ImageView editIcon;
    public TextView startTimeText;

    public TimeBlockViewHolder(View itemView) {
        super(itemView);
    }
}
