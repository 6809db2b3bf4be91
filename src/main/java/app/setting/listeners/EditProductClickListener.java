/*
 * Handles three kinds of taps on the product editing screen, chosen by the mode fixed at
 * construction: mode 0 leaves addon delete mode, mode 1 checks the name and price inputs and
 * submits the product, and any other mode opens the addon dialog. The submit path gathers the
 * activity's shared state (moreAddon, cacheMap and course) into a Catalog, wraps it in a one-item
 * Timetable and hands it to TaskScheduler as a new task. The activity's addRequestId marks a
 * submission in progress: it is set from createTask, the activity is then passed to notifyTask
 * with that id, and a loading dialog is shown.
 */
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
                // Swaps the delete icon for the add icon and, when an adapter exists, clears its
                // showDelete flag and redraws the list so it leaves delete mode.
                activity.gone(activity.iv_del_addon);
                activity.visible(activity.iv_add_addon);
                if (activity.addonsAdapter != null) {
                    activity.addonsAdapter.showDelete = false;
                    activity.addonsAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 1:
                // The keyboard is hidden for both inputs before their text is read.
                activity.hideSoftInput(activity.nameInput);
                activity.hideSoftInput(activity.priceInput);
                obj = activity.nameInput.getText().toString();
                String Text2 = activity.priceInput.getText().toString();
                // A checked switch gives 1 and an unchecked one gives 0; the value is stored later
                // as product.count.
                int statusSwitchChecked = activity.courseStateSwitch.isChecked() ? 1 : 0;
                // The name is checked before the price, so when both are empty only the name tip
                // is shown.
                if (TextUtils.isEmpty(obj)) {
                    EditProductActivity.showTip(StringResources.please_input_name);
                    return;
                } else if (TextUtils.isEmpty(Text2)) {
                    EditProductActivity.showTip(StringResources.please_input_price);
                    return;
                } else {
                    // selected ids joined with "_"
                    StringBuilder stringBuilder = new StringBuilder();
                    // Each value is appended followed by an underscore, and the trailing
                    // underscore is then removed; values "3" and "7" give "3_7". The removal only
                    // runs when the map has entries, so a null or empty map leaves an empty
                    // string.
                    if (!(activity.moreAddon == null || activity.moreAddon.size() <= 0)) {
                        for (Object item : activity.moreAddon.entrySet()) {
                            Map.Entry entry = (Map.Entry) item;
                            stringBuilder.append((String) entry.getValue());
                            stringBuilder.append("_");
                        }
                        int length = stringBuilder.length();
                        stringBuilder.delete(length - 1, length);
                    }
                    // Collects the year field of each non-null EventInfo in cacheMap as an
                    // Integer; null values are skipped, so the list can be shorter than the map.
                    ArrayList booksInfos = new ArrayList();
                    if (activity.cacheMap != null && activity.cacheMap.size() > 0) {
                        for (Object item : activity.cacheMap.entrySet()) {
                            Map.Entry value = (Map.Entry) item;
                            EventInfo bi = (EventInfo) value.getValue();
                            if (bi != null) {
                                booksInfos.add(Integer.valueOf(bi.year));
                            }
                        }
                    }
                    // A course that is already loaded is edited in place; a new Catalog is only
                    // created when none exists.
                    if (activity.course == null) {
                        activity.course = new Catalog();
                    }
                    product = activity.course;
                    product.items = booksInfos;
                    product.name = obj;
                    if (TextUtils.isEmpty(Text2)) {
                        activity.course.intro = "0.00";
                    } else {
                        activity.course.intro = Text2;
                    }
                    product = activity.course;
                    // count holds the switch state, and cover holds the underscore-joined addon
                    // values built above.
                    product.count = statusSwitchChecked;
                    product.cover = stringBuilder.toString();
                    product = activity.course;
                    // Only a tap while addRequestId is 0 submits. A failed result below 1 is
                    // reset to 0 so a later tap can submit again.
                    if (activity.addRequestId == 0) {
                        // The product is sent as the only course of a Timetable whose termWeeks is
                        // 1.
                        Timetable ci = new Timetable();
                        ci.termWeeks = 1;
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(product);
                        ci.courses = arrayList;
                        // createTask returns the new task id, and only a result above 0 is treated
                        // as a created task.
                        activity.addRequestId = TaskScheduler.getInstance().createTask(DownloadHandler.from(ci), 0, null);
                        if (activity.addRequestId > 0) {
                            TaskScheduler.getInstance().notifyTask(null, activity.addRequestId, 0, activity);
                            // A new loading dialog is built only when none is showing, so repeated
                            // submissions do not stack dialogs; it takes the activity's theme
                            // color.
                            if (activity.dialogLoading == null || !activity.dialogLoading.isShowing()) {
                                activity.dialogLoading = new LoadingDialog(Layout2.alert_vertical_loading, Id.tv_alert_v_loading_text, Id.av_alert_v_loading_anim);
                                activity.dialogLoading.color = activity.themeColor;
                                activity.dialogLoading.build(activity);
                                activity.dialogLoading.show();
                                return;
                            }
                            return;
                        }
                        activity.addRequestId = 0;
                        return;
                    }
                    return;
                }
            default:
                // Every mode other than 0 and 1 opens the addon dialog with zero numbers and empty
                // texts.
                EditProductActivity.showAddonDialog(activity, 0, 0, null, "", "");
        }
    }
}
