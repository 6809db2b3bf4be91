/*
 * Shows deviating time intervals as rows with a date-time text, a start text and an end text,
 * taken from each SortableTitle's title, subtitle and path. Each row's edit and delete icons get a
 * TimeIntervalItemListener with the position and an action code. The icons get theme-coloured
 * backgrounds when the holder is created. Edits and deletions act on the list held by the
 * timeAdapter of listener's fragment.
 */
package app.settings.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache3.ViewHelper;
import color.ColorUtil;
import app.model4.SortableTitle;
import app.order.IdRes;
import app.order.LayoutRes;
import app.settings.DeviatingTimeLoadCallback;

import com.evsavex.base.BaseApplication;

import java.util.List;

public final class TimeIntervalAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Holds SortableTitle elements; a null list shows as zero rows.
     */
    public List intervals;
    /**
     * While this is null, edit and delete taps are ignored.
     */
    public DeviatingTimeLoadCallback listener;

    @Override
    public int getItemCount() {
        if (intervals == null) {
            return 0;
        }
        return intervals.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimeBlockViewHolder viewHolder = (TimeBlockViewHolder) holder;
        SortableTitle time = (SortableTitle) intervals.get(position);
        // Null fields become empty text, so recycled holders drop their old values.
        if (time.title != null) {
            viewHolder.datetimeText.setText(time.title);
        } else {
            viewHolder.datetimeText.setText("");
        }
        if (time.subtitle != null) {
            viewHolder.startTimeText.setText(time.subtitle);
        } else {
            viewHolder.startTimeText.setText("");
        }
        if (time.path != null) {
            viewHolder.endTimeText.setText(time.path);
        } else {
            viewHolder.endTimeText.setText("");
        }
        // Here 0 means edit and 1 means delete, the reverse of HolidayAdapter's numbering.
        viewHolder.editIcon.setOnClickListener(new TimeIntervalItemListener(this, position, 0));
        viewHolder.deleteIcon.setOnClickListener(new TimeIntervalItemListener(this, position, 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_set_deviating_time, parent, false);
        TimeBlockViewHolder holder = new TimeBlockViewHolder(view);
        holder.datetimeText = (TextView) view.findViewById(IdRes.tv_datetime);
        holder.deleteIcon = (ImageView) view.findViewById(IdRes.iv_delete);
        holder.editIcon = (ImageView) view.findViewById(IdRes.iv_edit);
        holder.startTimeText = (TextView) view.findViewById(IdRes.tv_start_time);
        holder.endTimeText = (TextView) view.findViewById(IdRes.tv_end_time);

        // The fill mixes the theme primary with white at 0.8, and the stroke mixes that fill with
        // black at 0.2. Colours are read once per holder, so a theme change reaches only newly
        // created rows.
        int backgroundColor = ColorUtil.blendColor(BaseApplication.getSettingItemsController().theme.themeColor, 0.8F, Color.WHITE);
        int strokeColor = ColorUtil.blendColor(backgroundColor, 0.2F, Color.BLACK);
        // Each icon gets its own selector built from the same two colours.
        holder.deleteIcon.setBackground(ViewHelper.createStrokedSelector(backgroundColor, strokeColor, 0, 0));
        holder.editIcon.setBackground(ViewHelper.createStrokedSelector(backgroundColor, strokeColor, 0, 0));
        return holder;
    }
}
