/*
 * Holds the title text and the edit and delete icons of a holiday row; HolidayAdapter assigns them
 * right after construction.
 */
package app.settings.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class HolidayViewHolder extends RecyclerView.ViewHolder {
    public ImageView deleteIcon;
    public ImageView editIcon;
    public TextView titleText;

    public HolidayViewHolder(View itemView) {
        super(itemView);
    }
}
