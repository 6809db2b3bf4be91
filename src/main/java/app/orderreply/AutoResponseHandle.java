/*
 * Builds a rejection report for an order file and saves it, through two subtasks run one after the
 * other. The constructor picks text or HTML output from the file info and normalises the time
 * text; start records the cancel note and reason, fills a FileInfo and creates a
 * MessageSendHandler subtask. When that subtask replies with status 4, onReply builds the report
 * text, the XML keyword elements and a keyword filter string, then creates a SaveHandle subtask
 * using either AsyncHtmlSave or AsyncTextSave. The save reply sets the saved path, and finish
 * completes the task with a status-12 TaskData if saving succeeded, otherwise with null.
 */
package app.orderreply;

import android.text.TextUtils;
import android.widget.Toast;

import app.config.AppConfig;
import app.data.holder.TaskData;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.module.DateFormatter;
import app.printing2.PrintTextUtils;
import app.prefs.StringResources;
import app.save.SaveHandle;
import app.save2.AsyncHtmlSave;
import app.save2.AsyncTextSave;
import app.send.MessageSendHandler;
import app.fileinfo.FileInfo;
import barcode.BarcodeFormats;
import app.util2.BaseBarcodeWriter;
import com.evsavex.base.BaseApplication;
import com.evsavex.gcprint.bean.XMLOrderInfo;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import log.LogManager;

import java.io.File;
import java.util.ArrayList;

public final class AutoResponseHandle implements TaskHandle {

    public int taskId, saveTaskId, sendTaskId, requestCode;
    public int type, format; // format: 10 text, 11 html
    public final int orderStatus;
    public String title, hiddenNote, timeText, filePath, fullText;
    public String reason, rejectReason, cancelledNote, rejectNote, additionalInfo;
    public String printTime, xmlText;
    public final String orderCode, orderTag, acceptTime = null, acceptDate = null;
    public boolean fileSaved = false;
    public AppConfig settings = BaseApplication.getSettingItemsController().settings;

    private static final String TAG = "ProcessAutoResponseHandle";

    public AutoResponseHandle(String filePath, String note, String pt, String orderCode, int orderStatus, String orderTag, int type, String title, String hiddenNote){
        this.type = type;
        // Negative types are clamped to 0; the value is later sent as the copies count.
        if(this.type < 0) this.type = 0;
        this.orderCode = orderCode;
        this.orderStatus = orderStatus;
        this.orderTag = orderTag;
        // The title is passed through StorageUtils.decodeOrderKey together with the file path
        // before it is stored.
        this.title = StorageUtils.decodeOrderKey(title, filePath);
        this.filePath = filePath;
        this.hiddenNote = hiddenNote;
        this.format = 10;

        int orderFlags = settings.oFlag;
        this.reason = note;
        // Output becomes HTML (11) only when AppHelper.getOrderFileInfo(2, path) equals "html";
        // every other value keeps text (10).
        if(AppHelper.getOrderFileInfo(2, filePath).equals("html")){
            this.format = 11;
        }
        this.timeText = pt;
        // A null, empty or space-led time is replaced by the current time, formatted with the date
        // pattern plus " HH:mm".
        if((pt == null || pt.length() < 1) || pt.charAt(0) == ' '){
            this.timeText = DateFormatter.format(BaseBarcodeWriter.getDatePattern(0).concat(" HH:mm"), System.currentTimeMillis());
        }
        // Only the first two colon-separated parts are kept, so "10:05:33" becomes "10:05".
        String[] segs = this.timeText.split(":");
        if(segs.length > 2){
            this.timeText = segs[0] + ":" + segs[1];
        }
    }

    @Override
    public boolean handleEvent(Object value, int event, int intParam, int intParam2) {
        return false;
    }

    @Override
    public boolean finish(int err) {
        // Pending send and save subtasks are removed before completion so neither can reply after
        // this handle is cleared.
        TaskScheduler.getInstance().remove(saveTaskId);
        TaskScheduler.getInstance().remove(sendTaskId);
        LogManager.write("PreAuRspOd quit:" + fileSaved);
        if(err > 0){
            if(fileSaved){
                TaskData data = new TaskData();
                // On success the result carries status 12, the saved path, the full report text in
                // extra and the keyword filter string in note.
                data.status = 12;
                data.payload = filePath;
                data.count = 0;
                data.extra = fullText;
                data.note = xmlText;
                TaskScheduler.getInstance().complete(taskId, requestCode, data);
            }else{
                TaskScheduler.getInstance().complete(taskId, requestCode, null);
            }
        }
        title = null;
        hiddenNote = null;
        reason = null;
        // The settings reference is cleared, so start cannot be run again on this instance.
        settings = null;
        sendTaskId = saveTaskId = taskId = requestCode = 0;
        return true;
    }

    @Override
    public void onAbort(int typeFlag) {
    }

    @Override
    public String getName() {
        return "PreAuRspOdHandle";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void onReply(int requestCode, Object value) {
        if(sendTaskId == requestCode){
            sendTaskId = 0;
            TaskData data = value == null ? null : (TaskData) value;
            if(data != null){
                int result = data.status;
                LogManager.write("cbks:" + result);
                LogManager.write((String)data.payload);
                // Only status 4 continues to the save step, with the payload string kept as
                // additional info.
                if(result == 4){
                    additionalInfo = (String)data.payload;
                    String rptFilePath = null;
                    String path = filePath;
                    File file = new File(path);
                    String fileName = file.getName();
                    // A report path is built only when the source file exists: names recognised by
                    // AppHelper.isProcessedOrder first go through AppHelper.substring(2, ...),
                    // then get an "R-" prefix and are placed in the output directory; otherwise
                    // the saver receives a null report path.
                    if(file.exists()){
                        if(AppHelper.isProcessedOrder(fileName))
                            fileName = AppHelper.substring(2, fileName);
                        settings.getViewMode();
                        fileName = BarcodeFormats.concat("R-", fileName);
                        file = new File(DateFormatter.getOutputDirectory(), fileName);
                        rptFilePath = file.getPath();
                    }

                    // lineBuffer holds the main text, cancelledBuilder the cancel text,
                    // filterBuilder the keyword filter string, and list the XML elements given to
                    // the text saver.
                    StringBuilder lineBuffer = new StringBuilder();
                    StringBuilder cancelledBuilder = new StringBuilder();
                    StringBuilder filterBuilder = new StringBuilder();
                    ArrayList<XMLOrderInfo.Elements> list = new ArrayList<>();

                    if(!TextUtils.isEmpty(hiddenNote)){
                        // The text copy turns "&#x000A;" into "\r", while the XML element and
                        // filter keep the raw note.
                        lineBuffer.append(hiddenNote.replace("&#x000A;", "\r"));
                        XMLOrderInfo.addKeywordElement(list, "OrderHide", hiddenNote);
                        filterBuilder.append(PrintTextUtils.buildKeywordFilter("OrderHide", hiddenNote, true));
                    }

                    // The reject note is appended only after a non-empty cancel note, never on its
                    // own.
                    if(!TextUtils.isEmpty(cancelledNote)){
                        cancelledBuilder.append(cancelledNote);
                        if(!TextUtils.isEmpty(rejectNote)){
                            cancelledBuilder.append(rejectNote);
                        }
                    }

                    // When additional info is present, the cancel text is moved into the main text
                    // and cleared, so the second text is empty; with hidden note "H", cancel note
                    // "C", reject note "R" and info "I", the main text is "HCR\rI\r".
                    if(!TextUtils.isEmpty(additionalInfo)){
                        lineBuffer.append(cancelledBuilder).append("\r").append(additionalInfo).append("\r");
                        cancelledBuilder.delete(0, cancelledBuilder.length());
                        XMLOrderInfo.addKeywordElement(list, "AdditionalInfo", additionalInfo);
                        filterBuilder.append(PrintTextUtils.buildKeywordFilter("AdditionalInfo", additionalInfo, true));
                    }

                    if(!TextUtils.isEmpty(acceptTime)){
                        XMLOrderInfo.addKeywordElement(list, "AcceptTime", acceptTime);
                        filterBuilder.append(PrintTextUtils.buildKeywordFilter("AcceptTime", acceptTime, true));
                        String parsedText = acceptDate;
                        if(!TextUtils.isEmpty(settings.getHeaderTitle())){
                            parsedText = acceptDate.replace("-", settings.getHeaderTitle());
                        }
                        XMLOrderInfo.addKeywordElement(list, "AcceptDate", parsedText);
                        filterBuilder.append(PrintTextUtils.buildKeywordFilter("AcceptDate", parsedText, false));
                    }else{
                        // In this branch the reject reason, set from the constructor note in
                        // reject, becomes the RejectReason element and filter entry.
                        XMLOrderInfo.addKeywordElement(list, "RejectReason", rejectReason);
                        filterBuilder.append(PrintTextUtils.buildKeywordFilter("RejectReason", rejectReason, true));
                    }
                    TaskScheduler scheduler = TaskScheduler.getInstance();
                    String text = lineBuffer.toString();
                    String text2 = cancelledBuilder.toString();
                    SaveHandle handle = new SaveHandle();
                    handle.failed = false;
                    handle.tipTimer = 0;
                    handle.pendingRetry = false;
                    // The HTML saver does not receive the XML element list; only the text saver
                    // gets it.
                    if(format == 11)
                        handle.saveThread = new AsyncHtmlSave(path, rptFilePath, text, text2, 0, null, handle);
                    else
                        handle.saveThread = new AsyncTextSave(path, rptFilePath, text, text2, list, 0, null, handle);
                    // The save subtask's result returns through onReply under saveTaskId.
                    saveTaskId = scheduler.createTask(handle, taskId, null);
                    // fullText is the main text plus any cancel text still left separate; both
                    // strings are handed back in finish.
                    fullText = lineBuffer.append(cancelledBuilder).toString();
                    xmlText = filterBuilder.toString();
                }else{
                    // Any other status ends the task without saving, so finish completes with
                    // null.
                    TaskScheduler.getInstance().remove(taskId);
                }
            }else{
                LogManager.write("cbks: fail");
                TaskScheduler.getInstance().remove(taskId);
            }
        }else if(saveTaskId == requestCode){
            saveTaskId = 0;
            if(value != null){
                String path = (String) value;
                // A non-null save result is the written path and replaces the source path in the
                // final result.
                filePath = path;
                fileSaved = true;
                TaskScheduler.getInstance().remove(taskId);
            }else{
                // A failed save shows a short toast and ends the task with fileSaved still false.
                Toast.makeText(TaskScheduler.getInstance().context,
                        StringResources.tips_save_failure, Toast.LENGTH_SHORT).show();
                TaskScheduler.getInstance().remove(taskId);
            }
        }
    }

    @Override
    public void start(int token, int requestCode, Object oaram) {
        this.taskId = token;
        this.requestCode = requestCode;

        // reject must run first because it sets printTime and rejectReason, which the FileInfo
        // below reads.
        reject(timeText);
        String rptFormat = settings.getRejectedText();
        String fileName = new File(filePath).getName();
        FileInfo param = new FileInfo();
        param.fileName = fileName;
        param.copies = type;
        param.displayName = title;
        param.titleText = orderCode;
        param.titleSize = orderStatus;
        param.titleStyle = orderTag;
        param.reasonText = rejectReason;
        param.acceptDate = rptFormat;
        param.timeText = printTime;
        // The state of 2 and print mode of 1 are fixed for every reply sent by this handle.
        param.state = 2;
        settings.getViewMode();
        param.printMode = 1;

        TaskScheduler scheduler = TaskScheduler.getInstance();
        MessageSendHandler handler = new MessageSendHandler();
        handler.sendAddress = null;
        handler.tipsShown = false;
        handler.recordHistory = false;
        handler.params = param;
        // The send subtask is created under this task's token, and its reply is handled in onReply
        // under sendTaskId.
        sendTaskId = scheduler.createTask(handler, this.taskId, null);
    }

    private void reject(String pt){
        LogManager.write("PreAuRspOd:Reject");
        // The cancel note is the order_cancelled string passed through settings.getStatsLine, and
        // the constructor note serves as both the reject reason and the reject note.
        cancelledNote = settings.getStatsLine(
                TaskScheduler.getInstance().context.getResources().getString(StringResources.order_cancelled));
        printTime = pt;
        rejectReason = reason;
        rejectNote = reason;
    }
}
