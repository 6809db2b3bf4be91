/*
 * Prints PrintInfo items by rendering text with an Android Typeface into 384-pixel-wide bitmaps
 * through SystemFontMode and sending them as pictures. Runs of text items are rendered and printed
 * before each picture item of type 1 or 2, then the picture is printed. printIndex follows the
 * first item not yet printed. Any failure posts PRN_STEP_PRINT_NEW with that index, so the next
 * instance renders again from there. The step passed in is stored but never read.
 */
package com.evsavex.gcprint.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import app.task3.BackgroundTask;

import com.evsavex.gcprint.mode.SystemFontMode;
import com.evsavex.gcprint.type.PrintInfo;
import com.evsavex.gcprinter.GCAndroidPrint;
import log.LogManager;

import java.util.ArrayList;
import java.util.List;

public class PrintSysFontThread extends BackgroundTask {

    private static final String TAG = "PntBsSysFt";
    private GCAndroidPrint mGcAndroidPrint;
    private List<PrintInfo> mPrintInfoList;
    private int infoIndex;
    private boolean isAutoWalkingPaper;
    private int defaultFontSize;
    private int printStep;
    private boolean isRTL;
    private static final int PRINT_PAPER_WIDTH = 384;
    private boolean isAutoRecycleBitmap;
    private Typeface systemFontType;
    private boolean isEnlarge;
    private int enlargeMode;

    /**
     * systemType must be a Typeface or null; the cast throws ClassCastException for any other
     * type.
     */
    public PrintSysFontThread(GCAndroidPrint prn,int step,boolean isRTLPrint,List<PrintInfo> printInfoList,int index,int fontSize,Object systemType,boolean isAuto,boolean isRecycle ,boolean
            isEnlarge, int enlargeMode) {
        mGcAndroidPrint = prn;
        mPrintInfoList = printInfoList;
        infoIndex = index;
        isAutoWalkingPaper = isAuto;
        defaultFontSize = fontSize;
        printStep = step;
        isRTL = isRTLPrint;
        isAutoRecycleBitmap = isRecycle;
        systemFontType = (Typeface) systemType;
        this.isEnlarge = isEnlarge;
        this.enlargeMode = enlargeMode;
    }

    @Override
    public String getTaskName() {
        return TAG;
    }

    /**
     * An empty or null list is reported as a failure. References are dropped afterwards so the
     * task keeps nothing alive.
     */
    @Override
    public void doWork() {

        LogManager.write(" sys");
        if ((mPrintInfoList != null) && (mPrintInfoList.size() > 0)) {
            printDataInfo(infoIndex);
        } else {
            postResult(false, PrintBaseModel.PRN_STEP_PRINT_NEW, null);
        }

        mGcAndroidPrint = null;
        mPrintInfoList = null;
        systemFontType = null;

    }

    private void printDataInfo(int index1) {

        LogManager.write(" sys");
        if (mPrintInfoList == null || mPrintInfoList.size() <= 0) {
            postResult(false, PrintBaseModel.PRN_STEP_PRINT_NEW, null);
            return;
        }

            int size = mPrintInfoList.size();
            List<PrintInfo> txtList = new ArrayList<>();
            PrintInfo paperData;
            int type;

            int index = index1;
            // Example: items T0, T1, P2, T3 from 0. After flushing T0 and T1, printIndex is 2.
            // After printing P2 it is 3. If the final flush of T3 fails, PRN_STEP_PRINT_NEW with 3
            // is posted.
            int printIndex = index1;
            boolean isFinish;
        for ( ; index < size; index++) {

                paperData = mPrintInfoList.get(index);

                type = paperData.getPrintInfoType();

                // text print
                if ((type != 1)
                        && (type != 2)) {
                    txtList.add(paperData);
                    continue;
                }

                Bitmap bitmap = paperData.getBitmap();

            if (txtList.size() > 0) {

                // On failure, printIndex still points at the first buffered text item, so the
                // whole run of text is rendered again next time.
                if (printMultiLinesString(txtList, false)) {
                    // 清空list 等待下次添加
                    txtList.clear();
                    printIndex = index;
                } else {

                    postResult(true,
                            PrintBaseModel.PRN_STEP_PRINT_NEW, printIndex);
                    return;
                }
            }

            boolean isNeedRecycle = isAutoRecycleBitmap;
            int bimapType = paperData.getBitmapType();

            // A path in the info string is decoded when no bitmap is attached. Decoded bitmaps are
            // always marked for recycling.
            if ((bitmap == null) && (!TextUtils.isEmpty(paperData.getInfo()))) {

                    bitmap = BitmapFactory.decodeFile(paperData.getInfo());

                    isNeedRecycle = true;
            }
            isFinish = false;
            // Paper feed is requested only with the last item, and only when automatic feed is on.
            if ((index == (size - 1)) && isAutoWalkingPaper) {
                isFinish = true;
            }

                if (bitmap != null) {
                    boolean isSuc;

                    if (type == 2 && isEnlarge) {
                        isSuc = mGcAndroidPrint.GcPrintBitmap(bitmap, 0, bimapType, isFinish, enlargeMode == 1);
                    } else {
                        isSuc = mGcAndroidPrint.GcPrintPicture(bitmap,
                                paperData.getAlign(), bimapType, isFinish,
                                isNeedRecycle);
                    }
                        // printIndex here equals this picture's index, so the retry starts with
                        // it. A bitmap decoded here is recycled first.
                        if (!isSuc) {
                            if (isNeedRecycle && paperData.getBitmap() == null) {
                                bitmap.recycle();
                            }
                            postResult(true,
                                    PrintBaseModel.PRN_STEP_PRINT_NEW, printIndex);
                            return;
                        }
                    // printIndex advances only after a picture prints. An item whose bitmap is
                    // null leaves it in place, so a later failure resumes at that item.
                    printIndex = index+1;
                }
            }

            if (txtList.size() > 0) {

                // Trailing text is printed with the feed flag. Failure resumes at the first
                // unprinted item rather than in a separate last step.
                if (printMultiLinesString(txtList, isAutoWalkingPaper)) {

                    postResult(true, PrintBaseModel.PRN_STEP_FINISH,
                            0);
                } else {
                    postResult(true, PrintBaseModel.PRN_STEP_PRINT_NEW,
                            printIndex);
                }
                txtList.clear();
                return;
            }

            // 打完所有文字信息
            postResult(true, PrintBaseModel.PRN_STEP_FINISH, 0);

    }

    private boolean printMultiLinesString(List<PrintInfo> txtList,
                                          boolean isFinish) {

        return systemPrintString(txtList, isFinish);
    }

    /**
     * Measures line heights, sizes the bitmap from the items, renders them in black and prints the
     * result as a picture with alignment 1 and type 0, letting the library recycle it. A null
     * bitmap returns false, which callers treat as a failed print.
     */
    private boolean systemPrintString(List<PrintInfo> txtList, boolean isFinish) {

            SystemFontMode systemFontMode = new SystemFontMode();
            systemFontMode.setSystemFontType(systemFontType);
            systemFontMode.setDefaultFontSize(defaultFontSize);
            systemFontMode.measureLineHeight(txtList, isRTL);
            int imgHeight = systemFontMode.getBitmapHeight(txtList);
            systemFontMode.setBitmapHeight(imgHeight);
            systemFontMode.setBitmapWidth(PRINT_PAPER_WIDTH);
            systemFontMode.setTextColor(Color.BLACK);

            Bitmap bitmap = systemFontMode.getBitmap(txtList,isRTL);
            if(bitmap!=null) {
                return mGcAndroidPrint.GcPrintPicture(bitmap, 1, 0, isFinish, true);
            }

        return false;
    }



}
