/*
 * Prints a list of PrintInfo items on a GCAndroidPrint using the printer's own fonts, in one
 * background run. doWork picks an entry point from printMode: it may first retry the pending text
 * print. printFrom then walks the list from startIndex. It collects consecutive text items and
 * hands them to printTextGroup whenever an image item or the end of the list is reached, while
 * image items go straight to GcPrintBitmap or GcPrintPicture. Every path posts one result code
 * with a resume index, which PrintJob stores and passes back as printMode and startPage on the
 * next attempt.
 */
package app.printing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.evsavex.gcprint.bean.PrintInfo;
import com.evsavex.gcprinter.GCAndroidPrint;

import app.task3.BackgroundTask;

import log.LogManager;

import java.util.ArrayList;
import java.util.List;

public final class GcFontPrintTask extends BackgroundTask {

    public GCAndroidPrint printer;
    public List infos;
    public final int startIndex;
    public final boolean feedPaper;
    /**
     * Selects doWork's entry point. 1 resumes after a text group failed before an image (code 1).
     * 2 retries only the final text print (code 2). Any other value starts printFrom directly.
     */
    public final int printMode;
    public final boolean keepBitmap;
    public final boolean useBitmapPrint;
    public final int bitmapType;

    /**
     * Arguments are stored by position, not by name: i becomes printMode, bold becomes keepBitmap,
     * italic becomes useBitmapPrint and oType becomes bitmapType. PrintJob.startPrint fills these
     * slots with resultStatus, pageCount, bold, monochrome, bitmapPrint and printMode.
     */
    public GcFontPrintTask(GCAndroidPrint printer, int i, List printInfo, int startPage, boolean feedPaper, boolean bold, boolean italic, int oType) {
        this.printer = printer;
        this.infos = printInfo;
        this.startIndex = startPage;
        this.feedPaper = feedPaper;
        this.printMode = i;
        this.keepBitmap = bold;
        this.useBitmapPrint = italic;
        this.bitmapType = oType;
    }

    @Override
    public final String getTaskName() {
        return "PntBsGcFt";
    }

    @Override
    public final void doWork() {
        LogManager.write(" gc");
        int oStartPage = startIndex;
        boolean ok = false;
        boolean feedPaper_ = feedPaper;
        // Mode 1 retries printing the text drawn before the failure, then resumes the list at
        // startIndex. If that print fails again, code 1 is posted with the same index, so the next
        // attempt repeats this step.
        if (printMode == 1) {
            if (this.printer.GcPrintText(false)) {
                printFrom(startIndex);
            } else {
                postResult(true, 1, oStartPage);
            }
        } else if (printMode == 2) {
            if (this.printer.GcPrintText(feedPaper_))
                ok = true;
            if (ok) {
                postResult(true, 3, 0);
            } else {
                postResult(true, 2, 0);
            }
        } else {
            printFrom(startIndex);
        }

        this.printer = null;
        this.infos = null;
    }

    public final void printFrom(int index) {
        LogManager.write(" info");
        boolean fontOK = false;
        int totalPages = 0;

        // A null or empty list posts failure with code 0 and no data. PrintJob then forwards code
        // 0 with success false.
        if (infos == null || infos.size() <= 0) {
            postResult(false, 0, null);
            return;
        }
        ArrayList aL1 = new ArrayList();
        totalPages = this.infos.size();
        boolean feedPaper_ = this.feedPaper;
        int i2 = index;
        // Consecutive non-image items accumulate in aL1, and an item of type 1 or 2 first flushes
        // them without paper feed. For example, text, text, image, text prints items 0 and 1 as
        // one group when index 2 is reached, then prints the image, then prints item 3 as the
        // trailing group.
        for (; i2 < totalPages; ++i2) {
            PrintInfo pInfo = (PrintInfo) this.infos.get(i2);
            int type = pInfo.getPrintInfoType();
            if (type == 1 || type == 2) {
                Bitmap bitmap;
                if (aL1.size() > 0) {
                    if (!printTextGroup(aL1, false)) {
                        // Code 1 carries the image's index, so mode 1 can retry the failed text
                        // print and continue with this image.
                        postResult(true, 1, i2);
                        return;
                    }
                    aL1.clear();
                }

                bitmap = pInfo.getBitmap();
                int oType = pInfo.getBitmapType();
                // A bitmap decoded here from the path in getInfo is always recycled; a supplied
                // one is flagged only when keepBitmap is true, and kept when its print fails.
                boolean bRecycle = this.keepBitmap;
                if (bitmap == null && !TextUtils.isEmpty(pInfo.getInfo())) {
                    bitmap = BitmapFactory.decodeFile(pInfo.getInfo());
                    bRecycle = true;
                }
                boolean bFeed = false;
                // Only the last item in the list may feed paper, and only when feedPaper is set.
                if (i2 == totalPages - 1 && feedPaper_)
                    bFeed = true;
                // An item with neither a bitmap nor a decodable path is skipped without posting
                // anything.
                if (bitmap != null) {
                    if (type == 2 && this.useBitmapPrint) {
                        if (!this.printer.GcPrintBitmap(bitmap, 0, oType, bFeed, this.bitmapType == 1)) {
                            if (bRecycle && pInfo.getBitmap() == null) {
                                bitmap.recycle();
                            }
                            // Code 0 with this index makes the next attempt restart printFrom at
                            // the same image.
                            postResult(true, 0, i2);
                            return;
                        }
                    } else if (!this.printer.GcPrintPicture(bitmap, pInfo.getAlign(), oType, bFeed, bRecycle)) {
                        if (bRecycle && pInfo.getBitmap() == null) {
                            bitmap.recycle();
                        }
                        postResult(true, 0, i2);
                        return;
                    }
                }
            } else {
                aL1.add(pInfo);
            }
        }

        // The trailing group carries the feed flag. Its failure posts code 2, which mode 2 retries
        // with GcPrintText alone.
        if (aL1.size() > 0) {
            fontOK = printTextGroup(aL1, feedPaper_);
            if (fontOK) {
                postResult(true, 3, 0);
            } else {
                postResult(true, 2, 0);
            }
            aL1.clear();
            return;
        }
        postResult(true, 3, 0);
    }

    /**
     * Lays text items out as lines of up to three columns: left (align 1), center (align 2) and
     * right (any other align). It calls GcDrawText once per line and GcPrintText once at the end.
     * With aligns 1, 3, 1: the first item meets lastAlign 1 and triggers a draw with all columns
     * null, and the second joins the right column. The third draws left plus right, then starts a
     * new left column, which the final draw sends alone.
     */
    public final boolean printTextGroup(ArrayList psaC, boolean feedPaper_) {
        LogManager.write(" mult:" + psaC.size() + "," + feedPaper_);
        int lastAlign = 1;
        char[] left = null;
        char[] center = null;
        char[] right = null;
        StringBuilder lS = null;
        StringBuilder cS = null;
        StringBuilder rS = null;
        // Sizes are not reset when a line is drawn, so a column left empty on a later line still
        // passes its last size. A word size of 0 becomes 6.
        int fontSizeL = 1;
        int fontSizeM = 1;
        int fontSizeR = 1;
        for (PrintInfo pInfo : (ArrayList<PrintInfo>) psaC) {
            int curAlign = pInfo.getAlign();
            // a column at or left of the previous one starts a new line
            if (curAlign <= lastAlign || pInfo.isNewLine()) {
                if (lS != null)
                    left = lS.toString().toCharArray();
                if (cS != null)
                    center = cS.toString().toCharArray();
                if (rS != null)
                    right = rS.toString().toCharArray();
                this.printer.GcDrawText(left, fontSizeL, center, fontSizeM, right, fontSizeR);
                lS = null;
                cS = null;
                rS = null;
                left = null;
                center = null;
                right = null;
            }
            switch (curAlign) {
                case 1:
                    lS = new StringBuilder(pInfo.getInfo());
                    fontSizeL = pInfo.getWordSize() == 0 ? 6 : pInfo.getWordSize();
                    break;
                case 2:
                    cS = new StringBuilder(pInfo.getInfo());
                    fontSizeM = pInfo.getWordSize() == 0 ? 6 : pInfo.getWordSize();
                    break;
                default:
                    rS = new StringBuilder(pInfo.getInfo());
                    fontSizeR = pInfo.getWordSize() == 0 ? 6 : pInfo.getWordSize();
                    break;
            }
            // the inverse marker goes in front of the left column
            if (pInfo.isInverse()) {
                if (lS != null) {
                    lS.insert(0, (char) 760);
                } else
                    lS = new StringBuilder(String.valueOf((char) 760));
            }
            lastAlign = curAlign;
        }

        if (lS != null)
            left = lS.toString().toCharArray();
        if (cS != null)
            center = cS.toString().toCharArray();
        if (rS != null)
            right = rS.toString().toCharArray();
        this.printer.GcDrawText(left, fontSizeL, center, fontSizeM, right, fontSizeR);

        // The returned flag comes only from this print call; GcDrawText results are not checked.
        return this.printer.GcPrintText(feedPaper_);
    }
}
