package app.send;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.widget.MailContent;

import app.data.holder.TaskData;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.fileinfo.FileInfo;
import app.prefs.StringResources;
import app.retry.RetryRequest;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.DeviceInfo;

import log.LogManager;
import mail.MailSendHandler;

/**
 * Sends the accept or reject reply of one order to the order's callback (by mail in the email work
 * modes) and completes with status 4 and the server's answer once the reply is through; any other
 * outcome completes with status 0.
 */
public final class MessageSendHandler implements TaskHandle {
    // address to send to instead of the order's callback address
    public String sendAddress;
    // show the outcome as a toast
    public boolean tipsShown;
    // write the outcome to the log
    public boolean recordHistory;
    public FileInfo params;
    public int taskId;
    public int parentId;
    public int requestTaskId;
    public TaskData result;

    @Override
    public String getName() {
        return "MsgSendHandle";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void start(int token, int parentId, Object data) {
        this.taskId = token;
        this.parentId = parentId;
        FileInfo info = params;
        if (info == null) {
            TaskScheduler.getInstance().remove(taskId);
            return;
        }
        // The order's callback address is used only with callback type 1; otherwise the reply
        // goes to the server url of the settings.
        String address = sendAddress;
        if (TextUtils.isEmpty(address) && info.titleSize == 1) {
            address = info.titleStyle;
        }
        String submit = TextUtils.isEmpty(info.nextContent) ? info.reasonText : info.nextContent;
        int mode = BaseApplication.getSettingItemsController().settings.workMode;
        if (mode == 3 || mode == 4) {
            // Mail orders are answered by mail to their sender, the part of the order's file name
            // before its format ("<orderNo>-<sender>-text.xml", see EmailTask.saveEmailFile).
            String[] parts = String.valueOf(info.fileName).split("-");
            MailSendHandler mail = new MailSendHandler();
            mail.content = new MailContent();
            mail.content.model = DeviceInfo.getDeviceId();
            mail.content.name = info.displayName;
            mail.content.key = info.acceptDate;
            mail.content.submit = submit;
            mail.content.subject = TaskScheduler.getInstance().context.getString(StringResources.fragment_pending_send_email_subtitle);
            mail.content.folder = parts.length > 2 ? StorageUtils.urlDecode(parts[parts.length - 2]) : address;
            requestTaskId = TaskScheduler.getInstance().createTask(mail, taskId, null);
            return;
        }
        requestTaskId = TaskScheduler.getInstance().createTask(RetryRequest.create(0, address, DeviceInfo.getDeviceId(),
                info.displayName, info.timeText, info.acceptDate, submit, 0), taskId, null);
    }

    @Override
    public void onReply(int token, Object value) {
        if (requestTaskId == token) {
            requestTaskId = 0;
            TaskData reply = (TaskData) value;
            result = new TaskData();
            // Code 1 (nothing to send to) and 2 (sent) both let the order go on.
            if (reply != null && reply.status > 0) {
                result.status = 4;
                result.payload = reply.payload;
            } else {
                result.status = 0;
                result.payload = "Send failure";
            }
            if (tipsShown) {
                Toast.makeText(TaskScheduler.getInstance().context, String.valueOf(result.payload), Toast.LENGTH_SHORT).show();
            }
            if (recordHistory) {
                LogManager.write("send " + params.displayName + ": " + result.status);
            }
            TaskScheduler.getInstance().remove(taskId);
        }
    }

    @Override
    public void onAbort(int token) {
    }

    @Override
    public boolean handleEvent(Object obj, int i, int i2, int i3) {
        return false;
    }

    @Override
    public boolean finish(int err) {
        TaskScheduler.getInstance().remove(requestTaskId);
        if (err > 0) {
            TaskScheduler.getInstance().complete(taskId, parentId, result);
        }
        requestTaskId = 0;
        taskId = 0;
        params = null;
        result = null;
        return true;
    }
}
