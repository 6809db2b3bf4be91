/*
 * Binds FileRecord items to rows of the item_order layout in one of two presentations.
 * onCreateViewHolder inflates a row, caches its views in an OrderViewHolder and routes clicks on
 * the row layout through OptionClickListener. onBindViewHolder either hands the record's tags and
 * aliases to the holder's GcLayoutView, or fills the fixed views: thumbnail, labels, info, status
 * and time. Holders are recycled, so each branch sets its own orientation, padding and visibility,
 * and the fixed branch clears the icon and its tint before filling them. updateItems swaps in a
 * new list and setTemplate switches templates, and both notify the RecyclerView so rows rebind.
 */
package app.listadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.base.BaseApplication;
import com.evsavex.gccustomlayout.GcLayoutView;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.config.AppConfig;
import app.prefs.StringResources;
import app.prefs.ThemeConstants;
import color.ColorUtil;
import app.cache3.ViewHelper;
import app.crash.LayoutIds;
import app.crash.ViewIds;
import app.layout.parse.LayoutParser;
import callbacks.OnItemClickListener;
import app.model4.FileRecord;
import app.model4.ImageSet;
import app.settings.ui.OptionClickListener;
import log.LogManager;

/**
 * Order list adapter. A row is drawn through the custom layout view when config.useXmlLayout() and
 * a list template is set; otherwise it uses the fixed label and icon views.
 */
public final class OrderAdapter extends RecyclerView.Adapter {
    /**
     * Used to inflate rows and to read the string resource shown when a record has no album.
     */
    public Context context;
    /**
     * Row data, with each element cast to FileRecord; a null list shows zero rows.
     */
    public ArrayList items;
    /**
     * Layout template for the custom presentation; change it through setTemplate so rows are
     * rebound.
     */
    public LayoutParser template;
    /**
     * Thumbnails looked up by record id on each bind; when null, no row gets an icon bitmap.
     */
    public ImageSet thumbnails;
    public OnItemClickListener listener;

    /**
     * The list reference is stored as given, so later changes made to it reach the screen only
     * after a notify call.
     */
    public OrderAdapter(Context context, ArrayList data, ImageSet thumbnails) {
        this.context = context;
        items = data;
        this.thumbnails = thumbnails;
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public final long getItemId(int position) {
        // The id is the record's hashCode, so records with equal hashCodes get the same id.
        return ((FileRecord) items.get(position)).hashCode();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder creates only OrderViewHolder instances.
        OrderViewHolder holder = (OrderViewHolder) viewHolder;
        FileRecord record = (FileRecord) items.get(i);
        // Settings are read on every bind, so a changed layout mode or view mode shows up the next
        // time a row is rebound.
        AppConfig config = BaseApplication.getSettingItemsController().settings;
        if (config.useXmlLayout() && template != null) {
            // Any exception while binding the template is logged and control falls through to the
            // fixed layout below, so the row is still filled.
            try {
                GcLayoutView parser = holder.layoutView;

                // Vertical orientation with no padding is the template form; the fixed branch at
                // 90 puts back horizontal orientation and 10dp padding.
                holder.orderLayout.setOrientation(LinearLayout.VERTICAL);
                holder.orderLayout.setPadding(0, 0, 0, 0);

                parser.bind(template, record.tags, record.aliases);

                parser.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);
                holder.infoLayout.setVisibility(View.GONE);
                // Returning here leaves the fixed views hidden and unbound for this row.
                return;
            } catch (Exception e) {
                e.printStackTrace();
                LogManager.write(e.toString());
            }
        }

        // A recycled holder may last have shown the template, so orientation, padding and every
        // visibility are set again here.
        holder.orderLayout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = AppUtils.dpToPx(10.0F);
        holder.orderLayout.setPadding(padding, padding, padding, padding);
        holder.layoutView.setVisibility(View.GONE);
        holder.infoLayout.setVisibility(View.VISIBLE);
        holder.icon.setVisibility(View.VISIBLE);

        // ids and images are parallel arrays indexed alike. With no match, or a match past the end
        // of images, the icon stays cleared.
        holder.icon.setImageDrawable(null);
        if (thumbnails != null) {
            int recordId = record.id;
            Bitmap thumb = null;

            if (thumbnails.ids != null) {
                // The search stops at the first index whose id equals record.id, so a later
                // duplicate id is never used.
                for (int idx = 0; idx < thumbnails.ids.length; idx++) {
                    if (thumbnails.ids[idx] == recordId) {
                        if (thumbnails.images != null && idx < thumbnails.images.length) {
                            thumb = thumbnails.images[idx];
                        }
                        break;
                    }
                }
            }

            if (thumb != null) {
                holder.icon.setImageBitmap(thumb);
            }
        }

        String nameVal = record.artist;
        String typeVal = record.name != null ? record.name : "";

        // The label pair has three cases. With an empty album, the label is the string resource
        // and the value is name. With an album but no artist, they are album and name. With both,
        // they are album and artist. A null name is shown as empty text.
        if (TextUtils.isEmpty(record.album)) {
            holder.orderNoText.setText(context.getResources().getString(StringResources.item_order_No));
            holder.nameText.setText(typeVal);
        } else if (TextUtils.isEmpty(nameVal)) {
            holder.orderNoText.setText(record.album);
            holder.nameText.setText(typeVal);
        } else {
            holder.orderNoText.setText(record.album);
            holder.nameText.setText(nameVal);
        }

        // The info text and its icon are shown or hidden together, depending only on genre.
        if (TextUtils.isEmpty(record.genre)) {
            holder.infoText.setVisibility(View.GONE);
            holder.infoIcon.setVisibility(View.GONE);
        } else {
            holder.infoText.setVisibility(View.VISIBLE);
            holder.infoIcon.setVisibility(View.VISIBLE);
            holder.infoText.setText(record.genre);
        }

        int warnLevel = config.getViewMode();
        String summary = record.summary;

        // Only view mode 3 with a non-empty summary shows the colored status. Every other case
        // removes the tint and hides the status, so a recycled row keeps neither.
        if (warnLevel == 3 && !TextUtils.isEmpty(summary)) {
            // The color index is the duration minus one when duration is positive, and the raw
            // duration otherwise. For example, duration 3 gives index 2, while both 1 and 0 give
            // index 0.
            int colorIdx = record.duration > 0 ? record.duration - 1 : record.duration;
            int color = AppConfig.resolveColor(config, colorIdx, ThemeConstants.gradientColors);

            holder.icon.setColorFilter(color);
            holder.statusText.setText(summary);
            holder.statusText.setTextColor(color);

            // The fill uses a 0.99 blend and the stroke a 0.6 blend.
            int light = ColorUtil.blendColor(color, 0.99F, Color.WHITE);
            int mid = ColorUtil.blendColor(color, 0.6F, Color.WHITE);
            holder.statusText.setBackground(
                    ViewHelper.createStrokedSelectorWidth(light, light, AppUtils.dpToPx(1.5F), mid, AppUtils.dpToPx(3.0F))
            );
            holder.statusText.setVisibility(View.VISIBLE);
        } else {
            holder.icon.clearColorFilter();
            holder.statusText.setVisibility(View.GONE);
        }

        // when label and value don't fit on one line, the value moves below the label
        int maxTextWidth = AppUtils.dpToPx(240.0F);
        // The widths are measured with each view's own paint on the text set above, so this must
        // run after the label texts are assigned. Example: at density 2 the limit is 480px, and a
        // 200px label plus a 300px value is 500px, which moves the value below the label.
        int labelWidth = (int) holder.orderNoText.getPaint().measureText(holder.orderNoText.getText().toString());
        int valueWidth = (int) holder.nameText.getPaint().measureText(holder.nameText.getText().toString());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
        int orderNoId = holder.orderNoText.getId();

        if (labelWidth + valueWidth > maxTextWidth) {
            // The params object is reused across binds, so the rules of the other arrangement are
            // removed before the new ones are added; otherwise both sets would apply at once.
            params.removeRule(RelativeLayout.ALIGN_BOTTOM);
            params.removeRule(RelativeLayout.END_OF);
            // The value -1 is RelativeLayout.TRUE, which turns the parent-end alignment on.
            params.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
            params.addRule(RelativeLayout.BELOW, orderNoId);
            holder.nameText.setLayoutParams(params);
        } else {
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            params.removeRule(RelativeLayout.BELOW);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, orderNoId);
            params.addRule(RelativeLayout.END_OF, orderNoId);
            holder.nameText.setLayoutParams(params);
        }

        String timeStr = record.displayText;
        holder.timeText.setText(timeStr);

        // A null or empty displayText hides the time text and its icon together.
        if (!TextUtils.isEmpty(record.displayText)) {
            holder.timeIcon.setVisibility(View.VISIBLE);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(record.displayText);
        } else {
            holder.timeText.setVisibility(View.GONE);
            holder.timeIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(context).inflate(LayoutIds.item_order, parent, false);
        OrderViewHolder holder = new OrderViewHolder(view);
        holder.orderNoText = (TextView) view.findViewById(ViewIds.tv_label_no_text);
        holder.icon = (ImageView) view.findViewById(ViewIds.item_fragment_untreated_order_img);
        holder.nameText = (TextView) view.findViewById(ViewIds.item_fragment_untreated_order_No_text);
        holder.timeText = (TextView) view.findViewById(ViewIds.item_fragment_untreated_order_time_text);
        holder.orderLayout = (LinearLayout) view.findViewById(ViewIds.item_order_layout);
        holder.timeIcon = (ImageView) view.findViewById(ViewIds.img_time);
        holder.infoIcon = (ImageView) view.findViewById(ViewIds.img_order_info);
        holder.infoText = (TextView) view.findViewById(ViewIds.item_fragment_untreated_order_info);
        holder.layoutView = (GcLayoutView) view.findViewById(ViewIds.item_order_layout_view);
        LinearLayout timeLayout = (LinearLayout) view.findViewById(ViewIds.item_ll_time);
        holder.infoLayout = (RelativeLayout) view.findViewById(ViewIds.item_fragment_untreated_info_layout);
        holder.statusText = (TextView) view.findViewById(ViewIds.item_fragment_untreated_order_status);
        // Clicks are taken on the whole row layout; the listener receives this adapter and the
        // holder.
        holder.orderLayout.setOnClickListener(new OptionClickListener(this, holder, 1));
        return holder;
    }

    /**
     * A null list is ignored. Otherwise every old row is reported removed and every new row
     * inserted, using the old size read before the swap. Example: with 5 old items and 3 new ones,
     * rows 0–4 are removed and rows 0–2 are inserted. The list must be an ArrayList, or the cast
     * throws ClassCastException.
     */
    public final synchronized void updateItems(List list) {
        if (list != null) {
            int beforeSize = items.size();
            list.size();
            if (beforeSize > 0) {
                notifyItemRangeRemoved(0, beforeSize);
            }
            items = (ArrayList) list;
            int afterSize = list.size();
            notifyItemRangeInserted(0, afterSize);
        }
    }

    public final void setTemplate(LayoutParser info) {
        // Passing the template already set does nothing; any other value, null included, rebinds
        // every row.
        if (template == info) {
            return;
        }
        template = info;
        notifyDataSetChanged();
    }
}
