/*
 * Task handle that opens ShowDetailedTextOrderActivity for one order and then relays messages
 * between that activity, the scheduler and an optional weakly held TaskCallback. start builds the
 * launch intent from the order data and current settings and keeps the returned id in pendingId;
 * handleEvent compares arg1 with pendingId, sessionId or handleId to decide which messages belong
 * to this task. onReply and a zero result end the task, and finish reports failure to a still-live
 * listener, completes the task when asked and clears the order fields, so the same instance cannot
 * show the order again.
 */
package app.orderdetail;

import android.content.Intent;
import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.ixrozo.administrator.ordermealapp.task.ui.text.ShowDetailedTextOrderActivity;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.data.holder.TaskData;
import app.notice.DataItem;
import widgetutil.TaskCallback;

import java.lang.ref.WeakReference;

public final class DetailedTextOrderHandle implements TaskHandle {
    public final int showBtnFlag;
    public final boolean showReprintBtn;

    public final String showBtnLabel;
    public final int stepColor;

    public String orderNumber;
    public String orderData;

    public int sessionId;
    public int handleId;

    public int pendingId;
    /**
     * Held weakly so the handle does not keep the listener alive; once it is collected, every
     * callback below is silently skipped.
     */
    public WeakReference<TaskCallback> listenerRef;

    public DetailedTextOrderHandle(String orderData, String orderNumber, int showBtnFlag,
                                   boolean showReprintBtn, String showBtnLabel, int stepColor) {
        this.orderData = orderData;
        // The stored order number is the result of decodeOrderKey on the given number and the
        // order data, not the raw argument.
        this.orderNumber = StorageUtils.decodeOrderKey(orderNumber, orderData);
        this.showBtnFlag = showBtnFlag;
        this.showReprintBtn = showReprintBtn;
        this.showBtnLabel = showBtnLabel;
        this.stepColor = stepColor;
    }

    @Override
    public void onReply(int token, Object result) {
        // Only a reply to the activity launch ends the task; other tokens are ignored.
        if (pendingId == token) {
            TaskScheduler.getInstance().remove(handleId);
            this.listenerRef = null;
        }
    }

    @Override
    public String getName() {
        return "SwDtTtOdHandle";
    }

    @Override
    public int getToken() {
        return handleId;
    }

    @Override
    public void start(int mainTaskId, int subTaskId, Object param) {
        this.handleId = mainTaskId;
        this.sessionId = subTaskId;
        // With no order data the task is removed without launching anything.
        if (this.orderData != null) {
            int paperCtrl = BaseApplication.getSettingItemsController().theme.themeColor;
            // The screenLight extra mirrors settings.loopMusic.
            int autoLock = BaseApplication.getSettingItemsController().settings.loopMusic ? 1 : 0;
            int isShow = BaseApplication.getSettingItemsController().settings.getShowType();
            boolean useXml = BaseApplication.getSettingItemsController().settings.useXmlLayout();
            String orderData = this.orderData;

            Intent intent = new Intent();
            intent.putExtra("data", orderData);
            intent.putExtra("color", paperCtrl);

            intent.putExtra("showBtn", showBtnFlag);
            intent.putExtra("showBtnLabel", showBtnLabel);
            intent.putExtra("stepColor", stepColor);
            intent.putExtra("isShowReprintBtn", showReprintBtn);
            
            intent.putExtra("screenLight", autoLock == 1);
            intent.putExtra("useXmlLayout", useXml);

            // An empty or null order number is left out, so the activity sees the extra as absent.
            if (!TextUtils.isEmpty(this.orderNumber)) {
                intent.putExtra("orderNumber", this.orderNumber);
            }

            intent.putExtra("type", isShow);
            // FLAG_ACTIVITY_NEW_TASK
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The launch id becomes pendingId, which onReply and message 517 match against.
            this.pendingId = TaskScheduler.getInstance().startActivityWithId(this.handleId, intent, ShowDetailedTextOrderActivity.class);
        } else {
            TaskScheduler.getInstance().remove(this.handleId);
        }
    }

    @Override
    public void onAbort(int token) {
    }

    @Override
    public boolean finish(int mainTaskId) {
        TaskCallback callback;
        WeakReference<TaskCallback> weakReference = this.listenerRef;
        // A listener still alive at finish gets onTaskFail(0, 0, null).
        if (weakReference != null && (callback = weakReference.get()) != null) {
            callback.onTaskFail(0, 0, null);
        }
        this.listenerRef = null;
        this.pendingId = 0;
        // The scheduler is told of completion with result 0 only for a positive mainTaskId.
        if (mainTaskId > 0) {
            TaskScheduler.getInstance().complete(this.handleId, this.sessionId, 0);
        }
        this.orderData = null;
        this.orderNumber = null;
        this.handleId = 0;
        return true;
    }

    @Override
    public boolean handleEvent(Object payload, int what, int arg1, int arg2) {
        TaskCallback callback2;
        if (what == 517) {
            // Message 517 is routed by arg1: the launch id carries a result code, the session id
            // carries data for the listener.
            if (arg1 == this.pendingId) {
                Integer num = (Integer) payload;
                // payload must be a non-null Integer; zero ends the task, any other value is forwarded
                // as 529.
                if (num != 0) {
                    TaskScheduler.getInstance().sendMessage(num, 529, this.handleId, this.sessionId);
                } else {
                    TaskScheduler.getInstance().remove(this.handleId);
                }
            } else if (arg1 == this.sessionId) {
                WeakReference<TaskCallback> weakReference = this.listenerRef;
                if (weakReference != null) {
                    TaskCallback callback = weakReference.get();
                    if (callback != null) {
                        callback.onTaskSuccess(0, 1, payload);
                    }
                }
            }
        } else if (what == 577) {
            // Message 577 reaches the listener only when addressed to this handle and carrying a
            // payload.
            if (arg1 == this.handleId && payload != null) {
                WeakReference<TaskCallback> weakReference2 = this.listenerRef;
                if (weakReference2 != null && (callback2 = weakReference2.get()) != null) {
                    callback2.onTaskSuccess(0, 1, payload);
                }
            }
        } else if (what == 5) {
            // Register or clear the result listener
            if (payload != null) {
                this.listenerRef = new WeakReference<>((TaskCallback) payload);
            } else {
                this.listenerRef = null;
            }
        } else if (what == 6) {
            // Copy the nested holders into a detail item, clearing them as they are read
            TaskData dataHolder = (TaskData) payload;
            if (dataHolder != null) {
                DataItem item = new DataItem();
                // The extra holder supplies the text fields plus count, status and note; note must
                // be an Integer.
                TaskData stringHolder = (TaskData) dataHolder.extra;
                if (stringHolder != null) {
                    item.orderText = (String) stringHolder.payload;
                    item.replyData = (String) stringHolder.extra;

                    item.replyType = stringHolder.count;
                    item.logoIndex = stringHolder.status;

                    item.itemIndex = (Integer) stringHolder.note;

                    // Holder references are dropped after reading so the payload objects are not
                    // kept alive by the holders.
                    stringHolder.extra = null;
                    stringHolder.payload = null;
                }
                TaskData stringHolder2 = (TaskData) dataHolder.payload;
                if (stringHolder2 != null) {
                    item.orderId = (String) stringHolder2.payload;
                    item.itemList = (String) stringHolder2.extra;

                    stringHolder2.extra = null;
                    stringHolder2.payload = null;
                }
                dataHolder.extra = null;
                dataHolder.payload = null;
                item.orderNumber = this.orderNumber;
                // The note holder supplies the reply fields and, unlike the other two holders, is
                // left untouched.
                TaskData reference = (TaskData) dataHolder.note;
                if (reference != null) {
                    item.replyTime = (String) reference.payload;
                    item.replyMessage = (String) reference.extra;
                    item.replyStatus = reference.count;
                }
                // The finished item goes out as message 530 addressed with this task's handle and
                // session ids.
                TaskScheduler.getInstance().sendMessage(item, 530, this.handleId, this.sessionId);
            }
        } else {
            // Unrecognised message codes return false; every handled branch returns true.
            return false;
        }

        return true;
    }
}
