/*
 * Binds Catalog rows for a BaseListAdapter, showing each name with either an on/off switch that
 * reflects count or a navigation arrow. Views come from the holder's cache by id. A click anywhere
 * on the row goes to an OptionItemClickListener that also receives that row's switch.
 */
package app.settings.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import app.bean.Catalog;
import app.order.IdRes;
import app.order.LayoutRes;
import app.settings.ProductClickAdapterListener;
import app.ui.recycler.BaseListAdapter;
import app.ui.recycler.CachedViewHolder;

import com.google.android.gms.internal.measurement.AppHelper;

import java.util.List;

public final class ProductListAdapter extends BaseListAdapter {
    public ProductClickAdapterListener editListener;
    public ProductClickAdapterListener deleteListener;
    /**
     * Zero means no tint, and the switch keeps its default colours.
     */
    public int tintColor;
    /**
     * When true, every row shows the arrow in place of the switch.
     */
    public boolean showArrow;

    public ProductListAdapter(Context context, List catalogList) {
        super(context, catalogList);
    }

    @Override
    public void bindItem(CachedViewHolder holder, Object item, int position) {
        Catalog catalog = (Catalog) item;
        TextView nameText = (TextView) holder.findCachedView(IdRes.item_product_tv_name);
        Switch switchView = (Switch) holder.findCachedView(IdRes.item_product_switch);
        ImageView arrow = (ImageView) holder.findCachedView(IdRes.item_product_iv_arrow);
        // A null name shows as empty text, so a recycled row drops its old name.
        if (catalog.name != null) {
            nameText.setText(catalog.name);
        } else {
            nameText.setText("");
        }
        if (tintColor != 0) {
            AppHelper.tintSwitch(switchView, tintColor);
        }
        // Only a count of exactly zero unchecks the switch; any other value, negative included,
        // checks it.
        if (catalog.count == 0) {
            switchView.setChecked(false);
        } else {
            switchView.setChecked(true);
        }
        if (showArrow) {
            switchView.setVisibility(View.GONE);
            arrow.setVisibility(View.VISIBLE);
        } else {
            switchView.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new OptionItemClickListener(this, position, switchView, 2));


    }

    @Override
    public int getItemLayoutId() {
        return LayoutRes.item_product;
    }

}
