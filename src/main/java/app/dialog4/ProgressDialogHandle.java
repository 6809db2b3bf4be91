/*
 * One class serves two dialog kinds, fixed by the constructor's kind value. For kind 0, start
 * launches a display activity through an Intent with the data, background index, title colour and
 * layout flag, and stores the launch id in pendingId. Its reply becomes resultCode, which finish
 * passes on. For any other kind, start launches a progress-bar activity with an ImageInfo2, stores
 * the launch id in resultCode, and matches replies against that field. handleEvent keeps the
 * callback behind a WeakReference, and for the progress kind it forwards text updates to it.
 * finish notifies the callback (success for kind 0, failure otherwise) and completes the request
 * only when its argument is positive.
 */
package app.dialog4;

import android.content.Intent;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.dialog.task.GcDisplayDialog;
import com.evsavex.gcdialog.dialog.task.ProgressBarDialog;

import java.lang.ref.WeakReference;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.print.data.ImageInfo2;
import widgetutil.TaskCallback;

/**
 * Kind 0 shows a display dialog, any other kind shows a progress bar dialog.
 */
public final class ProgressDialogHandle implements TaskHandle {
    public int requestId;
    public int flags;
    /**
     * Held weakly, so every use checks get() for null before calling.
     */
    public WeakReference<TaskCallback> callback;
    /**
     * For kind 0 this is the dialog's reply code. For other kinds it holds the launched dialog's
     * id, which onReply compares against.
     */
    public int resultCode;
    /**
     * Kind 0 stores the launched display dialog's id here. Other kinds only read it, as the align
     * value of the progress parameters.
     */
    public int pendingId;
    public String data;
    public final int kind;

    public ProgressDialogHandle(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onReply(int i, Object result) {
        switch (this.kind) {
            case 0:
                // Only the display dialog's own reply is handled. Any other code is ignored.
                if (this.pendingId == i) {
                    this.pendingId = 0;
                    this.callback = null;
                    // A missing or negative reply falls back to 4: null gives 4, -2 gives 4, and 5
                    // stays 5.
                    this.resultCode = 4;
                    if (result != null) {
                        this.resultCode = (Integer) result;
                        if (this.resultCode < 0) {
                            this.resultCode = 4;
                        }
                    }
                    // Removing the request from the scheduler ends the dialog's task after the
                    // result is recorded.
                    TaskScheduler.getInstance().remove(this.requestId);
                }
                return;
            default:
                // For this kind, resultCode still holds the launch id set in start.
                if (this.resultCode == i) {
                    this.resultCode = 0;
                    this.callback = null;
                    TaskScheduler.getInstance().remove(this.requestId);
                }
                return;
        }
    }

    @Override
    public final String getName() {
        switch (this.kind) {
            case 0:
                return "DpDgHandle";
            default:
                return "ProgressBarDialogHandle";
        }
    }

    @Override
    public final int getToken() {
        switch (this.kind) {
            case 0:
                return this.requestId;
            default:
                return this.requestId;
        }
    }

    @Override
    public final void start(int requestId, int flags, Object result) {
        switch (this.kind) {
            case 0: {
                this.requestId = requestId;
                this.flags = flags;
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("data", this.data);
                // The display dialog gets its background index, title colour and layout choice
                // from the shared settings controller when it is launched.
                intent.putExtra("type", BaseApplication.getSettingItemsController().settings.getBackgroundIndex());
                intent.putExtra("titleColor", BaseApplication.getSettingItemsController().theme.themeColor);
                intent.putExtra("useXmlLayout", BaseApplication.getSettingItemsController().settings.useXmlLayout());
                this.pendingId = TaskScheduler.getInstance().startActivityWithId(this.requestId, intent, GcDisplayDialog.class);
                return;
            }
            default: {
                this.requestId = requestId;
                this.flags = flags;
                int titleColor = BaseApplication.getSettingItemsController().theme.themeColor;
                ImageInfo2 imageInfo2 = new ImageInfo2();
                imageInfo2.info = this.data;
                imageInfo2.width = titleColor;
                // Whatever pendingId holds at launch time is passed through as align, since this
                // branch never assigns pendingId.
                imageInfo2.align = this.pendingId;
                Intent intent = new Intent();
                intent.putExtra("params", imageInfo2);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The launch id goes into resultCode, which is the field onReply and finish check
                // for this kind.
                this.resultCode = TaskScheduler.getInstance().startActivityWithId(this.requestId, intent, ProgressBarDialog.class);
                return;
            }
        }
    }

    @Override
    public final void onAbort(int i) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public final boolean finish(int i) {
        switch (this.kind) {
            case 0:
                if (this.callback != null) {
                    TaskCallback taskCallback = this.callback.get();
                    if (taskCallback != null) {
                        taskCallback.onTaskSuccess(0, 0, null);
                    }
                    this.callback = null;
                }
                this.pendingId = 0;
                // Completion is reported only for a positive argument, but the callback and ids
                // are cleared in every case.
                if (i > 0) {
                    TaskScheduler.getInstance().complete(this.requestId, this.flags, Integer.valueOf(this.resultCode));
                }
                this.requestId = 0;
                return true;
            default:
                if (this.callback != null) {
                    TaskCallback taskCallback = this.callback.get();
                    if (taskCallback != null) {
                        // The progress kind always reports failure to its callback on finish,
                        // while the display kind reports success.
                        taskCallback.onTaskFail(0, 0, null);
                    }
                    this.callback = null;
                }
                this.resultCode = 0;
                if (i > 0) {
                    // The progress kind completes with a null result, unlike kind 0, which passes
                    // resultCode.
                    TaskScheduler.getInstance().complete(this.requestId, this.flags, null);
                }
                this.requestId = 0;
                return true;
        }
    }

    @Override
    public final boolean handleEvent(Object object, int i, int n, int n2) {
        switch (this.kind) {
            case 0: {
                boolean bl3;
                // Kind 0 handles only event 5 (set or clear the callback) and returns false for
                // everything else.
                if (i == 5) {
                    if (object != null) {
                        this.callback = new WeakReference<>((TaskCallback) object);
                    } else {
                        this.callback = null;
                    }
                    bl3 = true;
                } else {
                    bl3 = false;
                }
                return bl3;
            }
            default: {
                String text = null;
                boolean handled = true;
                // Event 5 swaps the callback. Event 6 is a progress update. Any other event is
                // reported as not handled.
                if (i == 5) {
                    if (object != null) {
                        this.callback = new WeakReference<>((TaskCallback) object);
                    } else {
                        this.callback = null;
                    }
                } else if (i == 6) {
                    // Only a sub-code of 1 is forwarded, but event 6 still returns true for other
                    // sub-codes.
                    if (n2 == 1) {
                        String newText = (String) object;
                        // A null or empty string is passed on as null text, and n is passed as the
                        // callback's second argument.
                        if (newText != null && newText.length() > 0) {
                            text = newText;
                        }
                        if (this.callback != null) {
                            TaskCallback taskCallback = this.callback.get();
                            if (taskCallback != null) {
                                taskCallback.onTaskSuccess(0, n, text);
                            }
                        }
                    }
                } else {
                    handled = false;
                }
                return handled;
            }
        }
    }
}
