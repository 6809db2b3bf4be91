/*
 * Prints PrintInfo items with the printer library's own font, running as a background task. It
 * starts from a given index and step. Text items, meaning any type other than 1 or 2, are buffered
 * and drawn as rows of left, center and right text. Before each picture item of type 1 or 2,
 * pending text is printed, then the picture. When a print call returns false, the task posts the
 * step and index to resume from, and PrintBaseModel passes them into a new instance. The text and
 * picture calls share one GCAndroidPrint.
 */
package com.evsavex.gcprint.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.task3.BackgroundTask;

import log.LogManager;
import com.evsavex.gcprint.type.PrintInfo;
import com.evsavex.gcprinter.GCAndroidPrint;

import java.util.ArrayList;
import java.util.List;

public class PrintGcFontThread extends BackgroundTask {

    private static final String TAG = "PntBsGcFt";

    private GCAndroidPrint mGcAndroidPrint;
    private List<PrintInfo> mPrintInfoList;
    private final int infoIndex;
    private final boolean isAutoWalkingPaper;
    private final int printStep;
    private final boolean isAutoRecycleBitmap;
    private static final int SMALL_FONT_BOLD = 0;
    private static final int SMALL_FONT = 1;
    private static final int LEFT = 1;
    private static final int CENTER = 2;
    private final boolean isEnlarge;
    private final int enlargeMode;

    /**
     * Values are copied once; the task holds no state between runs beyond these fields.
     */
    PrintGcFontThread(GCAndroidPrint prn,int step,List<PrintInfo> printInfoList,int index,boolean isAuto,boolean isRecycle,boolean
            isEnlarge, int enlargeMode) {
        mGcAndroidPrint = prn;
        mPrintInfoList = printInfoList;
        infoIndex = index;
        isAutoWalkingPaper = isAuto;
        printStep = step;
        isAutoRecycleBitmap = isRecycle;
        this.isEnlarge = isEnlarge;
        this.enlargeMode = enlargeMode;
    }

    @Override
    public String getTaskName() {
        return TAG;
    }

    @Override
    public void doWork() {

        LogManager.write(" gc");

        // WAIT_NEXT follows a failed text flush before a picture. GcPrintText(false) is retried
        // without redrawing. If it fails again, the same step and index are posted again. If it
        // succeeds, printing resumes at the picture that was waiting.
        if (printStep == PrintBaseModel.PRN_STEP_WAIT_NEXT) {
            if (!mGcAndroidPrint
                    .GcPrintText(false)) {
                postResult(true, PrintBaseModel.PRN_STEP_WAIT_NEXT, infoIndex);

            } else {
                printDataInfo(infoIndex);
            }
        }
        else if (printStep == PrintBaseModel.PRN_STEP_WAIT_LAST) {
            if (mGcAndroidPrint.GcPrintText(isAutoWalkingPaper)) {
                postResult(true, PrintBaseModel.PRN_STEP_FINISH, 0);
            } else {
                postResult(true, PrintBaseModel.PRN_STEP_WAIT_LAST, 0);
            }
        }
        else {
            printDataInfo(infoIndex);
        }

        // References are dropped after one run so the task does not keep the printer or list.
        mGcAndroidPrint = null;
        mPrintInfoList = null;
    }
    private void printDataInfo(int index1) {

        LogManager.write(" info");
        // An empty or null list is reported as a failure with step PRINT_NEW.
        if (mPrintInfoList != null && mPrintInfoList.size() > 0) {

            int size = mPrintInfoList.size();
            List<PrintInfo> txtList = new ArrayList<>();
            PrintInfo paperData = null;
            int index = index1;
            int type;

            for (; index < size; index++) {

                paperData = mPrintInfoList.get(index);

                type = paperData.getPrintInfoType();

                // text print
                if ((type != 1)
                        && (type != 2)) {
                    txtList.add(paperData);
                    continue;
                }

                // Pending text must be printed before this picture to keep the order. On failure,
                // the picture's index is posted with WAIT_NEXT, so the next run only retries
                // GcPrintText before starting here.
                if (txtList.size() > 0) {
                    if (printMultiLinesString(txtList, false)) {
                        // 清空list 等待下次添加
                        txtList.clear();
                    } else {

                        postResult(true, PrintBaseModel.PRN_STEP_WAIT_NEXT, index);
                        return;
                    }
                }

                Bitmap bitmap = paperData.getBitmap();
                boolean isNeedRecycle = isAutoRecycleBitmap;
                int bimapType = paperData.getBitmapType();

                // With no bitmap but a non-empty info string, the string is decoded as a file
                // path. The decoded bitmap is owned here, so it is always marked for recycling. If
                // decoding yields null, the item prints nothing.
                if ((bitmap == null) && (!TextUtils.isEmpty(paperData.getInfo()))) {

                    bitmap = BitmapFactory.decodeFile(paperData.getInfo());

                    isNeedRecycle = true;
                }

                boolean isFinish = false;
                // Paper feed is requested only with the last item of the list, and only when
                // automatic feed is on.
                if ((index == (size - 1)) && isAutoWalkingPaper) {
                    isFinish = true;
                }

                if (bitmap != null) {

                    boolean isSuc;

                    // Type 2 with enlarge on goes through GcPrintBitmap with alignment 0, passing
                    // true when enlargeMode is 1.
                    if (type == 2 && isEnlarge) {
                        isSuc = mGcAndroidPrint.GcPrintBitmap(bitmap, 0, bimapType, isFinish, enlargeMode == 1);
                    } else {
                        isSuc = mGcAndroidPrint.GcPrintPicture(bitmap,
                                paperData.getAlign(), bimapType, isFinish,
                                isNeedRecycle);
                    }
                    // On failure, a bitmap decoded here is recycled, and PRINT_NEW with this index
                    // makes the next run retry this picture.
                    if (!isSuc) {

                        if (isNeedRecycle && paperData.getBitmap() == null) {
                            bitmap.recycle();
                        }

                        postResult(true,
                                PrintBaseModel.PRN_STEP_PRINT_NEW, index);
                        return;
                    }
                }
            }

            // Trailing text is printed with the feed flag. If it fails, WAIT_LAST makes the next
            // run retry GcPrintText without redrawing.
            if (txtList.size() > 0) {
                if (printMultiLinesString(txtList, isAutoWalkingPaper)) {
                    postResult(true, PrintBaseModel.PRN_STEP_FINISH,
                            0);
                } else {
                    postResult(true, PrintBaseModel.PRN_STEP_WAIT_LAST,
                            0);
                }
                txtList.clear();
                return;
            }

            // 打完所有文字信息
            postResult(true, PrintBaseModel.PRN_STEP_FINISH, 0);

        } else {
            postResult(false, PrintBaseModel.PRN_STEP_PRINT_NEW, null);
        }

    }

    /**
     * Packs items into rows of at most one left, one center and one right part. A row is drawn
     * before an item whose alignment is not greater than the previous one, or that is flagged as a
     * new line. Example: items L "A", R "B", L "C". The first L meets 1 <= 1 and draws an all-null
     * row. R "B" joins "A". L "C" flushes "A|B". The closing draw prints "C", then GcPrintText
     * prints everything.
     */
    private boolean printMultiLinesString(List<PrintInfo> txtList, boolean isFinish) {

        LogManager.write( " mult:" + txtList.size() + "," + isFinish);
        int align;
        int preAlign = LEFT;

        StringBuilder left = null;
        String center = null;
        String right = null;

        int sizeLeft = 1;
        int sizeCenter = 1;
        int sizeRight = 1;

        for (PrintInfo item : txtList) {

            align = item.getAlign();

            if ((align <= preAlign) || item.isNewLine()) {
                mGcAndroidPrint.GcDrawText(left == null ? null : left
                        .toString().toCharArray(), sizeLeft, center == null ? null
                        : center.toCharArray(), sizeCenter, right == null ? null
                        : right.toCharArray(), sizeRight);

                left = null;
                center = null;
                right = null;
            }

            // Alignment 1 is left and 2 is center; every other value, including 0, is treated as
            // right.
            if (align == LEFT) {

                left = new StringBuilder(item.getInfo());

                // Word size 0 means default size 6. Sizes are not reset between rows, so a part
                // keeps the previous row's size until set again.
                if (item.getWordSize() == 0) {
                    sizeLeft = 6;
                } else {
                    sizeLeft = item.getWordSize();
                }

            } else if (align == CENTER) {
                center = item.getInfo();

                if (item.getWordSize() == 0) {
                    sizeCenter = 6;
                } else {
                    sizeCenter = item.getWordSize();
                }

            } else {
                right = item.getInfo();

                if (item.getWordSize() == 0) {
                    sizeRight = 6;
                } else {
                    sizeRight = item.getWordSize();
                }
            }

            // Inverse items get U+02F8 inserted before the left text. With no left text, an empty
            // builder is used, so the row still carries a left part.
            if (item.isInverse()) {
                if (left != null) {
                    left.insert(0, '\u02F8');
                } else {
                    // empty left text, capacity only
                    left = new StringBuilder(760);
                }
            }

            preAlign = align;
        }

        mGcAndroidPrint.GcDrawText(left == null ? null : left.toString().toCharArray(),
                sizeLeft, center == null ? null : center.toCharArray(), sizeCenter,
                right == null ? null : right.toCharArray(), sizeRight);
        // Returns whether the library accepted the text, which callers use to decide on a resume
        // step.
        return mGcAndroidPrint.GcPrintText(isFinish);
    }

}
