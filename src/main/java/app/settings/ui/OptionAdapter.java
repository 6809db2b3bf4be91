/*
 * One list adapter with three row kinds, fixed per instance by the viewType given at construction.
 * Type 0 shows ColorTag response options with a color swatch, and type 1 shows SwitchInfo entries
 * as checkboxes. Any other value shows KeyValuePair rows with edit and delete icons.
 * getItemLayoutId and bindItem switch on the same value, so the layout and the binding always
 * agree. The click handlers cast the untyped listener field to the type their mode expects.
 */
package app.settings.ui;

import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import app.bean.ColorTag;
import app.bean.KeyValuePair;
import app.bean.SwitchInfo;
import app.order.IdRes;
import app.order.LayoutRes;
import app.prefs.ThemeConstants;
import app.ui.recycler.BaseListAdapter;
import app.ui.recycler.CachedViewHolder;

import com.evsavex.base.BaseApplication;

public final class OptionAdapter extends BaseListAdapter {

    /**
     * Its type has to match the view type. OptionClickListener mode 0 casts it to
     * AdvancedResponseCallbacks, and OptionItemClickListener mode 0 casts it to
     * ProductAddonListener.
     */
    public Object listener;
    public final int viewType;

    public OptionAdapter(android.content.Context context, java.util.List list, int viewType) {
        super(context, list);
        this.viewType = viewType;
    }

    @Override
    public final int getItemLayoutId() {
        switch (viewType) {
            case 0:
                return LayoutRes.item_advanced_response_option;
            case 1:
                return LayoutRes.item_check_option;
            default:
                return LayoutRes.item_set_holiday;
        }
    }

    @Override
    public final void bindItem(CachedViewHolder holder, Object item, int position) {
        switch (this.viewType) {
            case 0:
                ColorTag colorTag = (ColorTag) item;
                TextView display = (TextView) holder.findCachedView(IdRes.item_response_option_display);
                TextView send = (TextView) holder.findCachedView(IdRes.item_response_option_send);
                AppCompatButton color = (AppCompatButton) holder.findCachedView(IdRes.item_response_option_color);
                // A null or empty color string falls back to the last entry of the gradient
                // palette. A non-empty one goes through Color.parseColor, which throws on a string
                // it cannot parse.
                String colorValue = colorTag.getColor();
                int[] gradientPalette = ThemeConstants.gradientColors;
                int defaultColor = gradientPalette[gradientPalette.length - 1];
                color.setBackgroundColor(!android.text.TextUtils.isEmpty(colorValue) ? android.graphics.Color.parseColor(colorValue) : defaultColor);
                display.setText(colorTag.name);
                send.setText(colorTag.text);
                // Mode 0 reads the holder's position at click time rather than using the bind-time
                // position.
                color.setOnClickListener(new OptionClickListener(this, holder, 0));
                return;
            case 1:
                SwitchInfo switchInfo = (SwitchInfo) item;
                CheckBox checkBox = (CheckBox) holder.findCachedView(IdRes.item_cb_category);
                TextView name = (TextView) holder.findCachedView(IdRes.item_tv_category_name);
                // Tinted on every bind, so a theme change shows once the list is bound again.
                checkBox.setButtonTintList(android.content.res.ColorStateList.valueOf(BaseApplication.getSettingItemsController().theme.themeColor));
                checkBox.setChecked(switchInfo.enabled);
                String label = switchInfo.label;
                if (label != null) {
                    name.setText(label);
                } else {
                    name.setText("");
                }
                // The whole row toggles the checkbox. The listener gets the checkbox itself and
                // the bind-time position, and writes the new state back into this SwitchInfo.
                holder.itemView.setOnClickListener(new OptionItemClickListener(this, checkBox, position, 0));
                return;
            default:
                KeyValuePair pair = (KeyValuePair) item;
                TextView key = (TextView) holder.findCachedView(IdRes.tv_time);
                ImageView edit = (ImageView) holder.findCachedView(IdRes.iv_edit);
                ImageView delete = (ImageView) holder.findCachedView(IdRes.iv_delete);
                key.setBackgroundColor(Color.WHITE);
                // A null key shows the text Default.
                String keyOrDefault = pair.key;
                if (keyOrDefault != null) {
                    key.setText(keyOrDefault);
                } else {
                    key.setText("Default");
                }
                // The delete icon uses ActionClickListener mode 0 and the edit icon uses mode 1,
                // both with the bind-time position.
                delete.setOnClickListener(new ActionClickListener(this, position, 0));
                edit.setOnClickListener(new ActionClickListener(this, position, 1));
                return;
        }
    }
}
