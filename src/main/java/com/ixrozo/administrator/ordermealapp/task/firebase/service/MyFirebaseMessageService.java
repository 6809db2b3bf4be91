/*
 * Receives Firebase Cloud Messaging intents, drops repeated deliveries by message ID, and routes
 * each message by its type to the callbacks overridden below. Those callbacks turn received
 * messages, deleted-message notices and new tokens into TaskScheduler messages, each kind with its
 * own code. handleIntent does not call the superclass, so it alone decides which of these
 * callbacks runs. A received message also sets the shared settings flag hasNewMessage before its
 * scheduler message is sent.
 */
package com.ixrozo.administrator.ordermealapp.task.firebase.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.MessagingAnalytics;
import com.google.firebase.messaging.RemoteMessage;

import app.dialog.TaskScheduler;

import java.util.ArrayDeque;

public class MyFirebaseMessageService extends FirebaseMessagingService {

    private static final int MAX_RECENT_MESSAGE = 10;
    /**
     * Static and so shared by every instance, it holds at most the last ten message IDs in arrival
     * order, with the oldest at the head.
     */
    public static final ArrayDeque<String> recentMessageIds = new ArrayDeque<>(MAX_RECENT_MESSAGE);

    @Override
    public final void handleIntent(Intent intent) {
        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action)
                || "com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equals(action)) {
            String messageId = intent.getStringExtra("google.message_id");
            // Messages with a null or empty ID skip the repeat check and go straight on to
            // dispatch by type.
            if (!TextUtils.isEmpty(messageId)) {
                // A repeat of any of the last ten IDs returns at once, so one delivery never
                // reaches the callbacks twice.
                if (recentMessageIds.contains(messageId)) {
                    return;
                } else {
                    // When ten IDs are already stored, an eleventh new ID first evicts the oldest
                    // one from the head and is then appended at the tail.
                    if (recentMessageIds.size() >= MAX_RECENT_MESSAGE) {
                        recentMessageIds.remove();
                    }
                    recentMessageIds.add(messageId);
                }
            }

            String messageType = intent.getStringExtra("message_type");
            // A missing type counts as an ordinary message; this also keeps null out of the string
            // switch below, which would throw on it.
            if (messageType == null) {
                messageType = "gcm";
            }

            switch (messageType) {
                case "gcm":
                    MessagingAnalytics.logNotificationReceived(intent);
                    Bundle extras = intent.getExtras();
                    if (extras == null) {
                        extras = new Bundle();
                    }
                    // The wake-lock key is removed so that it is not carried into the data of the
                    // RemoteMessage built from these extras.
                    extras.remove("androidx.content.wakelockid");

                    RemoteMessage remoteMessage = new RemoteMessage(extras);
                    onMessageReceived(remoteMessage);
                    break;
                case "deleted_messages":
                    onDeletedMessages();
                    break;
                case "send_event":
                    String messageIdForEvent = intent.getStringExtra("google.message_id");
                    onMessageSent(messageIdForEvent);
                    return;
                default:
            }
        } else if ("com.google.firebase.messaging.NEW_TOKEN".equals(action)) {
            String token = intent.getStringExtra("token");
            onNewToken(token);
        } else {
            String extrasKey = intent.getAction();
        }
    }


    @Override
    public final void onDeletedMessages() {
        super.onDeletedMessages();
        TaskScheduler.getInstance().sendMessage(null, 574, 0, 0);
    }

    @Override
    public final void onMessageReceived(RemoteMessage mRemoteMessage) {
        super.onMessageReceived(mRemoteMessage);
        // The flag is set before code 513 is sent, so it is already true by the time that message
        // is queued.
        BaseApplication.getSettingItemsController().settings.hasNewMessage = true;
        TaskScheduler.getInstance().sendMessage(null, 513, 1, 0);
    }

    @Override
    public final void onNewToken(String token) {
        super.onNewToken(token);
        // The new token string itself is the payload of code 573; the two integer arguments are
        // zero.
        TaskScheduler.getInstance().sendMessage(token, 573, 0, 0);
    }
}
