/*
 * Prints the same PrintInfo list as GcFontPrintTask but draws text with a system Typeface. Each
 * run of consecutive text items is rendered by ReceiptRenderer into one bitmap and printed as a
 * picture, while image items are printed directly. PrintJob fills the public fields before
 * submission. doWork runs printBatch once from startIndex, then releases the printer, list and
 * typeface. Failures post code 0 with the index to restart from, and a complete run posts 3.
 */
package app.printing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.evsavex.gcprint.bean.PrintInfo;
import com.evsavex.gcprinter.GCAndroidPrint;
import com.google.android.gms.internal.measurement.LogUtils;

import app.print.render.ReceiptRenderer;
import app.task3.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public final class SysFontPrintTask extends BackgroundTask {

    public GCAndroidPrint printer;
    public List infos;
    public int width;
    public int startIndex;
    public int height;
    public boolean feedPaper;
    public int marginLeft;
    public int marginRight;
    public int density;
    public boolean inverse;
    public int pageMode;
    public Typeface typeface;
    public boolean keepBitmap;
    public boolean bitmapPrint;
    public int bitmapType;

    @Override
    public final String getTaskName() { return "PntBsSysFt"; }
    @Override
    public final void doWork() {
        LogUtils.log(" sys");
        if (infos != null && infos.size() > 0) {
            printBatch(startIndex);
        } else {
            postResult(false, 0, null);
        }
        printer = null;
        this.infos = null;
        this.typeface = null;
    }

    public final void printBatch(int index) {
        LogUtils.log(" sys");

        if (this.infos == null || this.infos.size() <= 0) {
            postResult(false, 0, null);
        } else {
            ArrayList psaC = new ArrayList();
            int totalPages = this.infos.size();
            boolean feedPaper_ = this.feedPaper;
            // i2 is the first item not yet printed. It moves to the image's index once the
            // preceding text group prints, and past the image once the image prints. For example,
            // after texts 0 and 1 and image 2 print, a failing text 3 posts code 0 with 3.
            int i2 = index;
            boolean ok = false;
            int cropWidth = this.pageMode;
            for (int i3 = index; i3 < totalPages; ++i3) {
                PrintInfo pInfo = (PrintInfo) this.infos.get(i3);
                int type = pInfo.getPrintInfoType();
                if (type == 1 || type == 2) {
                    Bitmap bm = pInfo.getBitmap();
                    if (psaC.size() > 0) {
                        // A failed text group posts code 0, not 1, so the retry re-renders the
                        // whole group from its first item.
                        if (!printBitmapPage(psaC, false, cropWidth)) {
                            postResult(true, 0, i2);
                            return;
                        }
                        psaC.clear();
                        i2 = i3;
                    }

                    int align = pInfo.getBitmapType();
                    boolean bRecycle = this.keepBitmap;
                    if (bm == null && !TextUtils.isEmpty(pInfo.getInfo())) {
                        bm = BitmapFactory.decodeFile(pInfo.getInfo());
                        bRecycle = true;
                    }
                    boolean bFeed = false;
                    if (i3 == totalPages - 1 && feedPaper_)
                        bFeed = true;
                    // A null bitmap leaves i2 unchanged, so a later failure restarts at this
                    // skipped item.
                    if (bm != null) {
                        if (type == 2 && this.bitmapPrint) {
                            if (!this.printer.GcPrintBitmap(bm, 0, align, bFeed, this.bitmapType == 1)) {
                                if (bRecycle && pInfo.getBitmap() == null) {
                                    bm.recycle();
                                }
                                postResult(true, 0, i2);
                                return;
                            }
                        } else if (!this.printer.GcPrintPicture(bm, pInfo.getAlign(), align, bFeed, bRecycle)) {
                            if (bRecycle && pInfo.getBitmap() == null) {
                                bm.recycle();
                            }
                            postResult(true, 0, i2);
                            return;
                        }
                        i2 = i3 + 1;
                    }
                } else {
                    psaC.add(pInfo);
                }
            }

            if (psaC.size() > 0) {
                // Only the last group may feed paper, and its failure also posts 0 with i2, never
                // code 2.
                ok = printBitmapPage(psaC, feedPaper_, cropWidth);
                if (ok) {
                    postResult(true, 3, 0);
                } else
                    postResult(true, 0, i2);
                psaC.clear();
                return;
            }
            postResult(true, 3, 0);
        }
    }

    /**
     * Builds a renderer for one group, measures the items, sets the bitmap height from that
     * measurement, renders, and prints the bitmap with align 1 and recycling requested. Returns
     * false when rendering yields no bitmap.
     */
    public final boolean printBitmapPage(ArrayList psaC, boolean feedPaper_, int cropWidth) {
        ReceiptRenderer pImage = new ReceiptRenderer();
        // Paper width is fixed at 384 whatever the job settings.
        pImage.paperWidth = 384;
        pImage.typeface = this.typeface;
        pImage.fontStyle = this.density;
        // Each size is applied only when positive, otherwise the renderer keeps its own. width
        // sets both the small and the double size.
        if (this.width > 0) {
            pImage.smallFontSize = this.width;
            pImage.doubleFontSize = this.width;
        }
        if (this.height > 0)
            pImage.mediumFontSize = this.height;
        if (this.marginLeft > 0)
            pImage.largeFontSize = this.marginLeft;
        if (this.marginRight > 0)
            pImage.hugeFontSize = this.marginRight;
        pImage.measureItems(psaC, this.inverse);
        // pageMode arrives here as cropWidth. Only 4 enables anti-aliasing and is passed on to
        // GcPrintPicture; any other value sends 0.
        pImage.antiAlias = cropWidth == 4;
        pImage.bitmapHeight = pImage.measureTotalHeight(psaC);
        Bitmap bm = pImage.renderBitmap(psaC, this.inverse);
        if (bm != null) {
            return this.printer.GcPrintPicture(bm, 1, cropWidth == 4 ? cropWidth : 0, feedPaper_, true);
        }
        return false;
    }
}
