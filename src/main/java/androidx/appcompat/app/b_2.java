package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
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
import com.google.android.gms.internal.measurement.l4_2;
import com.evsavex.uisetting.activity.RegisterPasswordActivity;
import com.evsavex.uisetting.activity.SetTimeBlockActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

/**
 * App click listener chosen by kind: 11 is the fab anchor of the order lists; 18 and 19 are the
 * "request again" buttons of the today and pending tabs; 12 registers the settings password; 16
 * asks before the cache page clears; 17 adds a time range to a weekday; 4 is the time dialog's back
 * button; 20 is the log upload note's accept button.
 */
public final class b_2 implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public b_2(Object target, int kind) {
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
                l4_2.q0(fragment.getContext(), fragment.themeColor, Strings.tips_title, StringResources.setting_dialog_clear_cache_message,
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
                ((com.evsavex.gcdialog.dialog.task.activity.TimeAddActivityDialog) target).onTaskFail(0, 0, null);
                return;
            case 20:
                // closing the note dialog hands its text on (UploadDismissListener)
                ((app.dialog3.MaxInputDialog) target).dismiss();
                return;
            default:
        }
    }
}
