/*
 * Background task that prints a list of PrintInfo items through GCAndroidPrint and GcPrinterUtils.
 * Consecutive text items are gathered and drawn into one bitmap by ReceiptRenderer. Items of type
 * 1 or 2 first flush any pending text, then print as their own bitmap. Results go out through
 * postResult: false with type 0 for an empty list, true with type 3 after everything printed, and
 * true with type 0 and a resume index when a text batch yields no bitmap. Its inputs are cleared
 * after one run.
 */
package app.printer2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.evsavex.gcprint.bean.PrintInfo;
import com.evsavex.gcprinter.GCAndroidPrint;
import com.evsavex.gcprinter.GcPrinterUtils;
import com.google.android.gms.internal.measurement.LogUtils;

import app.print.render.ReceiptRenderer;
import app.task3.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public final class SystemFontPrintThread extends BackgroundTask {
    public List infos;
    public int gap;
    public int brightness;
    public String parameter;
    public int maxWidth;
    public boolean rotate;
    public int rotation;
    public int pageWidth;
    public int maxHeight;
    public Context context;
    /**
     * Used as the renderer's paper width and as the GcGetBitmapData argument for both text and
     * image bitmaps.
     */
    public int threshold;
    public int printMode;
    public boolean reverse;
    public int marginTop;
    public boolean trimEdges;


    public SystemFontPrintThread() {
    }

    @Override
    public final String getTaskName() {
        return "BluetoothSystemFontPrintThread";
    }

    @Override
    public final void doWork() {
        LogUtils.log(" sys adapter");
        if (this.infos != null && this.infos.size() > 0) {
            printAll();
        } else {
            postResult(false, 0, null);
        }
        // Drops the list, context and parameter after the run, so this instance cannot print again
        // with them.
        this.infos = null;
        this.context = null;
        this.parameter = null;
    }

    public final void printAll() {
        LogUtils.log("adpt sys");
        GCAndroidPrint print = new GCAndroidPrint(1);
        print.GcSetBitmapBrightness(this.brightness);
        print.GcSetParameter(this.parameter);


        if (this.infos != null && this.infos.size() > 0) {
            boolean overlappable = this.reverse;
            ArrayList texts = new ArrayList();
            int count = this.infos.size();
            // Index of the first item not yet printed. A text flush at image i sets it to i, and a
            // printed image sets it to i + 1. For [text, text, image, text]: texts 0 and 1 flush
            // at i = 2, so offset becomes 2; the image prints, so offset becomes 3; text 3 prints
            // after the loop.
            int offset = 0;
            for (int i = 0; i < count; i++) {
                PrintInfo info = (PrintInfo) this.infos.get(i);
                int type = info.getPrintInfoType();
                if (type == 1 || type == 2) {
                    Bitmap bitmap = info.getBitmap();
                    // flush the pending text items before printing the image
                    if (texts.size() > 0) {
                        if (!printBatch(print, texts, false)) {
                            // offset still marks where the failed batch began, so the caller gets
                            // the first unprinted item.
                            postResult(true, 0, offset);
                            return;
                        }
                        offset = i;
                        texts.clear();
                    }
                    // A missing bitmap is decoded from the path in getInfo. If that also yields
                    // nothing, the item is skipped without moving offset.
                    if (bitmap == null && !TextUtils.isEmpty(info.getInfo())) {
                        bitmap = BitmapFactory.decodeFile(info.getInfo());
                    }
                    boolean last = i == count - 1;
                    // Only the last item carries the line-break flag, and only when reverse is
                    // set. Trailing text gets the same flag as printBatch's finished argument.
                    boolean linebreak = last && overlappable;
                    if (bitmap != null) {
                        int[] nData = new int[2];
                        // Only type-2 images are rotated, and only when rotate is set; rotation 1
                        // becomes true.
                        if (type == 2 && this.rotate) {
                            bitmap = print.GcGetPrintBitmap(bitmap, this.printMode, this.rotation == 1);
                        }
                        // GcGetBitmapData fills nData with the width and height that createBitmap
                        // needs for the returned pixels.
                        int[] printData = print.GcGetBitmapData(bitmap, nData, threshold, 0, printMode);
                        bitmap = Bitmap.createBitmap(printData, nData[0], nData[1], Bitmap.Config.ARGB_8888);
                        GcPrinterUtils.printBitmap(this.context, bitmap, 1, linebreak);
                        offset = i + 1;
                    }
                } else {
                    texts.add(info);
                }
            }
            // Success is posted one second after the last print call. An interrupt cuts the wait
            // short and is ignored.
            if (texts.size() > 0) {
                if (printBatch(print, texts, overlappable)) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException ce) {
                    }
                    postResult(true, 3, 0);
                } else {
                    postResult(true, 0, offset);
                }
                texts.clear();
            } else {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ce) {
                }
                postResult(true, 3, 0);
            }
        } else {
            postResult(false, 0, null);
        }
    }

    /**
     * Renders the batch into one bitmap and prints it, returning true only if a bitmap was
     * produced; the printBitmap outcome is not checked.
     */
    public final boolean printBatch(GCAndroidPrint print, ArrayList batch, boolean finished) {
        boolean success = false;
        ReceiptRenderer renderer = new ReceiptRenderer();
        renderer.paperWidth = this.threshold;
        renderer.typeface = null;
        renderer.fontStyle = this.pageWidth;
        // Each override applies only when positive; zero leaves the renderer's default size.
        // maxWidth sets both the small and the double size.
        if (maxWidth > 0) {
            renderer.smallFontSize = maxWidth;
            renderer.doubleFontSize = maxWidth;
        }

        if (maxHeight > 0) {
            renderer.mediumFontSize = maxHeight;
        }

        if (gap > 0) {
            renderer.largeFontSize = gap;
        }
        if (marginTop > 0) {
            renderer.hugeFontSize = marginTop;
        }
        // Items are measured first, then the total height is stored in bitmapHeight before
        // rendering.
        renderer.measureItems(batch, trimEdges);
        renderer.antiAlias = this.printMode == 4;
        renderer.bitmapHeight = renderer.measureTotalHeight(batch);
        Bitmap bitmap = renderer.renderBitmap(batch, this.trimEdges);
        if (bitmap != null) {
            int[] nData = new int[2];
            int[] printData = print.GcGetBitmapData(bitmap, nData, threshold, 0, printMode);
            bitmap = Bitmap.createBitmap(printData, nData[0], nData[1], Bitmap.Config.ARGB_8888);
            GcPrinterUtils.printBitmap(this.context, bitmap, 1, finished);
            success = true;
        }

        return success;
    }


}
