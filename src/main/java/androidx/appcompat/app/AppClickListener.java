package androidx.appcompat.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Toast;

import app.dialog.TaskScheduler;
import app.prefs.StringResources;

import app.calendar3.PendingOrderFragment;
import app.calendar3.TodayOrderFragment;
import app.ui.animation.ExpandableFabController;
import app.ui.animation.HideEndAction;

import app.res.Strings;
import app.setting.listeners.CallbackDispatcher;
import app.settings.ClearCacheFragment;
import app.settings.WeekTimeFragment;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.dialog.task.activity.TimeAddActivityDialog;
import com.google.android.gms.internal.measurement.AppHelper;
import com.evsavex.uisetting.activity.RegisterPasswordActivity;
import com.evsavex.uisetting.activity.SetTimeBlockActivity;
import com.evsavex.uisetting.activity.SalesReportsActivity;
import com.evsavex.gcprint.bean.PrintInfo;
import app.bean.PrintData;
import app.print.PrintJobTask;
import app.print.layout.PrintLayout;
import app.dialog3.ActionCallback;
import app.dialog3.MaxInputDialog;
import app.dialog3.SettingsClickListener;
import app.res.Id;
import app.res.Layout2;
import com.evsavex.uisetting.subprocess.SettingsWebCustomActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * App click listener chosen by kind: 11 is the fab anchor of the order lists; 18 and 19 are the
 * "request again" buttons of the today and pending tabs; 12 registers the settings password; 16
 * asks before the cache page clears; 17 adds a time range to a weekday; 4 is the time dialog's back
 * button; 20 is the log upload note's accept button; 13 prints the sales report; 21 adjusts the
 * custom web page.
 */
public final class AppClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public AppClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 18: {
                // reloads today's orders from the first page, with the loader shown
                TodayOrderFragment fragment = (TodayOrderFragment) target;
                fragment.resetState();
                fragment.loadOrders(0, fragment.orderFilterType, true);
                return;
            }
            case 19: {
                // hides the error banner and asks the idle task to poll the order server now
                PendingOrderFragment fragment = (PendingOrderFragment) target;
                fragment.hide(fragment.tipsScroll);
                MainActivity activity = (MainActivity) fragment.getActivity();
                if (activity != null) {
                    activity.visibleLoading();
                    activity.freshRequest(1);
                }
                return;
            }
            case 12: {
                // An empty password is refused; a typed one becomes the password the settings
                // lock asks for, and the settings are saved.
                RegisterPasswordActivity activity = (RegisterPasswordActivity) target;
                String password = activity.passwordEdit.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(BaseApplication.getContext(), StringResources.tips_password_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                BaseApplication.getSettingItemsController().settings.setAdminPassword(password);
                TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                return;
            }
            case 16: {
                // The cache page's clear button asks first; the confirmation (CallbackDispatcher
                // 12) runs the clear.
                ClearCacheFragment fragment = (ClearCacheFragment) target;
                AppHelper.showConfirmDialog(fragment.getContext(), fragment.themeColor, Strings.tips_title, StringResources.setting_dialog_clear_cache_message,
                        Strings.version_dialog_ok, Strings.dialog_status_cancel, new CallbackDispatcher(this, 12));
                return;
            }
            case 17: {
                // A new range is edited in the time block screen; its result comes back to the
                // day's page with request code 1 (code 2 is an edit).
                WeekTimeFragment fragment = (WeekTimeFragment) target;
                Intent intent = new Intent(fragment.getActivity(), SetTimeBlockActivity.class);
                intent.putExtra(SetTimeBlockActivity.KEY_TITLE, fragment.getString(StringResources.settings_add_time));
                intent.putExtra(SetTimeBlockActivity.KEY_START_TIME, "0:0");
                intent.putExtra(SetTimeBlockActivity.KEY_END_TIME, "0:0");
                fragment.startActivityForResult(intent, 1, null);
                return;
            }
            case 11: {
                // The fab anchor opens the sheet, or closes it when it is open. Opening shows the
                // sheet in place of the anchor and fades the dim layer in; the end clears busy.
                ExpandableFabController controller = (ExpandableFabController) target;
                if (controller.isVisible()) {
                    controller.hide();
                    return;
                }
                if (controller.busy || controller.hiding) {
                    return;
                }
                controller.busy = true;
                controller.saveTouchOffset(0, 0);
                controller.anchor.setVisibility(View.INVISIBLE);
                ((View) controller.revealAnimator.target).setVisibility(View.VISIBLE);
                View menu = controller.menuAnimator.view;
                menu.setAlpha(0.0f);
                menu.setVisibility(View.VISIBLE);
                menu.animate().alpha(1.0f).setDuration(300L).setInterpolator(controller.menuAnimator.interpolator)
                        .withEndAction(new HideEndAction(controller, 0)::reset).start();
                return;
            }
            case 4:
                // the time dialog's back button gives up the request, as a failed task does
                ((TimeAddActivityDialog) target).onTaskFail(0, 0, null);
                return;
            case 20:
                // closing the note dialog hands its text on (UploadDismissListener)
                ((MaxInputDialog) target).dismiss();
                return;
            case 13: {
                // The sales report's print lines (the reply's print_info, kept in orderList) go to
                // the printer as the report screen's lines do (ReportPrintData): each filled column
                // is a PrintInfo of its align, so the three columns share a line.
                SalesReportsActivity activity = (SalesReportsActivity) target;
                if (activity.orderList == null || activity.orderList.isEmpty()) {
                    SalesReportsActivity.showTip(StringResources.no_data_to_print);
                    return;
                }
                ArrayList lines = new ArrayList();
                for (PrintData row : (List<PrintData>) activity.orderList) {
                    addColumn(lines, row.info, row.align, row.size, row.bold);
                    addColumn(lines, row.midInfo, row.midAlign, row.midSize, row.midBold);
                    addColumn(lines, row.rightInfo, row.rightAlign, row.rightSize, row.rightBold);
                }
                PrintLayout layout = new PrintLayout(3, 11);
                layout.items = lines;
                layout.hasHeader = true;
                layout.hasFooter = true;
                TaskScheduler.getInstance().createTask(new PrintJobTask(layout), 0, null);
                return;
            }
            case 21: {
                // The custom web page's adjust button: the page's width scale (kept in zoomPercent,
                // as the service sends it), its text zoom (widthPercent) and the page optimization.
                // OK (SettingsClickListener, which finds this listener through the ActionCallback)
                // rebuilds the page with them; leaving the page sends them back to be saved.
                SettingsWebCustomActivity activity = (SettingsWebCustomActivity) target;
                View content = LayoutInflater.from(activity).inflate(Layout2.dialog_custom_webview, null, false);
                SeekBar width = content.findViewById(Id.seekbar_width_size);
                SeekBar zoom = content.findViewById(Id.seekbar_text_size);
                CheckBox optimize = content.findViewById(Id.cb_check_option);
                width.setProgress(activity.zoomPercent);
                zoom.setProgress(activity.widthPercent);
                boolean[] checked = {activity.service1Enabled};
                optimize.setChecked(checked[0]);
                optimize.setOnCheckedChangeListener((box, on) -> checked[0] = on);
                AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(StringResources.custom_web_adjust).setView(content)
                        .setPositiveButton(Strings.version_dialog_ok, null).setNegativeButton(Strings.dialog_status_cancel, null).create();
                dialog.show();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                        new SettingsClickListener(width, zoom, new ActionCallback(this, 21), checked, dialog, 1));
                return;
            }
            default:
        }
    }

    /** One column of a sales report print line; an empty column adds nothing. */
    private static void addColumn(List lines, String text, int align, int size, boolean bold) {
        if (!TextUtils.isEmpty(text)) {
            PrintInfo column = new PrintInfo(text, align, size);
            column.setBold(bold);
            lines.add(column);
        }
    }
}
