/*
 * Obtains a reason for an order, either picked automatically from settings or asked for through a
 * TimeInputHandle subtask, and returns it as a Notice. start chooses the path from reasonSource,
 * mode, the order status in the low bits of oFlag and the infoFlags bits. A prompt's answer
 * returns through onReply, which keeps a reason only for result codes 5 and 3. finish completes
 * with a Notice built from reasonType, reasonText and reasonDetail when a reason was found,
 * otherwise with null.
 */
package app.orderreply;

import android.text.TextUtils;

import app.config.AppConfig;
import app.data.holder.TaskData;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.dialog4.TimeInputHandle;
import app.notice.Notice;
import com.google.android.gms.internal.measurement.StorageUtils;
import log.LogManager;

public final class SelectReasonHandle implements TaskHandle {

    /**
     * subTaskId is the token of the prompt subtask and is 0 when none is pending.
     */
    public int taskId, requestCode, subTaskId;
    /**
     * reasonType is copied from the prompt's TaskData count and becomes the Notice level; the
     * automatic paths leave it unchanged.
     */
    public int reasonType;
    public int mode;
    /**
     * limitA and limitB are passed through unchanged to every TimeInputHandle created here.
     */
    public int limitA, limitB;
    public boolean hasReason;
    public String reasonText, reasonDetail;
    public String reasonSource;
    public String[] reasonOptions;
    public AppConfig settings;

    private static final String TAG = "SltRsnHandle";

    @Override
    public boolean handleEvent(Object value, int event, int intParam, int intParam2) {
        return false;
    }

    @Override
    public boolean finish(int err) {
        // Only a positive err reports a result; the fields are cleared either way.
        if(err > 0){
            if(hasReason){
                Notice notice = new Notice();
                notice.level = reasonType;
                notice.title = reasonText;
                notice.message = reasonDetail;
                TaskScheduler.getInstance().complete(taskId, requestCode, notice);
            }else{
                TaskScheduler.getInstance().complete(taskId, requestCode, null);
            }
        }
        LogManager.write("SltRsn quit:" + hasReason);
        reasonOptions = null;
        settings = null;
        // The settings reference is cleared, so start cannot be run again on this instance.
        taskId = subTaskId = 0;
        return true;
    }

    @Override
    public void onAbort(int typeFlag) {

    }

    @Override
    public void onReply(int requestCode, Object value) {
        if(subTaskId == requestCode){
            subTaskId = 0;
            // A null reply leaves hasReason as it was, but the task is still removed.
            if(value != null){
                TaskData data = (TaskData) value;
                // only results 5 and 3 carry a reason
                if ((reasonType = data.count) == 5 || reasonType == 3) {
                    reasonText = (String) data.payload;
                    reasonDetail = (String) data.extra;
                    hasReason = true;
                }else{
                    hasReason = false;
                }
            }
            TaskScheduler.getInstance().remove(taskId);
        }
    }

    @Override
    public void start(int token, int requestCode, Object oaram) {
        this.taskId = token;
        this.requestCode = requestCode;
        if(reasonSource != null){
            LogManager.write("SltRsn start");
            String message = reasonSource;
            String[] list;
            if(mode == 1){
                int orderFlags = settings.oFlag;
                // The order status is the low four bits of oFlag, so an oFlag of 0x23 gives status
                // 3.
                int orderStatus = orderFlags & 0xf;
                boolean cancelledOptionEnabled = (settings.infoFlags & 0x10) > 0;
                // Options supplied by the caller take precedence and are shown with a status of 0.
                if(reasonOptions != null){
                    TaskScheduler scheduler = TaskScheduler.getInstance();
                    TimeInputHandle handle = new TimeInputHandle(mode, 0, reasonOptions, message, limitA, limitB);
                    subTaskId = scheduler.createTask(handle, taskId, null);
                }else if(cancelledOptionEnabled){
                    String reason;
                    // Statuses 1, 2, 3, 7 and 8 resolve to "OK"; others take the first
                    // ';'-separated page-key entry, e.g. "Busy;Closed" gives StorageUtils.safeTrim("Busy").
                    if(orderStatus != 1 && orderStatus != 2 && orderStatus != 3 && orderStatus != 7 && orderStatus != 8){
                        reason = settings.getAcceptOptions();
                        if (reason != null) {
                            list = reason.split(";");
                            // An empty first entry falls back to "unknown reason".
                            reason = TextUtils.isEmpty(list[0]) ? "unknown reason" : StorageUtils.safeTrim(list[0]);
                        }else{
                            reason = "unknown reason";
                        }
                    }else{
                        reason = "OK";
                    }
                    reasonText = reason;
                    hasReason = true;
                    // No prompt is created, so the task is removed directly and finish reports the
                    // chosen reason.
                    TaskScheduler.getInstance().remove(taskId);
                }else{
                    String reason = settings.getAcceptOptions();
                    // The accept options are offered only for statuses 0, 2 and 8 when options
                    // exist; otherwise the prompt gets a null list with the real status.
                    list = (orderStatus != 0 && orderStatus != 2 && orderStatus != 8) || reason == null ? null : reason.split(";");
                    TaskScheduler scheduler = TaskScheduler.getInstance();
                    TimeInputHandle handle = new TimeInputHandle(mode, orderStatus, list, message, limitA, limitB);
                    subTaskId = scheduler.createTask(handle, taskId, null);
                }
            }else{
                // Bit 0x20 of infoFlags answers automatically with the first reject option,
                // trimmed.
                if((settings.infoFlags & 0x20) > 0){
                    reasonText = StorageUtils.safeTrim(settings.getRejectOptions().split(";")[0]);
                    hasReason = true;
                    TaskScheduler.getInstance().remove(taskId);
                }else{
                    String reason = settings.getRejectOptions();
                    // Every ';'-separated reject option is offered in the prompt, with a status of
                    // 0.
                    list = reason.split(";");
                    TaskScheduler scheduler = TaskScheduler.getInstance();
                    TimeInputHandle handle = new TimeInputHandle(mode, 0, list, message, limitA, limitB);
                    subTaskId = scheduler.createTask(handle, taskId, null);
                }
            }
        }else{
            // Without a source no reason is asked for, and the task ends at once.
            hasReason = false;
            TaskScheduler.getInstance().remove(taskId);
        }
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
