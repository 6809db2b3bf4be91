/*
 * Drives a RecyclerView of EventInfo rows in two layouts, a label row and a content row, chosen
 * from each item's day value. onCreateViewHolder inflates the layout, looks up its views and tints
 * them from the current theme color. onBindViewHolder then fills in text and check state and
 * attaches new click listeners that keep the bound position. Those listeners read the adapter's
 * listener fields at click time, so a listener set after binding is still used. showDelete is read
 * at bind time, so changing it only shows after the rows are bound again.
 */
package app.settings.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bean.EventInfo;
import app.cache3.ViewHelper;
import color.ColorUtil;
import app.order.IdRes;
import app.order.LayoutRes;
import app.setting.listeners.ProductAddonListener;

import com.evsavex.base.BaseApplication;

import java.util.List;

public final class AddonAdapter extends RecyclerView.Adapter {

    /**
     * Used only to get a LayoutInflater when view holders are created.
     */
    public Context context;
    /**
     * Holds EventInfo objects and may be null, which getItemCount reports as an empty list.
     */
    public List items;
    /**
     * Called through AddonNameClickListener when the price text of a content row is tapped.
     */
    public ProductAddonListener onDeleteListener;
    /**
     * Receives setItemSelected with the new check state when the name text of a content row is
     * tapped.
     */
    public ProductAddonListener onEditListener;
    /**
     * Receives onDeleteClick with the row position when a content row's delete button is tapped.
     */
    public ProductAddonListener onSaveListener;
    public ProductAddonListener onSelectListener;
    /**
     * Read during binding to show or hide the delete control of each row.
     */
    public boolean showDelete;

    @Override
    public final int getItemCount() {
        List list = this.items;
        return list != null ? list.size() : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // The item's day field serves as the view type. onCreateViewHolder treats 1 as a label row
        // and every other value as a content row. Positions past the end return 0, which also
        // gives a content row.
        if (position < items.size()) {
            return ((EventInfo) items.get(position)).day;
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each listener below is created anew on every bind and keeps this position. It points at
        // the right item only as long as rows are bound again after the list changes.
        EventInfo info = (EventInfo) items.get(position);
        if (holder instanceof AddonLabelViewHolder) {
            String title = info.title;
            // A null title is shown as empty text, which also clears any text left over from a
            // recycled row.
            if (title != null) {
                ((AddonLabelViewHolder) holder).label.setText(title);
            } else {
                ((AddonLabelViewHolder) holder).label.setText("");
            }
            AddonLabelViewHolder labelHolder = (AddonLabelViewHolder) holder;
            // The checkbox mirrors allDay. Taps on it go to the listener attached below and are
            // not written back to the item here.
            labelHolder.checkBox.setChecked(info.allDay);
            if (showDelete) {
                // A hidden (GONE) delete icon takes no space.
                labelHolder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                labelHolder.deleteIcon.setVisibility(View.GONE);
            }
            labelHolder.checkBox.setOnClickListener(new CheckBoxClickListener(this, holder, position));
            labelHolder.label.setOnClickListener(new ToggleClickListener(this, holder, position));
            labelHolder.editIcon.setOnClickListener(new ItemClickListener(this, position));
            labelHolder.deleteIcon.setOnClickListener(new PositionClickListener(this, position));
            labelHolder.label.setOnLongClickListener(new ItemLongClickListener2(this, position));
            return;
        }
        if (holder instanceof AddonViewHolder) {
            String title = info.title;
            if (title != null) {
                ((AddonViewHolder) holder).nameText.setText(title);
            } else {
                ((AddonViewHolder) holder).nameText.setText("");
            }
            AddonViewHolder addonHolder = (AddonViewHolder) holder;
            addonHolder.checkBox.setChecked(info.allDay);
            // The note goes into the price view, and a null note becomes empty text.
            String note = info.note;
            if (note != null) {
                addonHolder.priceText.setText(note);
            } else {
                addonHolder.priceText.setText("");
            }
            if (showDelete) {
                addonHolder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                addonHolder.deleteButton.setVisibility(View.GONE);
            }
            // On a content row, a tap on the name toggles the checkbox and reports to
            // onEditListener. A tap on the price goes to onDeleteListener, and a tap on the delete
            // button goes to onSaveListener.
            addonHolder.checkBox.setOnClickListener(new SwitchClickListener(this, holder, position));
            addonHolder.priceText.setOnClickListener(new AddonNameClickListener(this, position));
            addonHolder.nameText.setOnClickListener(new AddonCheckToggleListener(this, holder, position));
            addonHolder.deleteButton.setOnClickListener(new AddonDeleteClickListener(this, position));
            addonHolder.nameText.setOnLongClickListener(new ItemLongClickListener(this, position));
            addonHolder.checkBox.setOnLongClickListener(new ItemLongPressListener(this, position));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = this.context;
        // Only type 1 gets the label layout. Any other type falls through to the content layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.item_addons_label, parent, false);
            AddonLabelViewHolder labelHolder = new AddonLabelViewHolder(view);
            CheckBox cb = (CheckBox) view.findViewById(IdRes.item_cb_addons_name);
            labelHolder.checkBox = cb;
            TextView label = (TextView) view.findViewById(IdRes.item_tv_addons_label);
            labelHolder.label = label;
            ImageView deleteIcon = (ImageView) view.findViewById(IdRes.item_iv_addons_delete);
            labelHolder.deleteIcon = deleteIcon;
            ImageView editIcon = (ImageView) view.findViewById(IdRes.item_iv_addons_edit);
            labelHolder.editIcon = editIcon;
            // The theme color is read once per holder, so holders created before a theme change
            // keep their old tints until they are created again.
            int accent = BaseApplication.getSettingItemsController().theme.themeColor;
            // Both light and dark derive from the theme's primary color.
            int light = ColorUtil.blendColor(accent, 0.5f, Color.WHITE);
            int dark = ColorUtil.blendColor(light, 0.2f, Color.BLACK);
            // The label and the edit icon get selectors built from the same light and dark colors.
            // The delete icon uses the plain accent and a darker blend of it.
            label.setBackground(ViewHelper.createStrokedSelector(light, dark, light, 0));
            label.setTextColor(Color.WHITE);
            editIcon.setBackground(ViewHelper.createStrokedSelector(light, dark, light, 0));
            deleteIcon.setBackground(ViewHelper.createStrokedSelector(accent, ColorUtil.blendColor(accent, 0.3f, Color.BLACK), accent, 10));
            cb.setButtonTintList(ColorStateList.valueOf(accent));
            // The checkbox is tinted with the accent and placed on the same light color used
            // behind the label.
            cb.setBackgroundColor(light);
            return labelHolder;
        }
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_addons_content, parent, false);
        AddonViewHolder addonHolder = new AddonViewHolder(view);
        addonHolder.checkBox = (CheckBox) view.findViewById(IdRes.item_cb_addons_name);
        addonHolder.priceText = (TextView) view.findViewById(IdRes.item_tv_addons_price);
        addonHolder.deleteButton = (ImageView) view.findViewById(IdRes.item_iv_addons_delete);
        // The view with id item_tv_white_space is the one that shows the item title.
        addonHolder.nameText = (TextView) view.findViewById(IdRes.item_tv_white_space);
        int accent = BaseApplication.getSettingItemsController().theme.themeColor;
        addonHolder.checkBox.setButtonTintList(ColorStateList.valueOf(accent));
        // Content rows get only the checkbox tint and the delete button selector. The name and
        // price views keep the styling from the layout.
        addonHolder.deleteButton.setBackground(ViewHelper.createStrokedSelector(accent, ColorUtil.blendColor(accent, 0.3f, Color.BLACK), accent, 10));
        return addonHolder;
    }

    public final EventInfo getItem(int position) {
        // Only positions past the end yield null. A negative position still goes to items.get.
        if (position < items.size()) {
            return (EventInfo) items.get(position);
        }
        return null;
    }
}
