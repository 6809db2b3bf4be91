package app.setting.listeners;

import android.text.TextUtils;
import android.view.View;

import com.evsavex.uisetting.activity.EditProductActivity;

import app.res.Id;
import app.res.Layout2;
import app.bean.Catalog;
import app.bean.EventInfo;
import app.bean.Timetable;
import app.download.DownloadHandler;
import app.prefs.StringResources;
import app.dialog.TaskScheduler;
import app.dialog3.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shared listener for the product editor. Mode 0 leaves delete mode, mode 1 saves the product, and
 * any other mode opens the add-on dialog.
 */
public final class EditProductClickListener implements View.OnClickListener {
    public final int mode;
    public final EditProductActivity activity;

    public EditProductClickListener(EditProductActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String obj;
        Catalog product;
        switch (mode) {
            case 0:
                activity.gone(activity.deleteProductButton);
                activity.visible(activity.addProductButton);
                if (activity.addonAdapter != null) {
                    activity.addonAdapter.showDeleteButton = false;
                    activity.addonAdapter.refresh();
                    return;
                }
                return;
            case 1:
                activity.hideSoftInput(activity.nameInput);
                activity.hideSoftInput(activity.priceInput);
                obj = activity.nameInput.getText().toString();
                String Text2 = activity.priceInput.getText().toString();
                int statusSwitchChecked = activity.statusSwitch.isChecked() ? 1 : 0;
                // Name and price are both required; either one empty stops the save with a toast.
                if (TextUtils.isEmpty(obj)) {
                    EditProductActivity.showToast(StringResources.please_input_name);
                    return;
                } else if (TextUtils.isEmpty(Text2)) {
                    EditProductActivity.showToast(StringResources.please_input_price);
                    return;
                } else {
                    // selected ids joined with "_"
                    StringBuilder stringBuilder = new StringBuilder();
                    // Example: values "3" and "7" give "3_7", because the trailing "_" is trimmed.
                    // A null or empty map skips the trim and leaves an empty string. The order of
                    // ids follows the map's iteration order.
                    if (!(activity.selectedIds == null || activity.selectedIds.size() <= 0)) {
                        for (Object item : activity.selectedIds.entrySet()) {
                            Map.Entry entry = (Map.Entry) item;
                            stringBuilder.append((String) entry.getValue());
                            stringBuilder.append("_");
                        }
                        int length = stringBuilder.length();
                        stringBuilder.delete(length - 1, length);
                    }
                    List booksInfos = new ArrayList();
                    // Null entries are skipped; only the productId of each cached entry is
                    // collected.
                    if (activity.cacheMap != null && activity.cacheMap.size() > 0) {
                        for (Object item : activity.cacheMap.entrySet()) {
                            Map.Entry value = (Map.Entry) item;
                            EventInfo bi = (EventInfo) value.getValue();
                            if (bi != null) {
                                booksInfos.add(Integer.valueOf(bi.productId));
                            }
                        }
                    }
                    // The product being edited is reused; a new one is created only when adding.
                    if (activity.product == null) {
                        activity.product = new Catalog();
                    }
                    product = activity.product;
                    product.year = booksInfos;
                    product.caseName = obj;
                    if (TextUtils.isEmpty(Text2)) {
                        activity.product.fee = "0.00";
                    } else {
                        activity.product.fee = Text2;
                    }
                    product = activity.product;
                    product.extra = statusSwitchChecked;
                    product.productId = stringBuilder.toString();
                    product = activity.product;
                    // Only a tap while addRequestId is 0 submits. Any other stored result,
                    // including a failed one below 1, makes later taps do nothing.
                    if (activity.addRequestId == 0) {
                        Timetable ci = new Timetable();
                        ci.termId = 1;
                        List arrayList = new ArrayList();
                        arrayList.add(product);
                        ci.books = arrayList;
                        activity.addRequestId = TaskScheduler.getInstance().createTask(DownloadHandler.from(ci), 0, null);
                        // Only a positive id is tracked with notifyTask and shows a loading
                        // dialog.
                        if (activity.addRequestId > 0) {
                            TaskScheduler.getInstance().notifyTask(null, activity.addRequestId, 0, activity);
                            // A dialog that is already showing is kept rather than stacked.
                            if (activity.pendingRequest == null || !activity.pendingRequest.isShowing()) {
                                activity.pendingRequest = new LoadingDialog(Layout2.alert_vertical_loading, Id.tv_alert_v_loading_text, Id.av_alert_v_loading_anim);
                                activity.pendingRequest.color = activity.themeColor;
                                activity.pendingRequest.build(activity);
                                activity.pendingRequest.show();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
            default:
                EditProductActivity.showAddonDialog(activity, 0, 0, null, "", "");
        }
    }
}
