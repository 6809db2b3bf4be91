package sms.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.evsavex.base.BaseApplication;

import app.dialog.TaskScheduler;
import app.idle.IdleHandler;
import app.module.DateFormatter;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;
import log.LogManager;
import model.AccountInfo;

/**
 * Receives SMS: the text of each message goes through SmsOrderTask, and a saved order makes the
 * app look for its pending orders now (558).
 */
public final class SmsReceiver extends BroadcastReceiver implements ThreadResultListener {

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null || messages.length == 0) {
            return;
        }
        // A long SMS comes in parts from one sender; join them into one text
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            body.append(message.getMessageBody());
        }
        long time = messages[0].getTimestampMillis();
        AccountInfo info = new AccountInfo();
        info.title = messages[0].getOriginatingAddress();
        info.author = DateFormatter.format("yyyy-MM-dd", time);
        info.date = DateFormatter.format("HH:mm", time);
        info.content = body.toString();
        LogManager.write("[sms] from " + info.title);

        SmsOrderTask task = new SmsOrderTask();
        task.smsInfo = info;
        task.config = BaseApplication.getSettingItemsController().settings;
        task.orderNumbers = IdleHandler.getInstance().orderIds;
        task.context = context.getApplicationContext();
        TaskManager.getInstance().execute(task, this);
    }

    @Override
    public void onThreadResult(Object task, boolean success, int what, Object resultData) {
        if (success && what == 5) {
            TaskScheduler.getInstance().sendMessage(null, 558, 0, IdleHandler.getInstance().handlerId);
        } else {
            LogManager.write("[sms] no order: " + resultData);
        }
    }
}
