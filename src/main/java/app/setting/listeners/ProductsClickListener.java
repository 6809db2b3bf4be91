package app.setting.listeners;

import android.graphics.Color;
import android.view.View;

import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.activity.ProductsActivity;

import color.ColorUtil;
import app.print.data.TableInfo;
import app.prefs.ColorIds;
import app.dialog3.SpinnerPopup;

/**
 * Mode 0 opens the category drop-down and any other mode reloads the products.
 */
public final class ProductsClickListener implements View.OnClickListener {
    public final int mode;
    public final ProductsActivity activity;

    public ProductsClickListener(ProductsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // With null or no items, no drop-down is shown.
                if (activity.items != null && activity.items.size() > 0) {
                    TableInfo tableInfo = new TableInfo();
                    tableInfo.rows = activity.items;
                    tableInfo.startX = 14;
                    // The current pageIndex is handed to the popup in columns.
                    tableInfo.columns = activity.pageIndex;
                    // White blended at 0.3 with the theme's primary color.
                    tableInfo.endY = ColorUtil.blendColor(BaseApplication.getSettingItemsController().theme.themeColor, 0.3f, Color.WHITE);
                    tableInfo.startY = activity.getResources().getColor(ColorIds.black);
                    tableInfo.endX = activity.getResources().getColor(ColorIds.white);
                    SpinnerPopup spinnerPopup = new SpinnerPopup(activity.getContext(), tableInfo);
                    // The chosen entry comes back through CallbackDispatcher kind 1.
                    spinnerPopup.listener = new CallbackDispatcher(this, 1);
                    spinnerPopup.showAsDropDown(activity.categoryText);
                    return;
                }
                return;
            default:
                activity.loadProducts();
        }
    }
}
