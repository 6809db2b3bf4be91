/*
 * Runs one print job as a scheduler task: getInstance captures the config, and start builds a
 * PrintBaseModel from the captured page list and settings, opens the printer and starts the model,
 * which then reports progress through onModelResult. Waits and status polls run as delayed timers
 * whose ids are kept in fields, and onAbort matches a fired id either to resume the model or to
 * re-check the printer. finish cancels both timers, clears the singleton slot, optionally notifies
 * the parent with the success flag and stops the model.
 */
package com.evsavex.gcprint;

import a.g.j.f;

import app.listener.ModelResultListener;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;

import com.evsavex.gcprint.model.PrintBaseModel;
import com.evsavex.gcprint.type.PrintConfig;
import com.evsavex.gcprint.type.PrintInfo;
import log.LogManager;

import java.util.List;
import java.util.Locale;

/**
 * Singleton print handler. start, onModelResult and onAbort together move one print job from
 * start to finish.
 */
public class BasePrintHandle implements TaskHandle, ModelResultListener {
    private static final String TAG = "BasePrintHandle";
    /**
     * Holds the active job and is cleared only in finish, so a new handle can be created once the
     * previous job has finished.
     */
    private static BasePrintHandle client = null;

    private final boolean isSupportArab;
    private PrintBaseModel mPrintBaseModel;
    private int mCheckPrintStatusTimerId;
    private int mWaitTimerId;
    private int myHandlerId;
    private int parentHandlerId;
    private boolean isAutoRecycleBitmap;

    private int mPrintPageType = 0;
    private List<PrintInfo> mPrintInfoList;
    private int fontType;
    private int printSpeed = 0;
    private int printDensity = 0;
    private int defaultFontSize = 0;

    private int alignMidType = 0;
    private int alignRightType = 0;
    private int languageSupportType = 0;
    private int languageArabicPrintMode = 0;

    private int textBitmapBrightness = 0;
    private Object systemFontType = null;
    private String imageIntelParam = null;

    private boolean mIsEnlarge = false;
    private int mEnlargeMode = 0;
    private boolean isPrintSuccessful = false;

    /**
     * Counts consecutive "finished" readings from the status poll and is reset to 0 whenever the
     * printer reports not finished.
     */
    private int mCheckTimes = 0;

    private BasePrintHandle(PrintConfig builder, boolean isAutoRecycle) {
        isSupportArab = f.b(Locale.getDefault()) == 1;
        if (builder != null) {
            this.fontType = builder.getFontType();
            this.printSpeed = builder.getPrintSpeed();
            this.printDensity = builder.getPrintDensity();
            this.alignMidType = builder.getAlignMidType();
            this.alignRightType = builder.getAlignRightType();
            this.languageSupportType = builder.getLanguageSupportType();
            this.languageArabicPrintMode = builder.getLanguageArabicPrintMode();
            this.textBitmapBrightness = builder.getTextBitmapBrightness();
            this.systemFontType = builder.getSystemFontType();
            this.imageIntelParam = builder.getImageIntelParam();
            this.mIsEnlarge = builder.isEnlarge();
            this.mEnlargeMode = builder.getEnlargeMode();
            this.defaultFontSize = builder.getDefaultFontSize();
            this.mPrintInfoList = (List<PrintInfo>) builder.getPrintData();
            this.isAutoRecycleBitmap = isAutoRecycle;
            this.mPrintPageType = builder.getPrintPageType();
            builder.onUnit();
        }
    }

    /**
     * Returns a new handle only when no job is active; while one exists the call returns null
     * rather than the existing instance, so callers must check for null. A null builder gives a
     * handle with no page list, and start then ends that job at once.
     */
    public static BasePrintHandle getInstance(PrintConfig builder, boolean isAutoRecycle) {
        if (client == null) {
            synchronized (BasePrintHandle.class) {
                if (client == null) {
                    client = new BasePrintHandle(builder, isAutoRecycle);
                    return client;
                }
            }
        }
        return null;
    }

    private void sendPrintStatusSig(int arg2) {
        // Forwards a model status code to the parent handler as message 257, with this handler's
        // id as the sender.
        TaskScheduler.getInstance().sendMessage(arg2, 257, myHandlerId, this.parentHandlerId);
    }

    @Override
    public void start(int handlerId, int pHandlerId, Object obj) {
        myHandlerId = handlerId;
        this.parentHandlerId = pHandlerId;
        // With no pages the job counts as successful, and the handler is removed without creating
        // a model.
        if (mPrintInfoList == null || mPrintInfoList.size() < 1) {
            LogManager.write(" no content for print");
            isPrintSuccessful = true;
            TaskScheduler.getInstance().remove(myHandlerId);
            return;
        }
        mPrintBaseModel = new PrintBaseModel(this, 0, mPrintInfoList, mPrintPageType, isSupportArab, isAutoRecycleBitmap);
        mPrintBaseModel.setPrintParam(fontType, defaultFontSize, printSpeed, printDensity,
                alignMidType, alignRightType, languageSupportType, languageArabicPrintMode,
                textBitmapBrightness, systemFontType, mIsEnlarge, mEnlargeMode, imageIntelParam);
        mPrintBaseModel.openPrinter();
        // If the model fails to start, the handler is removed while isPrintSuccessful is still
        // false.
        if (!mPrintBaseModel.startModel()) {
            TaskScheduler.getInstance().remove(myHandlerId);
        }
    }

    @Override
    public boolean finish(int isNotif) {
        // Both timer ids are cancelled and cleared, so a late onAbort cannot
        // match the old ids.
        TaskScheduler.getInstance().resetTask(mCheckPrintStatusTimerId);
        TaskScheduler.getInstance().resetTask(mWaitTimerId);
        mCheckPrintStatusTimerId = mWaitTimerId = 0;
        client = null;
        // Completion, carrying isPrintSuccessful, is reported to the parent only when isNotif is
        // positive.
        if (isNotif > 0) {
            TaskScheduler.getInstance().complete(myHandlerId, parentHandlerId, isPrintSuccessful);
        }
        if (mPrintBaseModel != null) {
            mPrintBaseModel.stopModel();
        }

        systemFontType = null;
        mPrintBaseModel = null;
        mPrintInfoList = null;
        myHandlerId = 0;
        return true;
    }

    @Override
    public void onReply(int handlerId, Object obj) {

    }

    @Override
    public int getToken() {
        return myHandlerId;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public boolean handleEvent(Object obj, int arg0, int arg1, int arg2) {
        return false;
    }

    @Override
    public void onModelResult(int modelId, boolean ret, int errorType, Object errorDes, String type) {
        // When ret is true, errorType 3 marks success and falls through to remove, 4 schedules a
        // 10 ms wait that onAbort resumes, and any other type is forwarded as status while the job
        // continues. When ret is false, errorType 3 starts a 1 s status poll, and every other
        // failure removes the handler without success.
        if (ret) {
            switch (errorType) {
                case 3:
                    isPrintSuccessful = true;
                    break;
                case 4:
                    mWaitTimerId = TaskScheduler.getInstance().sendDelayed(10L, mWaitTimerId, myHandlerId);
                    return;
                default:
                    sendPrintStatusSig(errorType);
                    return;
            }
        } else if (errorType == 3) {
            mCheckTimes = 0;
            mCheckPrintStatusTimerId = TaskScheduler.getInstance().sendDelayed(1000L, mCheckPrintStatusTimerId, myHandlerId);
            return;
        }
        TaskScheduler.getInstance().remove(myHandlerId);
    }

    @Override
    public void onAbort(int timerId) {
        // On the wait timer, continueModel is retried every 10 ms until it returns true.
        if (mWaitTimerId == timerId) {
            mWaitTimerId = 0;
            if (mPrintBaseModel != null) {
                if (!mPrintBaseModel.continueModel()) {
                    mWaitTimerId = TaskScheduler.getInstance().sendDelayed(10L, mWaitTimerId, myHandlerId);
                }
            }
        } else if (mCheckPrintStatusTimerId == timerId) {
            mCheckPrintStatusTimerId = 0;
            if (mPrintBaseModel != null) {
                if (!mPrintBaseModel.isPrinterFinish()) {
                    mCheckTimes = 0;
                    mCheckPrintStatusTimerId = TaskScheduler.getInstance().sendDelayed(1000L, mCheckPrintStatusTimerId, myHandlerId);
                    return;
                }
                // printer reports finished: confirm a few more times before treating the job as done
                if (mCheckTimes <= 3) {
                    // For example, the first finished reading moves mCheckTimes from 0 to 1, and
                    // three more 500 ms polls take it to 4. The next reading fails the check, so
                    // success needs five finished readings in a row, and any unfinished one
                    // restarts the 1 s poll.
                    mCheckTimes++;
                    mCheckPrintStatusTimerId = TaskScheduler.getInstance().sendDelayed(500L, mCheckPrintStatusTimerId, myHandlerId);
                    return;
                }
            }
            // This line is also reached when the model is already gone, and the job is then marked
            // successful.
            isPrintSuccessful = true;
            TaskScheduler.getInstance().remove(myHandlerId);
        }
    }
}
