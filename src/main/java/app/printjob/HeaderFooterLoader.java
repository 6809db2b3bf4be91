/*
 * A background task that surrounds a list of PrintInfo entries with header and footer content,
 * then posts the combined list. doWork handles the header and then the footer, each from formatted
 * text first and then from a file, putting header entries in front and footer entries at the end.
 * A failure in the header block is logged and does not stop the footer block. After posting, the
 * task drops its references.
 */
package app.printjob;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.evsavex.gchtml.bean.PagerHeaderAndFooterInfo;
import com.evsavex.gcprint.bean.PrintInfo;
import com.google.android.gms.internal.measurement.StorageUtils;

import com.evsavex.gcprint.utils.XmlOrderUtils;
import app.dialog.TaskScheduler;
import app.json.JsonFileReader;
import app.task3.BackgroundTask;
import log.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class HeaderFooterLoader extends BackgroundTask {
    /**
     * The entries to surround; created on first use when null, and posted as the result.
     */
    public List printInfos;
    public File headerFile;
    public File footerFile;
    public String headerText;
    public String footerText;
    public final int pageSize;
    public final int offset;
    public String key;
    public final int bitmapType;

    public HeaderFooterLoader(List printInfos, File headerFile, String headerText, File footerFile, String footerText, int startIndex, int pageSize, String key, int bitmapType) {
        this.printInfos = printInfos;
        this.headerFile = headerFile;
        this.footerFile = footerFile;
        this.headerText = headerText;
        this.footerText = footerText;
        this.pageSize = pageSize;
        this.offset = startIndex;
        this.key = key;
        this.bitmapType = bitmapType;
    }

    @Override
    public final String getTaskName() {
        return "PntGtInfo";
    }

    @Override
    public final void doWork() {
        try {
            // Both header steps insert at index 0, so file entries end up before text entries.
            // Example: starting from [A], header text T gives [T, A] and header file F gives [F,
            // T, A]; footer text U and footer file G then give [F, T, A, U, G].
            addTextInfo(headerText, offset, pageSize, key, true);
            addFileInfo(headerFile, true);
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.write("header err");
            LogManager.logException(e, true);
        }
        try {
            addTextInfo(footerText, offset, pageSize, key, false);
            addFileInfo(footerFile, false);
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.write("footer err");
            LogManager.logException(e, true);
        }
        // The result is always posted as successful, even when a block above threw; the list then
        // holds whatever was added before the failure.
        postResult(true, 0, printInfos);
        // References are cleared after posting, so the finished task holds no list, files or
        // strings.
        printInfos = null;
        headerFile = null;
        footerFile = null;
        headerText = null;
        footerText = null;
        key = null;
    }

    /**
     * Null or empty text adds nothing. Otherwise key must be non-null, or toCharArray throws. The
     * last flag is true when the bit worth 2 is clear in startIndex: 0 and 1 give true, while 2
     * and 3 give false.
     */
    public final void addTextInfo(String externalContent, int startIndex, int pageSize, String key, boolean prepend) {
        if (TextUtils.isEmpty(externalContent)) {
            return;
        }
        char[] content = StorageUtils.formatLineBreaks(externalContent.toCharArray(), key.toCharArray(), startIndex, (startIndex & 2) <= 0);
        // The formatted characters are split from position 0 with pageSize, then turned into
        // PrintInfo entries using the scheduler's context.
        ArrayList formattedTextList = (ArrayList) XmlOrderUtils.getElements(content, 0, pageSize);
        Context context = TaskScheduler.getInstance().context;
        if (printInfos == null) {
            printInfos = new ArrayList();
        }
        // header content goes in front of the existing entries, footer content after them
        if (prepend) {
            printInfos.addAll(0, XmlOrderUtils.getPrintInfo(context, formattedTextList));
        } else {
            printInfos.addAll(XmlOrderUtils.getPrintInfo(context, formattedTextList));
        }
    }

    /**
     * A null file adds nothing. An image found next to the file is used first; otherwise the file
     * itself is read as JSON page info, and the resulting entries go in front of the list or after
     * it, as with text.
     */
    public final void addFileInfo(File file, boolean prepend) {
        if (file != null) {
            List<PagerHeaderAndFooterInfo> headerAndFooterInfos = new ArrayList();
            List<PrintInfo> fileInfos = new ArrayList();
            PrintInfo imgInfo = null;
            if (!TextUtils.isEmpty(file.getPath())) {
                String path = file.getPath();
                String[] type = new String[]{"png", "jpg", "jpeg", "bmp"};
                // The extension is the text after the last dot when that dot is past index 0.
                // Otherwise the extension defaults to png and the path is kept whole, so "head" is
                // tried as head.png, head.jpg and so on.
                int index = path.lastIndexOf(".");
                String ext;
                if (index > 0) {
                    ext = path.substring(index + 1);
                    path = path.substring(0, index);
                } else {
                    ext = type[0];
                }
                // a non-json file is looked up as an image with the first existing extension
                if (!ext.equals("json")) {
                    // Extensions are tried in the order png, jpg, jpeg, bmp, whatever the original
                    // extension was. For example, head.jpg uses head.png if that file exists. The
                    // loop stops at the first file that exists, even if decoding it fails.
                    for (int i = 0; i < type.length; i++) {
                        File pic;
                        if ((pic = new File(path + "." + type[i])).exists()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(pic.getPath());
                            // Bitmaps that fail to decode or are 7 pixels tall or less are not
                            // used, and the file is then read as JSON instead.
                            if (bitmap != null && bitmap.getHeight() > 7) {
                                imgInfo = new PrintInfo(bitmap);
                            }
                            break;
                        }
                    }
                }
            }
            if (imgInfo != null) {
                imgInfo.setBitmapType(bitmapType);
                fileInfos.add(imgInfo);
            } else {
                if (file.exists()) {
                    // The JSON is read only if the original file exists; otherwise the empty list
                    // stays and no entries are added.
                    headerAndFooterInfos = JsonFileReader.readPagerInfo(file.getPath()).getPagerHeaderAndFooterInfoList();
                }
                if (headerAndFooterInfos != null && headerAndFooterInfos.size() > 0) {
                    for (PagerHeaderAndFooterInfo pagerInfo : headerAndFooterInfos) {
                        PrintInfo info = pagerInfo.getPrintInfo();
                        // Entries with neither text nor bitmap are dropped, and empty text without
                        // a bitmap becomes a single space, so the entry is kept.
                        if (info.getInfo() == null && info.getBitmap() == null) {
                            continue;
                        }
                        if (info.getInfo() != null && info.getInfo().length() == 0 && info.getBitmap() == null) {
                            info.setInfo(" ");
                        }
                        info.setBitmapType(bitmapType);
                        fileInfos.add(info);
                    }
                }
            }
            if (printInfos == null) {
                printInfos = new ArrayList();
            }
            if (prepend) {
                printInfos.addAll(0, fileInfos);
            } else {
                printInfos.addAll(fileInfos);
            }
        }
    }

}
