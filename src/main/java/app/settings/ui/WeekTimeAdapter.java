/*
 * Shows SortableEntry rows in a RecyclerView, each with a title, a subtitle, and edit and delete
 * icons. Holders are inflated from item_week_time, and both icon backgrounds are tinted from the
 * current theme colour. Binding fills the two texts and gives each icon a TimeBlockItemListener
 * that carries the row position and an action number. items and context are plain fields that must
 * be assigned before the adapter is used.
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
import app.model4.SortableEntry;
import app.order.IdRes;
import app.order.LayoutRes;
import app.settings.WeekTimeResultCallback;
import com.evsavex.base.BaseApplication;
import color.ColorUtil;

import java.util.List;

public final class WeekTimeAdapter extends RecyclerView.Adapter {
	/**
	 * Must hold SortableEntry objects. getItemCount treats null as empty, while onBindViewHolder
	 * reads the list without a check.
	 */
	public List items;
	public WeekTimeResultCallback callback;
	/**
	 * onCreateViewHolder needs this to inflate rows.
	 */
	public Context context;

	@Override
	public final int getItemCount() {
		if (this.items == null) {
			return 0;
		}
		return this.items.size();
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The cast holds because onCreateViewHolder builds only ActionViewHolder objects.
		ActionViewHolder viewHolder = (ActionViewHolder) holder;
		SortableEntry entry = (SortableEntry) this.items.get(position);
		String title = entry.title;
		// Null text becomes an empty string, so a recycled row does not keep the previous entry's
		// text.
		if (title != null) {
			viewHolder.titleText.setText(title);
		} else {
			viewHolder.titleText.setText("");
		}
		String subtitle = entry.subtitle;
		if (subtitle != null) {
			viewHolder.subtitleText.setText(subtitle);
		} else {
			viewHolder.subtitleText.setText("");
		}
		// Action 1 goes on deleteIcon and 0 on editIcon. The position is fixed at bind time, so
		// rows must be rebound after the list changes.
		viewHolder.deleteIcon.setOnClickListener(new TimeBlockItemListener(this, position, 1));
		viewHolder.editIcon.setOnClickListener(new TimeBlockItemListener(this, position, 0));

	}


	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(this.context)
				.inflate(LayoutRes.item_week_time, parent, false);
		ActionViewHolder viewHolder = new ActionViewHolder(view);
		viewHolder.editIcon = (ImageView) view.findViewById(IdRes.iv_edit);
		viewHolder.deleteIcon = (ImageView) view.findViewById(IdRes.iv_delete);
		viewHolder.titleText = (TextView) view.findViewById(IdRes.tv_start_time);
		viewHolder.subtitleText = (TextView) view.findViewById(IdRes.tv_end_time);
		// Colours are read from
		// settings when a view is created, so rows that already exist keep the old ones.
		int normalColor = ColorUtil.blendColor(BaseApplication.getSettingItemsController().theme.themeColor, 0.8f, Color.WHITE);
		// The pressed colour is derived from the normal one, and both icons share the same pair of
		// colours.
		int pressedColor = ColorUtil.blendColor(normalColor, 0.2f, Color.BLACK);
		viewHolder.editIcon.setBackground(ViewHelper.createStrokedSelector(normalColor, pressedColor, 0, 0));
		viewHolder.deleteIcon.setBackground(ViewHelper.createStrokedSelector(normalColor, pressedColor, 0, 0));
		return viewHolder;
	}


}
