/*
 * Handles clicks on the add and edit products screen, with kind choosing the button. Kind 0 opens
 * a category dropdown, kind 1 reloads the products, and any other kind opens the product editor
 * for the selected category. The dropdown's listener is a CallbackDispatcher of kind 0 that wraps
 * this listener.
 */
package app.setting.listeners;

import android.graphics.Color;
import android.view.View;

import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.activity.AddEditProductsActivity;
import com.evsavex.uisetting.activity.EditProductActivity;

import app.bean.Catalog;
import app.bean.CountedItem;
import color.ColorUtil;
import app.dialog3.SpinnerPopup;
import app.prefs.ColorIds;
import app.print.data.TableInfo;
import app.util.StringUtils;

public final class ProductListClickListener implements View.OnClickListener {
    public final int kind;
    public final AddEditProductsActivity activity;

    public ProductListClickListener(AddEditProductsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AddEditProductsActivity activity = this.activity;
        switch (kind) {
            case 0:
                // A null or empty title list opens no dropdown.
                if (activity.tabTitles != null && activity.tabTitles.size() > 0) {
                    TableInfo spinnerEntity = new TableInfo();
                    spinnerEntity.rows = activity.tabTitles;
                    // The selected category becomes the popup's current choice. The highlight
                    // colour is the theme colour blended with white at factor 0.3, with black and
                    // white from the colour resources as the other two colours.
                    spinnerEntity.startX = 14;
                    spinnerEntity.columns = activity.selectedCategory;
                    spinnerEntity.endY = ColorUtil.blendColor(BaseApplication.getSettingItemsController().theme.themeColor, 0.3f, Color.WHITE);
                    spinnerEntity.startY = activity.getResources().getColor(ColorIds.black);
                    spinnerEntity.endX = activity.getResources().getColor(ColorIds.white);
                    SpinnerPopup spinnerPopup = new SpinnerPopup(activity.getContext(), spinnerEntity);
                    spinnerPopup.listener = new CallbackDispatcher(this, 0);
                    spinnerPopup.showAsDropDown(activity.categoryText);
                }
                break;
            case 1:
                int defaultMode = AddEditProductsActivity.DEFAULT_MODE;
                activity.loadProducts();
                break;
            default:
                // Ignored while a load is still running, so the editor never opens with
                // half-filled lists.
                if (!activity.loading) {
                    Catalog category = null;
                    int categoryIndex = activity.selectedCategory;
                    // Index 0 means no category and leaves the catalog null. Index n reads entry n
                    // - 1, so a selection of 3 uses categoryList.get(2), and indexes past the list
                    // size also leave it null.
                    if (categoryIndex > 0 && categoryIndex <= activity.categoryList.size()) {
                        category = new Catalog();
                        CountedItem selected = (CountedItem) activity.categoryList.get(categoryIndex - 1);
                        // The selected entry's count is joined with an empty string, so the
                        // catalog cover holds that count as text.
                        category.cover = StringUtils.join(new StringBuilder(), selected.count, "");
                    }
                    EditProductActivity.startActivity(activity, category, activity.productList, activity.addonsList, activity.extraList, false, 2);
                }
        }
    }
}
