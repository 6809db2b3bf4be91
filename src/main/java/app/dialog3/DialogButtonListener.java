/*
 * Carries out the action behind a CustomAlertDialog's confirm or cancel button. On click it reads
 * the dialog's ActionDispatcher and branches on its kind. It casts target to the dialog to dismiss
 * and payload to the type that kind expects: kind 2 a ProductAddonListener, kinds 3 and 4 a
 * time-interval activity, kind 12 an ExitClickListener, and any other kind a MainActivity on
 * confirm. The kind and payload must agree, or the cast fails at click time.
 */
package app.dialog3;

import android.content.Intent;
import android.view.View;

import app.bean.Group;
import app.bean.Timetable;
import app.dialog.TaskScheduler;
import app.download.DownloadHandler;
import app.idle.IdleHandler;
import app.ini.ServerControlHandler;
import app.listeners.ExitClickListener;
import app.prefs.StringResources;
import app.res.Id;
import app.res.Layout2;
import app.setting.listeners.ProductAddonListener;
import app.ui.dispatch.ActionDispatcher;
import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.activity.EditProductActivity;
import com.evsavex.uisetting.activity.SetSpecialTimeIntervalActivity;
import com.evsavex.uisetting.activity.SetTimeIntervalActivity;
import com.google.android.gms.internal.measurement.DeviceInfo;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.LoginServerActivity;
import fcm.FcmHandler;

import java.util.ArrayList;

public final class DialogButtonListener implements View.OnClickListener {
    public final int mode;
    public final CustomAlertDialog dialog;

    public DialogButtonListener(CustomAlertDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Mode 0 handles the confirm button, any other mode the cancel button
        switch (this.mode) {
            case 0: {
                ActionDispatcher action = this.dialog.actionHandler;
                // With no dispatcher, neither branch dismisses, so the dialog stays open.
                if (action != null) {
                    switch (action.kind) {
                        // Kind 2 deletes the selected addon. It wraps the addon's startIndex in a
                        // one-element Group list inside a Timetable with termWeeks 1, the same
                        // request shape ProductSaveClickListener builds for saving.
                        case 2: {
                            ((CustomAlertDialog) action.target).dismiss();
                            ProductAddonListener listener = (ProductAddonListener) action.payload;
                            EditProductActivity activity = listener.activity;
                            int addonId = activity.selectedAddonsInfo.startIndex;
                            // A delReqId of 0 means no delete is pending; while one is pending, a
                            // second confirm only dismisses.
                            if (activity.delReqId == 0) {
                                Timetable timetable = new Timetable();
                                timetable.termWeeks = 1;
                                ArrayList<Group> holidays = new ArrayList<>();
                                Group group = new Group();
                                group.startIndex = addonId;
                                holidays.add(group);
                                timetable.holidays = holidays;
                                // A positive id counts as success and is passed to notifyTask
                                // together with the activity. Any other result resets the id to 0
                                // so a later confirm can retry, and a failure tip is shown.
                                activity.delReqId = TaskScheduler.getInstance().createTask(DownloadHandler.from(timetable), 0, null);
                                if (activity.delReqId > 0) {
                                    TaskScheduler.getInstance().notifyTask(null, activity.delReqId, 0, activity);
                                    // A loading dialog is built only when none exists or the
                                    // current one is hidden, so repeated requests do not stack
                                    // spinners. The theme color is set before build because build
                                    // applies color only at that point.
                                    if (activity.dialogLoading == null || !activity.dialogLoading.isShowing()) {
                                        activity.dialogLoading = new LoadingDialog(
                                                Layout2.alert_vertical_loading,
                                                Id.tv_alert_v_loading_text,
                                                Id.av_alert_v_loading_anim);
                                        activity.dialogLoading.color = activity.themeColor;
                                        activity.dialogLoading.build(activity);
                                        activity.dialogLoading.show();
                                    }
                                } else {
                                    activity.delReqId = 0;
                                    EditProductActivity.showTip(StringResources.tips_delete_addon_failed);
                                }
                            }
                            break;
                        }
                        case 3: {
                            ((CustomAlertDialog) action.target).dismiss();
                            ((SetSpecialTimeIntervalActivity) action.payload).saveSpecialTime();
                            break;
                        }
                        case 4: {
                            ((CustomAlertDialog) action.target).dismiss();
                            SetTimeIntervalActivity.saveInterval((SetTimeIntervalActivity) action.payload);
                            break;
                        }
                        // Kind 12 clears DeviceInfo.userName and sends a fixed sequence of
                        // messages through TaskScheduler. It then opens LoginServerActivity with
                        // the settings' urlBase as the "user" extra and finishes MainActivity.
                        case 12: {
                            DeviceInfo.userName = null;
                            ((CustomAlertDialog) action.target).dismiss();
                            boolean enabled = BaseApplication.getSettingItemsController()
                                    .settings.pushSwitch == 1;
                            // The message carrying the FcmHandler status is sent only when the
                            // settings' pushSwitch equals 1.
                            if (enabled) {
                                int fcmTag = FcmHandler.getInstance().status;
                                TaskScheduler.getInstance().sendMessage(Boolean.FALSE, 576, 0, fcmTag);
                            }
                            int idleId = IdleHandler.getInstance().handlerId;
                            TaskScheduler.getInstance().sendMessage(null, 571, 0, idleId);
                            int selectTemplate = IdleHandler.getInstance().handlerId;
                            TaskScheduler.getInstance().sendMessage(null, 523, 2, selectTemplate);
                            int serverId = ServerControlHandler.getInstance().moduleId;
                            TaskScheduler.getInstance().sendMessage(3, 552, 0, serverId);
                            BaseApplication.isMainActivityDisable = true;
                            int setting = IdleHandler.getInstance().handlerId;
                            TaskScheduler.getInstance().sendMessage(null, 549, 0, setting);

                            Intent intent = new Intent(TaskScheduler.getInstance().context,
                                    LoginServerActivity.class);
                            String user = BaseApplication.getSettingItemsController().settings.urlBase;
                            intent.putExtra("user", user);
                            // REORDER_TO_FRONT brings an existing login screen forward instead of
                            // stacking a new one. NEW_TASK allows starting it from a context that
                            // is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                            TaskScheduler.getInstance().context.startActivity(intent);
                            // Here isManualExit is set to false, while the default branch sets it
                            // to true. refreshPending is also cleared before the activity
                            // finishes.
                            MainActivity.isManualExit = false;
                            MainActivity mainActivity = ((ExitClickListener) action.payload).activity;
                            mainActivity.refreshPending = false;
                            mainActivity.finish();
                            break;
                        }
                        // Any other kind is treated as a plain exit, and its payload must be a
                        // MainActivity.
                        default: {
                            MainActivity.isManualExit = true;
                            ((CustomAlertDialog) action.target).dismiss();
                            ((MainActivity) action.payload).finish();
                            break;
                        }
                    }
                }
                break;
            }
            // Cancel dismisses for every kind. Kinds 3 and 4 also finish their activity without
            // calling its save method, and kind 12 clears refreshPending as the confirm path does.
            default: {
                ActionDispatcher action = this.dialog.actionHandler;
                if (action != null) {
                    switch (action.kind) {
                        case 2: {
                            ((CustomAlertDialog) action.target).dismiss();
                            break;
                        }
                        case 3: {
                            ((CustomAlertDialog) action.target).dismiss();
                            ((SetSpecialTimeIntervalActivity) action.payload).finish();
                            break;
                        }
                        case 4: {
                            ((CustomAlertDialog) action.target).dismiss();
                            ((SetTimeIntervalActivity) action.payload).finish();
                            break;
                        }
                        case 12: {
                            ((ExitClickListener) action.payload).activity.refreshPending = false;
                            ((CustomAlertDialog) action.target).dismiss();
                            break;
                        }
                        default: {
                            ((CustomAlertDialog) action.target).dismiss();
                            break;
                        }
                    }
                }
                break;
            }
        }
    }
}
