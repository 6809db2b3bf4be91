/*
 * Runs one order file through display, acceptance and printing as a scheduler task, starting and
 * tracking child tasks through TaskScheduler. start either calls doPrint directly or first loads
 * the file. doPrint opens a ShowHtmlHandle display. handleEvent reacts to that display's 516
 * results by queueing OrderAcceptHandler or PrintJobTask work. onReply matches each child reply id
 * against the *CallId fields and moves on to tryOcrPrint, printNext, finishPrint or reprint.
 * finish cancels every outstanding child, recycles the page bitmaps and clears shared state, so no
 * other method may run after it.
 */
package app.print2;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import com.evsavex.gchtml.bean.ResponseOptionInfo;
import com.evsavex.gcprint.bean.PrintInfo;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import com.ixrozo.administrator.ordermealapp.body.RefreshDetailsInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.alarm.AlarmTask;
import app.config.AppConfig;
import app.data.holder.TaskData;
import app.dialog.TaskScheduler;
import app.json.JsonFileReader;
import log.LogManager;
import app.notice.DataItem;
import app.orderreply.AutoResponseHandle;
import app.orderreply.OrderAcceptHandler;
import app.prefs.StringResources;
import app.prefs.ThemeConstants;
import app.print.PrintJobTask;
import app.print.handle.HtmlPrintConfig;
import app.print.handle.ShowHtmlHandle;
import app.print.layout.PrintLayout;
import app.printing2.PrintTextUtils;
import app.prompt.DialogArgs;
import app.res.Strings;
import app.xml2.XmlElement;
import widgetutil.ViewDecorHelper;

public final class PrePrintHandle extends AlarmTask {

    /**
     * Set once by the constructor. isPreview comes from the autoClose argument and lets
     * handleEvent skip the order lock. isHtml sends a loaded rejection payload to
     * AutoResponseHandle instead of doPrint.
     */
    public final boolean isReprint;
    public final boolean isPreview;
    public final boolean isHtml;
    public AppConfig settings;
    /**
     * Set to 1 by display result 2 and to 2 by result 3. printNext uses it to choose which
     * settings value gives the copy count.
     */
    public int printMode;

    public String secondaryPath;
    /**
     * Taken from the note of a print reply. tryOcrPrint waits for an OCR confirmation only when it
     * is nonempty.
     */
    public String ocrPath;
    public String filePath;
    /**
     * Recomputed by doPrint and by the rejection reply. It stays "" when the file-name info yields
     * an empty head.
     */
    public String fileHash;

    public String orderTag;
    public int printType;
    /**
     * Created empty in start and replaced wholesale by addBitmaps. finish recycles every page and
     * then nulls the list.
     */
    public ArrayList pageBitmaps;
    public DataItem orderInfo;
    /**
     * Stays -1 until a DataItem supplies a value. It is used as an index into settings.itemNames.
     */
    public int optionIndex;

    public String templateName;
    public int templateType;
    public String templateTag;

    /**
     * Each id comes from a createTask, createChildTask or sendDelayed call, and 0 means nothing is
     * pending. onReply zeroes the matching id before acting on it, so a repeated reply for the
     * same id matches no branch.
     */
    public int printCallId;
    public int confirmCallId;
    public int alertCallId;
    public int timeoutCallId;
    public int processCallId;
    public int loadCallId;
    public int repeatCallId;
    public int reprintCallId;
    public int rejectCallId;

    /**
     * Set when a non-reprint print reply arrives. This makes finishPrint continue into reprint
     * just as it does for reprints.
     */
    public boolean fromCache;
    /**
     * True while an OCR message is outstanding. It blocks display results 2, 3 and 4, and only
     * result 9 clears it.
     */
    public boolean waitingConfirm;
    /**
     * Set by any 516 event and cleared by the display's exit reply. onPrintFail uses it to decide
     * between removing only the display task and removing the whole alarm.
     */
    public boolean callbackReceived;
    /**
     * Set by reprint. finish reports filePath on completion only when this is true, and reports
     * null otherwise.
     */
    public boolean printing;
    /**
     * Set when the order's DataItem carries bitmaps. Result 4 then prints without settings header
     * and footer, and tryOcrPrint requires it.
     */
    public boolean hasRepeatHeader;
    /**
     * Set once printNext queues a print job. After that a late result 9 is ignored.
     */
    public boolean retrying;
    /**
     * Set by a successful print reply. When the display exits, it decides between reprint and
     * onPrintFail.
     */
    public boolean orderProcessed;

    /**
     * Only stores state and snapshots the global settings reference. No scheduler work happens
     * until start.
     */
    public PrePrintHandle(String path, DataItem item, boolean reprint, boolean autoClose, boolean html) {
        this.fromCache = false;
        this.fileHash = "";
        this.printType = 0;
        this.waitingConfirm = false;
        this.retrying = false;
        this.orderProcessed = false;
        this.callbackReceived = false;
        this.printing = false;
        this.hasRepeatHeader = false;
        this.optionIndex = -1;
        this.filePath = path;
        this.isReprint = reprint;
        this.isPreview = autoClose;
        this.orderInfo = item;
        this.isHtml = html;
        this.settings = BaseApplication.getSettingItemsController().settings;
    }

    /**
     * Returns false and leaves the list unchanged when pages is null or empty, or after finish() has
     * nulled pageBitmaps. Otherwise the new pages replace the old ones rather than being appended.
     */
    public final boolean addBitmaps(Object pages) {
        // Any non-null argument that is not a List throws ClassCastException here.
        List list = (List) pages;
        if (list == null || list.isEmpty() || this.pageBitmaps == null) {
            return false;
        }
        if (!this.pageBitmaps.isEmpty()) {
            this.pageBitmaps.clear();
        }
        this.pageBitmaps.addAll(list);
        return true;
    }

    /**
     * Has an effect only when orderInfo carries bitmaps and at least one page is held. pageBitmaps
     * is dereferenced, so this may only be called between start and finish. Each page becomes one
     * PrintInfo, the list goes into layout.items, and layout.bitmaps is cleared so the pages are
     * carried only by the items.
     */
    public final void fillPrintInfo(PrintLayout layout) {
        DataItem item = this.orderInfo;
        if (item != null && item.bitmaps != null && this.pageBitmaps.size() > 0) {
            ArrayList list = new ArrayList();
            for (Bitmap bitmap : (ArrayList<Bitmap>) this.pageBitmaps) {
                PrintInfo info = new PrintInfo();
                info.setBitmap(bitmap);
                info.setBitmapType(this.settings.bitmapType);
                info.setAlign(2);
                info.setWordSize(0);
                info.setPrintInfoType(2);
                list.add(info);
            }
            layout.items = list;
            layout.secondaryPath = this.secondaryPath;
            layout.bitmaps = null;
        }
    }

    /**
     * Releases the order lock. For reprints, or after a non-reprint print reply, it goes on to
     * reprint, which either reloads the file or removes the alarm. Otherwise the task stays alive
     * and waits for further display events.
     */
    public final void finishPrint() {
        TaskScheduler.getInstance().releaseLock(this.alarmId);
        if (this.isReprint || this.fromCache) {
            reprint();
        }
    }

    /**
     * After a display callback only the display task is removed, and orderProcessed is reset so
     * that its later exit also takes the failure path. Before any callback, the task's own alarm
     * id is removed.
     */
    public final void onPrintFail() {
        this.printing = false;
        stopRinging();
        if (this.callbackReceived) {
            this.orderProcessed = false;
            TaskScheduler.getInstance().remove(this.processCallId);
        } else {
            TaskScheduler.getInstance().remove(this.alarmId);
        }
    }

    /**
     * Copies the order fields and derives fileHash. It then picks showType, ringing, the names
     * string and the color, and builds the HTML config. It returns the id of the new
     * ShowHtmlHandle, which callers store as processCallId.
     */
    public final int doPrint(DataItem dataItem) {
        if (dataItem != null) {
            this.orderTag = dataItem.orderTag;
            this.printType = dataItem.printType;
            this.optionIndex = dataItem.optionIndex;

            this.templateName = dataItem.templateName;
            this.templateType = dataItem.templateType;
            this.templateTag = dataItem.templateTag;
        }
        // fileHash is reset before the lookup so a hash from an earlier call cannot survive when
        // the head is empty.
        String head = AppHelper.getOrderFileInfo(0, new File(this.filePath).getName());
        this.fileHash = "";
        if (head.length() > 0) {
            this.fileHash = StorageUtils.decodeOrderKey(head, this.filePath);
        }
        // Collects the ';'-separated names passed to the display.
        StringBuilder sb = new StringBuilder();
        // Reprints keep showType 3 and never ring through the display, since ringing starts here
        // directly when viewMode is nonzero.
        int color = -1;
        int showType = 3;
        boolean needRing;
        if (this.isReprint) {
            if (this.settings.viewMode != 0) {
                startRinging();
            }
            needRing = false;
        } else {
            // The show type depends on the warn level and the "R-" / "S-" prefix of the file name
            needRing = true;
            showType = 0;
            // With warn level 0, a non-reprint keeps showType 0, and needPrint ends up false.
            int warnLevel = this.settings.getViewMode();
            if (warnLevel != 0) {
                String name = new File(this.filePath).getName();
                // File names of two characters or fewer skip every prefix rule, so showType stays
                // 0.
                if (name.length() > 2) {
                    String prefix = AppHelper.substring(0, 2, name);
                    // At level 1, every prefix other than "R-" gets 32771, while "R-" files keep
                    // 0.
                    if (warnLevel == 1) {
                        if (!"R-".equals(prefix)) {
                            showType = 32771;
                        }
                    } else if (warnLevel == 2) {
                        // At level 2, both page ids give 32771, only the first gives 32769, only
                        // the second keeps 2, and neither gives 0.
                        showType = 2;
                        String firstPageId = this.settings.getFirstPageId();
                        String secondPageId = this.settings.getSecondPageId();
                        if (firstPageId != null && secondPageId != null) {
                            showType = 32771;
                        } else if (firstPageId != null) {
                            showType = 32769;
                        } else if (secondPageId == null) {
                            showType = 0;
                        }
                        // The names string is built as follows: "A" and "B" give "A;B", only "B"
                        // gives ";B", and only "A" gives "A;". The contains check stops a second
                        // separator from being added.
                        if (firstPageId != null && firstPageId.length() > 0) {
                            sb.append(firstPageId);
                            sb.append(";");
                        }
                        if (secondPageId != null && secondPageId.length() > 0) {
                            if (!sb.toString().contains(";")) {
                                sb.append(";");
                            }
                            sb.append(secondPageId);
                        }
                        // An "R-" file is forced to 0 when bit 16 of wallpaperMode is clear. An
                        // "S-" file is always forced to 0, and any other prefix keeps the chosen
                        // type.
                        if ("R-".equals(prefix) ? (this.settings.wallpaperMode & 16) <= 0 : "S-".equals(prefix)) {
                            showType = 0;
                        }
                    } else if (warnLevel == 3 && !"R-".equals(prefix) && dataItem != null) {
                        int index = dataItem.optionIndex;
                        String[] options = this.settings.itemNames;
                        if (index >= 0 && index < options.length) {
                            sb.append(options[index]);
                            color = AppConfig.resolveColor(this.settings, index, ThemeConstants.gradientColors);
                            showType = 1;
                        }
                    }
                }
            }
        }
        HtmlPrintConfig config = new HtmlPrintConfig();
        AppConfig settings = this.settings;
        config.isUseCustomWeb = settings.customWeb;
        config.isWebOptimization = settings.webOptimization;
        config.textZoom = settings.webTextZoom;
        config.maxHtmlWidth = settings.maxHtmlWidth;
        config.widthScale = settings.webWidthScale;
        // Bit 1 of htmlImageFlags also gates tryOcrPrint.
        config.isNetworkImage = (settings.htmlImageFlags & 1) > 0;
        if (dataItem != null){
            ArrayList bitmaps = dataItem.bitmaps;
            // An order with pages marks hasRepeatHeader and points the config at fixed template
            // files under the storage root. Header and footer keyword filters are added only for
            // non-reprints.
            if (bitmaps != null && bitmaps.size() > 0) {
                this.hasRepeatHeader = true;
                if (!this.isReprint) {
                    String header = BaseApplication.getSettingItemsController().settings.headerText;
                    String footer = BaseApplication.getSettingItemsController().settings.footerText;
                    StringBuilder sb2 = new StringBuilder();
                    if (!TextUtils.isEmpty(header)) {
                        sb2.append(PrintTextUtils.buildKeywordFilter("HeaderRepeatCopy", header, true));
                    }
                    if (!TextUtils.isEmpty(footer)) {
                        sb2.append(PrintTextUtils.buildKeywordFilter("FooterRepeatCopy", footer, true));
                    }
                    config.htmlKeyword = sb2.toString();
                }
                config.displayTemplate = StorageUtils.getStorageRoot() + "/evsavex/template/evsavex.html";
                config.printTemplate = StorageUtils.getStorageRoot() + "/evsavex/template/evsavexPrint.html";
            }
        }
        // Reprints always print. Other orders print only when a nonzero show type was chosen
        // above.
        boolean needPrint = this.isReprint || showType != 0;
        TaskScheduler instance = TaskScheduler.getInstance();
        String path = this.filePath;
        String hash = this.fileHash;
        String names = sb.toString();
        // The display is created under this alarm. Its exit reply reaches onReply under the
        // returned id.
        return instance.createTask(new ShowHtmlHandle(path, hash, showType, needRing, needPrint, this.isPreview, names, color, config), this.alarmId, null);
    }

    /**
     * Marks printing so that finish reports the file path. The file is reloaded, to refresh the
     * display's button, only when a display is still open, this is not a reprint, the warn level
     * is 3 and optionIndex + 1 is below the itemNames count. For example, index -1 gives 0, which
     * passes with one name. In every other case the alarm is removed.
     */
    public final void reprint() {
        stopRinging();
        this.printing = true;
        int type = this.settings.getViewMode();
        String[] names = this.settings.itemNames;
        int optionPos = optionIndex + 1;
        if (this.processCallId != 0 && !this.isReprint && type == 3 && names != null && optionPos < names.length) {
            // The third file-name field picks the loader. "html" uses element type 11 without
            // templates, and anything else uses type 10 with the template setting.
            String suffix = AppHelper.getOrderFileInfo(2, new File(this.filePath).getName());
            if (suffix.equals("html")) {
                this.loadCallId = TaskScheduler.getInstance().createTask(XmlElement.create(11, this.filePath, false), this.alarmId, null);
            } else {
                this.loadCallId = TaskScheduler.getInstance().createTask(XmlElement.create(10, this.filePath, this.settings.isTemplateEnabled()), this.alarmId, null);
            }
        } else {
            TaskScheduler.getInstance().remove(this.alarmId);
        }
    }

    /**
     * All three conditions must hold. In that case message 517 is sent to the display and a 5000
     * ms timer is armed. Either result 9 in handleEvent or the timer's onAbort then calls
     * printNext, and otherwise printNext runs at once.
     */
    public final void tryOcrPrint() {
        if (!TextUtils.isEmpty(this.ocrPath) && (this.settings.htmlImageFlags & 1) > 0 && this.hasRepeatHeader) {
            this.waitingConfirm = true;
            TaskScheduler.getInstance().sendMessage(this.ocrPath, 517, this.alarmId, this.processCallId);
            // The previous timer id is handed back, and the returned id replaces it.
            this.timeoutCallId = TaskScheduler.getInstance().sendDelayed(5000L, this.timeoutCallId, this.alarmId);
        } else {
            printNext();
        }
    }

    /**
     * The pending timer is cancelled and its id zeroed first, so a timeout arriving later no
     * longer matches in onAbort and cannot print a second time.
     */
    public final void printNext() {
        TaskScheduler.getInstance().resetTask(this.timeoutCallId);
        this.timeoutCallId = 0;
        int copies;
        if (this.printMode == 2) {
            // printMode 2 reads getDataIdValue, and any other mode reads getAgeGroupValue.
            copies = this.settings.getDataIdValue();
        } else {
            copies = this.settings.getAgeGroupValue();
        }
        // A count of zero or less skips the print job and goes straight to finishPrint.
        if (copies > 0) {
            PrintLayout data = new PrintLayout(0, 11);
            data.filePath = this.filePath;
            data.bitmaps = this.pageBitmaps;
            data.copies = copies;

            fillPrintInfo(data);
            // deferred stays true while the job runs. It is cleared by the confirm reply or by
            // finish.
            ViewDecorHelper.getInstance().deferred = true;
            // Once a job is queued, a late result 9 can no longer restart printing.
            this.retrying = true;
            this.confirmCallId = TaskScheduler.getInstance().createTask(new PrintJobTask(data), this.alarmId, null);
        } else {
            finishPrint();
        }
    }

    /**
     * Scheduler entry point. The list must exist before any addBitmaps call. With a known order,
     * doPrint starts the display at once. Otherwise the file is loaded first, and its reply
     * arrives under rejectCallId. An empty path logs and fails while callbackReceived is still
     * false, so the alarm itself is removed.
     */
    @Override
    public final void start(int alarmId, int status, Object obj) {
        this.alarmId = alarmId;
        this.flags = status;
        if (this.pageBitmaps == null) {
            this.pageBitmaps = new ArrayList();
        }
        if (!TextUtils.isEmpty(this.filePath)) {
            if (this.orderInfo != null) {
                this.processCallId = doPrint(this.orderInfo);
            } else {
                XmlElement element = XmlElement.create(11, this.filePath, false);
                this.rejectCallId = TaskScheduler.getInstance().createTask(element, this.alarmId, null);
            }
        } else {
            LogManager.write("order file path is empty.");
            onPrintFail();
        }
    }

    @Override
    public final String getName() {
        return "PreMlPntHlHandle";
    }

    @Override
    public final int getToken() {
        return this.alarmId;
    }

    /**
     * Cancels the timer and every child id, clears deferred and stops ringing. A positive status
     * reports completion to the scheduler with filePath only if printing had begun. Every held
     * page is then recycled, so any PrintLayout or PrintInfo still pointing at them holds dead
     * bitmaps.
     */
    @Override
    public final boolean finish(int status) {
        TaskScheduler.getInstance().resetTask(this.timeoutCallId);
        this.timeoutCallId = 0;
        TaskScheduler.getInstance().remove(this.alertCallId);
        TaskScheduler.getInstance().releaseLock(this.alarmId);
        TaskScheduler.getInstance().remove(this.confirmCallId);
        TaskScheduler.getInstance().remove(this.processCallId);
        TaskScheduler.getInstance().remove(this.repeatCallId);
        TaskScheduler.getInstance().remove(this.printCallId);
        TaskScheduler.getInstance().remove(this.rejectCallId);
        TaskScheduler.getInstance().remove(this.reprintCallId);
        TaskScheduler.getInstance().remove(this.loadCallId);
        ViewDecorHelper.getInstance().deferred = false;
        stopRinging();
        if (status > 0) {
            String path = this.printing ? this.filePath : null;
            TaskScheduler.getInstance().complete(this.alarmId, this.flags, path);
        }
        if (this.pageBitmaps != null) {
            Iterator it = this.pageBitmaps.iterator();
            while (it.hasNext()) {
                Bitmap next = (Bitmap) it.next();
                if (next != null) {
                    next.recycle();
                }
            }
            this.pageBitmaps.clear();
            this.pageBitmaps = null;
        }
        // settings becomes null here, so any method that reads settings must not run after finish.
        this.filePath = null;
        this.secondaryPath = null;
        this.orderInfo = null;
        this.alarmId = 0;
        this.settings = null;
        // The base class runs only after all local state is released.
        super.finish(status);
        return true;
    }

    /**
     * Dispatches on the id of the child task that replied. Each branch zeroes its id first, so
     * each reply is handled once.
     */
    @Override
    public final void onReply(int what, Object payload) {
        if (this.rejectCallId == what) {
            this.rejectCallId = 0;
            // A null load result fails. An HTML order answers through AutoResponseHandle, whose
            // reply comes back under reprintCallId. Any other order goes to doPrint.
            if (payload != null) {
                if (this.isHtml) {
                    DataItem dataItem = (DataItem) payload;
                    String senderName = this.settings.senderName;
                    if (TextUtils.isEmpty(senderName)) {
                        File opt = new File(StorageUtils.getStoragePath("evsavex/setting/settingPath"), "rejectOptionFile.json");
                        List optionList = JsonFileReader.readOptionList(opt.getPath()).getOptionList();
                        // The option file must hold at least one entry, since the first one is
                        // used when no sender name is configured.
                        senderName = ((ResponseOptionInfo.ResponseOption) optionList.get(0)).getOption();
                    }
                    String orderTag = dataItem.orderTag;
                    this.printType = dataItem.printType;
                    String head = AppHelper.getOrderFileInfo(0, new File(this.filePath).getName());
                    this.fileHash = "";
                    if (head.length() > 0) {
                        this.fileHash = StorageUtils.decodeOrderKey(head, this.filePath);
                    }
                    this.templateName = dataItem.templateName;
                    this.templateType = dataItem.templateType;
                    this.templateTag = dataItem.templateTag;

                    TaskScheduler sch = TaskScheduler.getInstance();
                    this.reprintCallId = sch.createTask(new AutoResponseHandle(this.filePath, senderName, orderTag, this.templateName, this.templateType, this.templateTag, this.printType, this.fileHash, null), this.alarmId, null);
                } else {
                    this.processCallId = doPrint((DataItem) payload);
                }
            } else {
                onPrintFail();
            }
        } else if (this.processCallId == what) {
            this.processCallId = 0;
            this.callbackReceived = false;
            if (this.orderProcessed) {
                reprint();
            } else {
                LogManager.write("html order UI interface exit when order don't process successfully.");
                onPrintFail();
            }
        } else if (this.repeatCallId == what) {
            this.repeatCallId = 0;
            ViewDecorHelper.getInstance().deferred = false;
            TaskScheduler.getInstance().releaseLock(this.alarmId);
        } else if (this.printCallId == what) {
            this.printCallId = 0;
            if (payload != null) {
                this.orderProcessed = true;
                TaskData taskData = (TaskData) payload;
                this.filePath = (String) taskData.payload;
                this.secondaryPath = (String) taskData.extra;
                this.ocrPath = (String) taskData.note;
                taskData.extra = null;
                taskData.payload = null;
                taskData.note = null;
                if (this.isReprint) {
                    if (this.flags == 0) {
                        // Message 532 is sent only for reprints that started with flags 0.
                        TaskScheduler.getInstance().sendMessage(this.filePath, 532, 0, 0);
                    }
                    if (taskData.count == 1) {
                        tryOcrPrint();
                    } else {
                        finishPrint();
                    }
                } else {
                    this.fromCache = true;
                    int warnLevel = this.settings.getViewMode();
                    TaskScheduler.getInstance().sendMessage(this.filePath, 514, this.alarmId, 0);
                    if (warnLevel == 1 && taskData.count == 1) {
                        tryOcrPrint();
                    } else {
                        reprint();
                    }
                }
            } else {
                TaskScheduler.getInstance().releaseLock(this.alarmId);
                if (this.isReprint) {
                    LogManager.write("process failed after saved.");
                    onPrintFail();
                }
            }
        } else if (this.confirmCallId == what) {
            this.confirmCallId = 0;
            ViewDecorHelper.getInstance().deferred = false;
            finishPrint();
        } else if (this.alertCallId == what) {
            this.alertCallId = 0;
        } else if (this.reprintCallId == what) {
            this.reprintCallId = 0;
            if (payload != null) {
                TaskData taskData = (TaskData) payload;
                this.filePath = (String) taskData.payload;
                this.secondaryPath = (String) taskData.extra;
                taskData.extra = null;
                taskData.payload = null;
                reprint();
            } else {
                onPrintFail();
            }
        } else if (this.loadCallId == what) {
            this.loadCallId = 0;
            if (payload != null) {
                DataItem dataItem = (DataItem) payload;
                this.orderTag = dataItem.orderTag;
                this.printType = dataItem.printType;
                this.optionIndex = dataItem.optionIndex;

                this.templateName = dataItem.templateName;
                this.templateType = dataItem.templateType;
                this.templateTag = dataItem.templateTag;
                int type = this.settings.getViewMode();
                String[] names = this.settings.itemNames;
                if (this.processCallId == 0 || this.isReprint || type != 3 || names == null || this.optionIndex >= names.length) {
                    TaskScheduler.getInstance().remove(this.alarmId);
                } else {
                    RefreshDetailsInfo info = new RefreshDetailsInfo();
                    info.setFilePath(this.filePath);
                    info.setBtnLabel(names[this.optionIndex]);
                    info.setBtnColor(AppConfig.resolveColor(this.settings, this.optionIndex, ThemeConstants.gradientColors));
                    TaskScheduler.getInstance().sendMessage(info, 577, this.processCallId, 0);
                }
            } else {
                onPrintFail();
            }
        }
    }

    @Override
    public final boolean handleEvent(Object pages, int id, int result, int extra) {
        if (id != 516) {
            return false;
        }
        this.callbackReceived = true;

        // Outside preview mode the order lock must be acquired before handling the result
        if (!this.isPreview && !TaskScheduler.getInstance().acquireLock(this.alarmId)) {
            // When the lock is already held and the result is not 5, a timed error dialog is shown
            // and tracked as a child of this alarm.
            if (result != 5) {
                this.alertCallId = TaskScheduler.getInstance().createChildTask(this.alertCallId,
                        DialogArgs.create(2, 0, Strings.tips_error, StringResources.tips_order_processed, 4000),
                        this.alarmId);
            }
        } else {
            switch (result) {
                case 2:
                    // Result 2 accepts the order in printMode 1. Names come from the bottom text
                    // split on ';' at level 2, where "A;B" gives two names, or from itemNames at
                    // level 3, and are null otherwise.
                    if (this.printCallId == 0 && !this.waitingConfirm) {
                        addBitmaps(pages);
                        stopRinging();
                        this.printMode = 1;

                        int warnLevel = this.settings.getViewMode();
                        String[] itemNames = null;
                        if (!this.isReprint && warnLevel == 2) {
                            itemNames = this.settings.getBottomText().split(";");
                        } else if (!this.isReprint && warnLevel == 3) {
                            itemNames = this.settings.itemNames;
                        }

                        TaskScheduler scheduler = TaskScheduler.getInstance();
                        String printFile = this.filePath;
                        boolean isReprint = this.isReprint;
                        boolean needConfirm = !isReprint;
                        this.printCallId = scheduler.createTask(new OrderAcceptHandler(printFile, isReprint, needConfirm, true, this.printMode, itemNames, this.orderTag, this.templateName, this.templateType, this.templateTag, this.printType, this.fileHash, null, this.optionIndex), this.alarmId, null);
                    }
                    break;

                case 3:
                    // Result 3 accepts the order in printMode 2, with no names and option index
                    // -1.
                    if (this.printCallId == 0 && !this.waitingConfirm) {
                        addBitmaps(pages);
                        stopRinging();
                        this.printMode = 2;

                        TaskScheduler scheduler = TaskScheduler.getInstance();
                        String printFile = this.filePath;
                        boolean isReprint = this.isReprint;
                        boolean needConfirm = !isReprint;
                        this.printCallId = scheduler.createTask(new OrderAcceptHandler(printFile, isReprint, needConfirm, true, this.printMode, null, this.orderTag, this.templateName, this.templateType, this.templateTag, this.printType, this.fileHash, null, -1), this.alarmId, null);
                    }
                    break;

                case 4:
                    // Result 4 prints one extra copy. Settings header and footer are used only
                    // when the order did not supply pages.
                    if (this.repeatCallId == 0 && !this.waitingConfirm) {
                        addBitmaps(pages);
                        String headerText = null;
                        String footerText = null;
                        if (!this.hasRepeatHeader) {
                            AppConfig appConfig = BaseApplication.getSettingItemsController().settings;
                            headerText = appConfig.headerText;
                            footerText = appConfig.footerText;
                        }
                        PrintLayout printData = new PrintLayout(0, 11);
                        printData.filePath = this.filePath;
                        printData.bitmaps = this.pageBitmaps;
                        printData.copies = 1;
                        printData.headerText = headerText;
                        printData.hasHeader = true;
                        printData.footerText = footerText;
                        printData.hasFooter = true;
                        fillPrintInfo(printData);
                        ViewDecorHelper.getInstance().deferred = true;
                        this.repeatCallId = TaskScheduler.getInstance().createTask(new PrintJobTask(printData), this.alarmId, null);
                    }
                    break;

                case 9:
                    // Accepted only while an OCR wait is pending and before printNext has queued a
                    // job. Any pages it delivers replace the old ones and drop the secondary path.
                    if (!this.retrying && this.waitingConfirm) {
                        if (addBitmaps(pages)) {
                            this.secondaryPath = null;
                        }
                        this.waitingConfirm = false;
                        printNext();
                    }
                    break;
            }
        }
        return true;
    }

    @Override
    public final void onAbort(int status) {
        // When the aborted id is the pending timer, the OCR wait has timed out and printing goes
        // ahead with printNext.
        super.onAbort(status);
        if (this.timeoutCallId == status) {
            this.timeoutCallId = 0;
            printNext();
        }
    }
}
