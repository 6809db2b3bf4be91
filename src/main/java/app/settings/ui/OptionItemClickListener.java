/*
 * Shared click handler for several list adapters; the mode chooses which adapter it serves and
 * what a tap does. Mode 0 toggles an OptionAdapter checkbox and keeps the product activity's
 * moreAddon map in step. Mode 1 checks a ListOptionAdapter radio button and forwards the position.
 * Mode 2 either forwards a ProductListAdapter row click or flips a product's switch and sends a
 * status request. Any other mode passes the index and a string to a SoftwareListAdapter listener.
 * The index is the position given at construction and is not read again at click time.
 */
package app.settings.ui;

import android.widget.CheckBox;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import app.bean.Catalog;
import app.bean.CountedItem;
import app.bean.SwitchInfo;
import app.config.AppConfig;
import app.dialog3.LoadingDialog;
import app.list.OnItemClickListener;
import app.list.SoftwareListAdapter;
import app.request2.ApiRequest;
import app.res.Id;
import app.res.Layout2;
import app.setting.listeners.CallbackDispatcher;
import app.setting.listeners.ProductAddonListener;
import app.settings.ProductClickAdapterListener;
import app.settings.ProductsFragment;

import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.activity.EditProductActivity;

public final class OptionItemClickListener implements android.view.View.OnClickListener {

    // Selects which click action runs.
    public final int mode;
    /**
     * Cast according to the mode: OptionAdapter for 0, ListOptionAdapter for 1, ProductListAdapter
     * for 2, and SoftwareListAdapter for any other value.
     */
    public final RecyclerView.Adapter referenceField;
    public final int index;
    /**
     * What the mode acts on: a CheckBox for 0, an OptionViewHolder for 1, a Switch for 2, and a
     * String for other modes.
     */
    public final Object adapterField;

    /**
     * Takes the position before the object. The other constructor takes them in reverse order, and
     * both fill the same fields.
     */
    public OptionItemClickListener(RecyclerView.Adapter referenceField, int position,
                                   Object adapterField,
                                   int mode) {
        this.mode = mode;
        this.referenceField = referenceField;
        this.index = position;
        this.adapterField = adapterField;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch (this.mode) {
            case 0: {
                CheckBox checkBox = (CheckBox) this.adapterField;
                // The new state is written to the view and to the SwitchInfo at this index, so
                // binding the row again shows the same value.
                boolean checked = !checkBox.isChecked();
                checkBox.setChecked(checked);
                OptionAdapter optionAdapter = (OptionAdapter) this.referenceField;
                ((SwitchInfo) optionAdapter.getItem(this.index)).enabled = checked;
                ProductAddonListener productAddonListener = (ProductAddonListener) optionAdapter.listener;
                if (productAddonListener != null) {
                    EditProductActivity activity = productAddonListener.activity;
                    // Relies on cateList lining up with the adapter's list, index for index.
                    CountedItem item = (CountedItem) activity.cateList.get(this.index);
                    // The map is keyed by the item's count, with its string form as the value.
                    // Checking an item with count 7 puts key 7 with value 7 as text, and
                    // unchecking removes key 7.
                    if (checked) {
                        activity.moreAddon.put(Integer.valueOf(item.count), String.valueOf(item.count));
                    } else {
                        activity.moreAddon.remove(Integer.valueOf(item.count));
                    }
                }
                return;
            }
            case 1: {
                ((OptionViewHolder) this.adapterField).radioButton.setChecked(true);
                CallbackDispatcher listener = ((ListOptionAdapter) this.referenceField).listener;
                if (listener != null) {
                    listener.onItemClick(view, this.index);
                }
                return;
            }
            case 2: {
                ProductListAdapter productListAdapter = (ProductListAdapter) this.referenceField;
                // With showArrow set, the tap is a plain row click for deleteListener. Otherwise
                // it toggles the product's status.
                if (productListAdapter.showArrow) {
                    ProductClickAdapterListener productClickAdapterListener = productListAdapter.deleteListener;
                    if (productClickAdapterListener != null) {
                        productClickAdapterListener.onItemClick(view, this.index);
                    }
                } else {
                    Switch switchView = (Switch) this.adapterField;
                    boolean checked = switchView.isChecked();
                    switchView.setChecked(!checked);
                    ProductClickAdapterListener productClickAdapterListener2 = productListAdapter.editListener;
                    if (productClickAdapterListener2 != null) {
                        ProductsFragment fragment = productClickAdapterListener2.fragment;
                        fragment.position = this.index;
                        // currentStatus is 1 when the switch turns on and 0 when it turns off. For
                        // a switch that was off, the request below sends status 1.
                        fragment.currentStatus = !checked ? 1 : 0;
                        int status = fragment.currentStatus;
                        int id = ((Catalog) fragment.products.get(this.index)).id;
                        LoadingDialog dialog = fragment.progressDialog;
                        // While the progress dialog is showing, the switch still flips and the
                        // fragment's position and currentStatus are still overwritten, but no
                        // request is sent.
                        if (dialog == null || !dialog.isShowing()) {
                            // A new dialog is built each time, tinted with the fragment's theme
                            // color and built for its activity before it is shown.
                            LoadingDialog loadingDialog = new LoadingDialog(Layout2.alert_vertical_loading, Id.tv_alert_v_loading_text, Id.av_alert_v_loading_anim);
                            fragment.progressDialog = loadingDialog;
                            loadingDialog.color = fragment.themeColor;
                            loadingDialog.build(fragment.activity);
                            fragment.progressDialog.show();
                            AppConfig appConfig = BaseApplication.getSettingItemsController().settings;
                            // The request is stored on the fragment before it is sent. Its fields
                            // carry the products settings key, the new status and the product id.
                            fragment.updateTask = new ApiRequest(0, appConfig, fragment);
                            String serverUrl = appConfig.buildUrl(0, null);
                            ApiRequest updateTask = fragment.updateTask;
                            updateTask.settingsKey = "products";
                            updateTask.requestFlag = "1";
                            updateTask.status = String.valueOf(status);
                            updateTask.requestUrl = serverUrl;
                            updateTask.itemId = String.valueOf(id);
                            updateTask.sendRequest(updateTask.requestUrl, null);
                        }
                    }
                }
                return;
            }
            default: {
                OnItemClickListener listener2 = ((SoftwareListAdapter) this.referenceField).listener;
                if (listener2 != null) {
                    // This mode needs a String in adapterField; the cast fails on any other type.
                    listener2.onItemClick(this.index, (String) this.adapterField);
                }
            }
        }
    }

    public OptionItemClickListener(RecyclerView.Adapter referenceField, Object adapterField,
                                   int position,
                                   int mode) {
        this.mode = mode;
        this.referenceField = referenceField;
        this.adapterField = adapterField;
        this.index = position;
    }
}
