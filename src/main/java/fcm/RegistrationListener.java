package fcm;

import android.text.TextUtils;

import app.dialog.TaskScheduler;

import app.update.SwitchHandle;

import com.evsavex.base.BaseApplication;

import com.google.firebase.messaging.FirebaseMessaging;

import e8.d_2;
import e8.i_2;

import log.LogManager;

/**
 * Completion callback whose handling depends on taskType. Types 0 to 2 come from the int
 * constructor; the topic constructor always gives 3.
 */
public final class RegistrationListener implements d_2{

    public final int taskType;
    public final SwitchHandle fcmTask;

    @Override
    public void onComplete(i_2 task) {
        switch(taskType) {
            // Types 0 and 1 are handled identically: call task.i(), clear inProgress and remove
            // the task.
            case 0: {
                task.i();
                fcmTask.inProgress = false;
                TaskScheduler.getInstance().remove(fcmTask.taskId);
                break;
            }
            case 1: {
                task.i();
                fcmTask.inProgress = false;
                TaskScheduler.getInstance().remove(fcmTask.taskId);
                break;
            }

            case 2: {
                // When task.j() is true, a non-empty payload is subscribed to as a topic with a
                // type-3 listener. An empty payload sends task.h() as message 0x23d, which
                // FcmHandler.handleEvent stores and sends as the token.
                if (task.j()) {
                    fcmTask.inProgress = true;
                    LogManager.write("tk su");
                    String getTag = (String)task.h();
                    if (!TextUtils.isEmpty((String)fcmTask.payload)) {
                        String tic = (String)fcmTask.payload;
                        LogManager.write("tic:" + tic);
                        ((FirebaseMessaging)fcmTask.target).subscribeToTopic(tic).a(
                                new RegistrationListener(fcmTask, tic));
                    }
                    else {
                        BaseApplication.getSettingItemsController().settings.verbose = true;
                        getTag = (String)task.h();
                        TaskScheduler.getInstance().sendMessage(getTag,0x23d,0,0);
                    }
                    break;
                }

                fcmTask.inProgress = false;
                // A null task.g() is logged as "err". The authentication check ignores case.
                String getE = task.g() == null ? "err" : task.g().toString();
                LogManager.write("Registration failed1:" + getE);
                if (getE.toLowerCase().contains("authentication_failed")) {
                    BaseApplication.getSettingItemsController().settings.windowTitle = "Authentication Failed";
                }
                TaskScheduler.getInstance().remove(fcmTask.taskId);
                BaseApplication.getSettingItemsController().settings.verbose = false;
                break;
            }
            // Type 3 lands here. task.g() is dereferenced, so a null result throws
            // NullPointerException.
            default:{
                if (task.j()) {
                    LogManager.write("tic su");
                    fcmTask.inProgress = true;
                    BaseApplication.getSettingItemsController().settings.verbose = true;
                    break;
                }

                fcmTask.inProgress = false;
                task.g().toString();
                LogManager.write("Registration failed0:" + task.g());
                TaskScheduler.getInstance().remove(fcmTask.taskId);
                BaseApplication.getSettingItemsController().settings.verbose = false;

            }
        }
    }

    public RegistrationListener(SwitchHandle handle, int taskType) {
        this.taskType = taskType;
        this.fcmTask = handle;
    }

    /**
     * The topic argument is not stored; it only selects type 3.
     */
    public RegistrationListener(SwitchHandle handle, String topic) {
        this.taskType = 3;
        this.fcmTask = handle;
    }
}
