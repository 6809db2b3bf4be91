/*
 * Shows a list of DateEntry holidays as rows titled with the name and an optional date, each row
 * with edit and delete icons. onCreateViewHolder inflates the row and colours both icons from the
 * theme. onBindViewHolder fills the title and gives each icon a HolidayItemListener that carries
 * the row position. Those listeners reach the list through listener's fragment and that fragment's
 * timeAdapter, which is where changes are made and saved.
 */
package app.settings.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache3.ViewHelper;
import color.ColorUtil;
import app.model4.DateEntry;
import app.order.IdRes;
import app.order.LayoutRes;
import app.settings.HolidayTimeLoadCallback;

import com.evsavex.base.BaseApplication;

import java.util.List;

public final class HolidayAdapter extends RecyclerView.Adapter {
    /**
     * HolidayItemListener reads this at click time; while it is null, taps on edit and delete do
     * nothing.
     */
    public HolidayTimeLoadCallback listener;
    /**
     * Holds DateEntry objects; a null list is shown as zero rows.
     */
    public List holidays;
    public Context context;

    @Override
    public int getItemCount() {
        if (holidays == null) {
            return 0;
        }
        return holidays.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HolidayViewHolder viewHolder = (HolidayViewHolder) holder;
        DateEntry holiday = (DateEntry) holidays.get(position);
        StringBuilder text = new StringBuilder();
        // StringBuilder appends a null name as the text null.
        text.append(holiday.name);
        String date = holiday.date;
        // An empty or null date drops the separator: name N with date D gives "N - D", and name N
        // with no date gives just "N".
        if (!TextUtils.isEmpty(date)) {
            text.append(" - ");
            text.append(date);
        }
        viewHolder.titleText.setText(text.toString());
        // Here action 0 is delete and 1 is edit, the reverse of the numbering TimeIntervalAdapter
        // uses.
        viewHolder.deleteIcon.setOnClickListener(new HolidayItemListener(this, position, 0));
        viewHolder.editIcon.setOnClickListener(new HolidayItemListener(this, position, 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_set_holiday, parent, false);
        HolidayViewHolder holder = new HolidayViewHolder(view);
        holder.editIcon = (ImageView) view.findViewById(IdRes.iv_edit);
        holder.deleteIcon = (ImageView) view.findViewById(IdRes.iv_delete);
        holder.titleText = (TextView) view.findViewById(IdRes.tv_time);

        // Uses the same theme-derived colours as TimeIntervalAdapter. The fill is the primary
        // mixed with white, and the stroke is that fill mixed with black.
        int backgroundColor = ColorUtil.blendColor(BaseApplication.getSettingItemsController().theme.themeColor, 0.8F, Color.WHITE);
        int strokeColor = ColorUtil.blendColor(backgroundColor, 0.2F, Color.BLACK);
        // Each icon gets its own selector built from the same two colours.
        holder.deleteIcon.setBackground(ViewHelper.createStrokedSelector(backgroundColor, strokeColor, 0, 0));
        holder.editIcon.setBackground(ViewHelper.createStrokedSelector(backgroundColor, strokeColor, 0, 0));

        return holder;
    }
}
