/*
 * Completion callbacks for Firebase messaging tasks, each tied to a SwitchHandle whose inProgress
 * flag and scheduler task it updates. The taskType fixed at construction picks the handling. Types
 * 0 and 1 finish the handle, type 2 handles a token request, and the topic constructor makes type
 * 3 for a topic subscription. Successful results set inProgress to true. Failures clear it, set
 * the settings verbose flag to false and remove the handle's task from TaskScheduler.
 */
package fcm;

import android.text.TextUtils;

import app.dialog.TaskScheduler;

import app.update.SwitchHandle;

import com.evsavex.base.BaseApplication;

import com.google.firebase.messaging.FirebaseMessaging;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import log.LogManager;

public final class RegistrationListener implements OnCompleteListener {

    /**
     * The value 2, and any value other than 0 or 1, reaches the default branch.
     */
    public final int taskType;
    public final SwitchHandle fcmTask;

    @Override
    public void onComplete(Task task) {
        switch(taskType) {
            // Types 0 and 1 are handled identically: call task.isComplete(), clear inProgress and remove
            // the task.
            case 0: {
                task.isComplete();
                fcmTask.inProgress = false;
                TaskScheduler.getInstance().remove(fcmTask.taskId);
                break;
            }
            case 1: {
                task.isComplete();
                fcmTask.inProgress = false;
                TaskScheduler.getInstance().remove(fcmTask.taskId);
                break;
            }

            case 2: {
                // When task.isSuccessful() is true, a non-empty payload is subscribed to as a topic with a
                // type-3 listener. An empty payload sends task.getResult() as message 0x23d, which
                // FcmHandler.handleEvent stores and sends as the token.
                if (task.isSuccessful()) {
                    fcmTask.inProgress = true;
                    LogManager.write("tk su");
                    // The result must be a String, and the cast fails otherwise. In the
                    // empty-payload branch it is read again before being sent.
                    String getTag = (String)task.getResult();
                    // The payload must be a String or null, since the cast runs before the
                    // emptiness test.
                    if (!TextUtils.isEmpty((String)fcmTask.payload)) {
                        String tic = (String)fcmTask.payload;
                        LogManager.write("tic:" + tic);
                        ((FirebaseMessaging)fcmTask.target).subscribeToTopic(tic).addOnCompleteListener(
                                new RegistrationListener(fcmTask, tic));
                    }
                    else {
                        BaseApplication.getSettingItemsController().settings.verbose = true;
                        getTag = (String)task.getResult();
                        TaskScheduler.getInstance().sendMessage(getTag,0x23d,0,0);
                    }
                    break;
                }

                fcmTask.inProgress = false;
                // A null task.getException() is logged as "err". The authentication check ignores case.
                String getE = task.getException() == null ? "err" : task.getException().toString();
                LogManager.write("Registration failed1:" + getE);
                if (getE.toLowerCase().contains("authentication_failed")) {
                    BaseApplication.getSettingItemsController().settings.windowTitle = "Authentication Failed";
                }
                TaskScheduler.getInstance().remove(fcmTask.taskId);
                BaseApplication.getSettingItemsController().settings.verbose = false;
                break;
            }
            // Type 3 lands here. task.getException() is dereferenced, so a null result throws
            // NullPointerException.
            default:{
                if (task.isSuccessful()) {
                    LogManager.write("tic su");
                    fcmTask.inProgress = true;
                    BaseApplication.getSettingItemsController().settings.verbose = true;
                    break;
                }

                fcmTask.inProgress = false;
                task.getException().toString();
                LogManager.write("Registration failed0:" + task.getException());
                TaskScheduler.getInstance().remove(fcmTask.taskId);
                BaseApplication.getSettingItemsController().settings.verbose = false;

            }
        }
    }

    /**
     * The handle is shared, not copied, so the flags set here are visible to whoever holds the
     * handle.
     */
    public RegistrationListener(SwitchHandle handle, int taskType) {
        this.taskType = taskType;
        this.fcmTask = handle;
    }

    /**
     * The topic argument is not stored. This constructor only fixes the type at 3.
     */
    public RegistrationListener(SwitchHandle handle, String topic) {
        this.taskType = 3;
        this.fcmTask = handle;
    }
}
