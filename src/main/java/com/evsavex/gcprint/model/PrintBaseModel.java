/*
 * Runs a print job over a list of PrintInfo items on the printer library. setPrintParam stores the
 * settings, openPrinter builds and configures the library from them, and startModel resets the
 * position and calls continueModel. continueModel launches PrintGcFontThread or PrintSysFontThread
 * through TaskManager. Workers report back through onThreadResult with the step and item index to
 * resume from, and the model keeps those for the next continueModel. Printer messages arrive on a
 * main-looper Handler and are turned into listener results. Completion is reported only once the
 * worker has sent its finish step and the printer has sent message 0. stopModel cancels both
 * tasks, frees the printer and drops every shared reference.
 */
package com.evsavex.gcprint.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.listener.ModelResultListener;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;
import app.task3.BackgroundTask;

import com.evsavex.gcprint.type.PrintInfo;
import com.evsavex.gcprinter.GCAndroidPrint;
import com.evsavex.gcprinter.GCThreadListener;

import log.LogManager;

import java.util.List;

@SuppressWarnings("unchecked")
public class PrintBaseModel implements ThreadResultListener {

	/**
	 * Cast from Object in the constructor and handed to each worker, which reads items from
	 * printInfoIndex onward.
	 */
	private List<PrintInfo> printInfoList;
    private ModelResultListener modelResult;
	private int mType;
    private int printSpeed;
    private int printDensity;
    private int defaultFontSize;
	/**
	 * Index of the first item the next worker starts at, taken from the Integer results of
	 * onThreadResult.
	 */
	private int printInfoIndex;
	/**
	 * TaskManager handle of the current worker; onThreadResult ignores callbacks from any other
	 * handle, so results from a cancelled worker are dropped.
	 */
	private Object objThread;
	private boolean isAutoWalkingPaper;
    private boolean isAutoRecycleBitmap;
	private BackgroundTask printBaseThread;
	private boolean isSupportArab;
    private int printAlignMidType = 0;
    private int printAlignRightType = 0;
    private int languageSupportType = 0;
    private int languageArabicPrintMode = 0;
    private int textBitmapBrightness = 0;
	/**
	 * 0 检查后开始打印 1 发送打印到下一条 2 发送打印到结尾 3 打印结束,并确认有打印完的消息
	 */
	static final int PRN_STEP_PRINT_NEW = 0;
	static final int PRN_STEP_WAIT_NEXT = 1;
	static final int PRN_STEP_WAIT_LAST = 2;
	static final int PRN_STEP_FINISH = 3;
    /**
     * PRN_STEP value the next worker starts in; set from the result of the previous worker.
     */
    private int printStep;
    /**
     * Passed through to PrintSysFontThread, which casts it to Typeface.
     */
    private Object systemFontType;

	private GCAndroidPrint mGcAndroidPrint;

	/**
	 * Registered with the printer in openPrinter. Codes 1, 2 and 3 become successful results with
	 * steps WAIT_NEXT, WAIT_LAST and PRINT_NEW. Code 0 marks the printer as done. Any other code
	 * goes to the listener as a failure, with the code as its result.
	 */
	private Handler mPrintHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {

			int action = msg.what;

            LogManager.write(" msg=" + action +",f=" + isFinishData);

			if (action == 1) {
				onModelResult(true, PRN_STEP_WAIT_NEXT);
			} else if (action == 2) {
				onModelResult(true, PRN_STEP_WAIT_LAST);
			} else if (action == 3) {
				onModelResult(true, PRN_STEP_PRINT_NEW);
			} else if (action == 0) {
                // If the worker has not yet reported PRN_STEP_FINISH, only the flag is set here,
                // and onThreadResult reports the finish when that step arrives.
                hasFinishPrint = true;
                if (isFinishData) {
                    onModelResult(true, PRN_STEP_FINISH);
                }

			} else {
                onModelResult(false, action);
            }

		}
	};
	private boolean hasFinishPrint = false;
    private boolean isFinishData;
    /**
     * Handle of the runnable the printer library asked to start; each new request cancels the
     * previous one.
     */
    private Object objPrintThread;
    private int fontType;
    private boolean mIsEnlarge = false;
    private int mEnlargeMode = 0;
    private String mImageIntelParam;

    /**
     * Walking mode 0 or 2 turns on automatic paper feed, which workers use on the last item. Any
     * other value leaves it off.
     */
    public PrintBaseModel(ModelResultListener modelResult, int type,
                          Object printInfoList, int printWalkingMode, boolean isSupportArab,
                          boolean isAutoRecycleBitmap) {

		mType = type;
		this.modelResult = modelResult;
		this.isSupportArab = isSupportArab;
		this.printInfoList = (List<PrintInfo>) printInfoList;
		this.isAutoRecycleBitmap = isAutoRecycleBitmap;
		if (printWalkingMode == 0
				|| printWalkingMode == 2) {
			isAutoWalkingPaper = true;
		}
	}

    /**
     * Returns at once if the printer is already closed. When GcPrnErrCount(-1) is positive, it
     * logs error kinds 1 to 3 with the count from GcPrnErrCount(0). It then frees the library and
     * detaches the handler.
     */
    private void closePrinter() {

        LogManager.write(" closePrinter");
        if (mGcAndroidPrint == null) {
            return;
        }

        int printStat = mGcAndroidPrint.GcPrnErrCount(-1);
        if (printStat > 0) {
            int ret = mGcAndroidPrint.GcPrnErrCount(1);
            if (ret > 0) {
                LogManager.write(" GcPrint Err1:" + ret + ",count=" + mGcAndroidPrint.GcPrnErrCount(0));

            }
            ret = mGcAndroidPrint.GcPrnErrCount(2);
            if (ret > 0) {
                LogManager.write(" GcPrint Err2:" + ret + ",count=" + mGcAndroidPrint.GcPrnErrCount(0));

            }
            ret = mGcAndroidPrint.GcPrnErrCount(3);
            if (ret > 0) {
                LogManager.write(" GcPrint Err3:" + ret+ ",count=" + mGcAndroidPrint.GcPrnErrCount(0));

            }

        }

		mGcAndroidPrint.GCPRNFree();
		mGcAndroidPrint.GcSetMsgHandler(null);
		mGcAndroidPrint = null;
        LogManager.write(" GCPRNFree");

	}

	private void onModelResult(boolean isSuc, int result) {

		if (modelResult != null) {
			modelResult.onModelResult(mType, isSuc, result, null, null);
		}
	}

	/**
	 * Needs openPrinter first, because the printer reference is used directly. fontType 0 selects
	 * the library font with type 0, and fontType 2 selects it with type 1. Any other value uses
	 * the system-font worker. The saved printStep and printInfoIndex tell the worker where to
	 * resume.
	 */
	public boolean continueModel() {

        if (objThread != null) {
            TaskManager.getInstance().remove2(objThread);
            objThread = null;
        }

        if (fontType == 0 || fontType == 2) {
            int gcFontType = 0;
            if (fontType == 0) {
                gcFontType = 0;
            } else {
                gcFontType = 1;
            }
            mGcAndroidPrint.GcSetFontType(gcFontType);
            printBaseThread = new PrintGcFontThread(mGcAndroidPrint,printStep,printInfoList, printInfoIndex,
                    isAutoWalkingPaper, isAutoRecycleBitmap,mIsEnlarge,mEnlargeMode);
        } else {
            printBaseThread = new PrintSysFontThread(mGcAndroidPrint,printStep,isSupportArab, printInfoList,
                    printInfoIndex, defaultFontSize, systemFontType,
                    isAutoWalkingPaper,isAutoRecycleBitmap,mIsEnlarge,mEnlargeMode);
        }

		// TaskManager returns null when it cannot start the task; the worker reference is then
		// dropped and false tells the caller nothing is running.
		objThread = TaskManager.getInstance().execute(printBaseThread, this);
		if (objThread == null) {
			LogManager.write("prn thread fail");
			printBaseThread = null;
			return false;
		}

		return true;
	}

	public boolean isPrinterFinish() {

		// True when the printer is closed or reports status 0.
		return ((mGcAndroidPrint == null) || (mGcAndroidPrint.GcGetPrnStatus() == 0));
	}

	/**
	 * A finish step only sets isFinishData, and the listener hears of it only if the printer has
	 * already sent message 0. Other successful steps are stored for the next continueModel and
	 * reported as result 4. Failures pass the worker's result code through.
	 */
	@Override
    public void onThreadResult(Object obj, boolean isRet, int result, Object results) {

        LogManager.write(" result=" + isRet + "," + result );

        if (objThread != obj) {
            LogManager.write(" obj:" + objThread + "," + obj);
            return;
        }

        if (isRet) {
            if (result == PRN_STEP_FINISH) {
                isFinishData = true;
                if (hasFinishPrint) {
                    onModelResult(false, PRN_STEP_FINISH);
                }
                return;
            }

            if (results != null) {
                printInfoIndex = (Integer) results;
            }
            printStep = result;
            // Example: a worker posts (true, PRN_STEP_WAIT_NEXT, 5); printInfoIndex becomes 5,
            // printStep becomes 1 and the listener receives (true, 4).
            result = 4;

        }

        onModelResult(isRet,result);

	}

    public void openPrinter() {

        mGcAndroidPrint = new GCAndroidPrint();
        // The library hands over runnables to start; each runs as a PrintingRunnableThread on
        // TaskManager, replacing any earlier one.
        mGcAndroidPrint.GcSetThreadListener(new GCThreadListener() {
            @Override
            public void onStartThread(Runnable runnable) {
                PrintingRunnableThread thread;
                if (runnable != null) {
                    thread = new PrintingRunnableThread(runnable);
                    if (objPrintThread != null) {
                        TaskManager.getInstance().remove2(objPrintThread);
                        objPrintThread = null;
                    }
                    objPrintThread = TaskManager.getInstance().execute(thread, null);
                }
            }
        });
        // Arabic support forces language type 1, overriding the value from setPrintParam.
        if (isSupportArab) {
            languageSupportType = 1;
        }
        mGcAndroidPrint.GCPRNInit();
        mGcAndroidPrint.GcSetSpeed(printSpeed);
        mGcAndroidPrint.GcSetDensity(printDensity);
        mGcAndroidPrint.GcSeLanguageType(languageSupportType,languageArabicPrintMode);
        mGcAndroidPrint.GcSetAlignMidMode(printAlignMidType);
        mGcAndroidPrint.GcSetAlignRightMode(printAlignRightType);
        mGcAndroidPrint.GcSetMsgHandler(mPrintHandler);
        // Brightness is sent only when positive; 0 or below leaves the library setting alone.
        if (textBitmapBrightness > 0) {
            mGcAndroidPrint.GcSetBitmapBrightness(textBitmapBrightness);
        }

        // With Arabic enabled, bit 2 of languageArabicPrintMode chooses mode 2, otherwise mode 1.
        // Example: 3 & 2 = 2 gives mode 2, and 1 & 2 = 0 gives mode 1. Without Arabic, mode 2 is
        // always used.
        if (isSupportArab || languageSupportType == 1) {
            if ((languageArabicPrintMode & 2) > 0) {
                mGcAndroidPrint.GcSetArabMode(2);
            }
            else {
                mGcAndroidPrint.GcSetArabMode(1);
            }
        }
        else {
            mGcAndroidPrint.GcSetArabMode(2);
        }

        mGcAndroidPrint.GcSetDefaultFonts(defaultFontSize);
        mGcAndroidPrint.GcSetParameter(mImageIntelParam);
    }

    /**
     * Only stores values; openPrinter and continueModel read them, so this must be called before
     * both.
     */
    public void setPrintParam(int fontType,int defaultFontSize, int printSpeed, int printDensity, int printAlignMidType,int printAlignRightType,
                              int languageSupportType,int languageArabicPrintMode,int textBitmapBrightness,Object systemFontType, boolean isEnlarge, int enlargeMode,
                              String intelligenceParam) {
        this.fontType = fontType;
        this.printSpeed = printSpeed;
        this.printDensity = printDensity;
        this.defaultFontSize = defaultFontSize;
        this.printAlignMidType = printAlignMidType;
        this.printAlignRightType = printAlignRightType;
        this.languageSupportType = languageSupportType;
        this.languageArabicPrintMode = languageArabicPrintMode;
        this.textBitmapBrightness = textBitmapBrightness;
        this.systemFontType = systemFontType;
        mImageIntelParam = intelligenceParam;
        mIsEnlarge = isEnlarge;
        mEnlargeMode = enlargeMode;
    }

	/**
	 * Starts from the first item in step PRINT_NEW.
	 */
	public boolean startModel() {

        printInfoIndex = 0;
        printStep = 0;

		return continueModel();
	}

	/**
	 * The worker is cancelled before the printer is freed, and queued handler messages are removed
	 * so none reaches the listener afterwards.
	 */
	public void stopModel() {

        if (objThread != null) {
            TaskManager.getInstance().remove2(objThread);
            objThread = null;
        }

        closePrinter();
		if (mPrintHandler != null) {
            mPrintHandler.removeCallbacksAndMessages(null);
			mPrintHandler = null;
		}
        if (objPrintThread != null) {
            TaskManager.getInstance().remove2(objPrintThread);
            objPrintThread = null;
        }
		printInfoList = null;
		objThread = null;
		modelResult = null;
		printBaseThread = null;
        systemFontType =  null;

	}

}
