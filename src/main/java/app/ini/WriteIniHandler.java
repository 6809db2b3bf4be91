/*
 * Answers a request to write settings. start reads the title of the preset request as an ini
 * version. It then either answers success at once or submits a type 11 load task, whose result
 * comes back to onModelResult as id 1. A non-empty command list from that result is sent over a
 * MessengerIpcClient, whose result comes back as id 3; otherwise success is answered directly.
 * Each answer is submitted as a type 10 task, whose id 2 result stores the reply text and removes
 * the request. finish reports that text and clears all tasks and flags.
 */
package app.ini;

import android.text.TextUtils;

import app.data.Detail;
import app.data.ItemGroup;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.ipc.MessengerIpcClient;
import app.listener.ModelResultListener;
import app.task2.EmojiInitTask;
import app.tasks.BackgroundTask;
import app.ui.TaskHandler;

import com.evsavex.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public final class WriteIniHandler implements TaskHandle, ModelResultListener {
    public int requestId;
    public ItemGroup request;
    public int subCode;
    public MessengerIpcClient importTask;
    public String settingValue;
    public EmojiInitTask loadTask;
    public EmojiInitTask writeTask;
    public String resultText;
    public boolean isFastPath;
    /**
     * Set by start for a non-empty version and cleared by a successful load; if it is still set,
     * finish posts 527 with arg 9.
     */
    public boolean writeFailed;

    @Override
    public void onModelResult(int idValue, boolean success, int arg, Object object, String ex) {
        if (idValue == 1) {
            if (loadTask != null) {
                loadTask.v();
                loadTask = null;
            }
            if (success) {
                boolean importing = false;
                if (object != null) {
                    // A non-null load result must be a List, or this cast throws.
                    List commandList = (List) object;
                    if (commandList.size() > 0) {
                        importing = true;
                        importTask = new MessengerIpcClient(this, 3, 3);
                        importTask.sendList(BaseApplication.getSettingItemsController().settings, commandList);
                    }
                }
                BaseApplication.isUnLock = TextUtils.isEmpty(BaseApplication.getSettingItemsController().settings.getLockPassword());
                writeFailed = false;
                TaskScheduler.getInstance().sendMessage(null,527, 11, 0);
                // When an import was started, its id 3 result sends the answer instead.
                if (!importing) {
                    sendSuccessResponse();
                }
            } else {
                // Failure answers use size 400 and a detail size of 1, where success uses 200 and
                // 0.
                TaskHandler taskInfo = new TaskHandler(10, (byte) 0);
                taskInfo.size = 400;
                taskInfo.target = "Write failure";
                ArrayList<Detail> detailList = new ArrayList<>();
                Detail group = new Detail();
                group.title = "WriteIni";
                group.size = 1;
                group.header = "Write failure";
                detailList.add(group);
                taskInfo.extra = detailList;
                sendResponse(taskInfo);
            }
        } else if (idValue == 2) {
            if (writeTask != null) {
                writeTask.v();
                writeTask = null;
            }
            // A non-String result leaves resultText unchanged.
            if (object instanceof String) {
                resultText = (String) object;
            }
            TaskScheduler.getInstance().remove(requestId);
            return;
        } else if (idValue == 3) {
            // A failed import writes no answer.
            if (success) {
                if (object != null) {
                    TaskScheduler.getInstance().sendMessage(null,556, 0, 0);
                }
                sendSuccessResponse();
            }
        }
    }

    @Override
    public void onReply(int reqId, Object arg) {
    }

    @Override
    public boolean handleEvent(Object object, int code, int msg, int arg) {
        return false;
    }

    /**
     * request must be set before this call. Example: title 1000 with setSpeed on answers at once.
     * Title 1000 with setSpeed off, or any other non-empty title, loads with writeFailed set. An
     * empty title loads without touching the version or the flags.
     */
    @Override
    public void start(int id, int subcode, Object arg) {
        requestId = id;
        subCode = subcode;
        settingValue = request.title;
        if (!TextUtils.isEmpty(settingValue)) {
            BaseApplication.getSettingItemsController().settings.iniVersion = settingValue;
            boolean bSetSpeed = BaseApplication.getSettingItemsController().settings.setSpeed;
            if (settingValue.equals("1000") && bSetSpeed) {
                isFastPath = true;
                sendSuccessResponse();
                return;
            }
            isFastPath = false;
            writeFailed = true;
        }
        loadTask = new EmojiInitTask(1, this);
        BackgroundTask backgroundTask = new BackgroundTask(11);
        backgroundTask.payload = request;
        // If the task cannot be submitted, the request is removed with no answer.
        if (!loadTask.submit(backgroundTask)) {
            TaskScheduler.getInstance().remove(requestId);
        }
    }

    public void sendSuccessResponse() {
        TaskHandler taskInfo = new TaskHandler(10, (byte) 0);
        taskInfo.size = 200;
        taskInfo.target = "success";
        ArrayList<Detail> detailList = new ArrayList<>();
        Detail group = new Detail();
        group.title = "WriteIni";
        group.size = 0;
        // The footer holds the title, which may be empty or null.
        group.footer = settingValue;
        group.header = "Write success";
        detailList.add(group);
        taskInfo.extra = detailList;
        sendResponse(taskInfo);
    }

    public void sendResponse(TaskHandler taskInfo) {
        writeTask = new EmojiInitTask(2, this);
        BackgroundTask backgroundTask = new BackgroundTask(10);
        backgroundTask.payload = taskInfo;
        if (!writeTask.submit(backgroundTask)) {
            TaskScheduler.getInstance().remove(requestId);
        }
    }

    @Override
    public void onAbort(int reason) {

    }

    @Override
    public boolean finish(int arg) {
        // resultText holds the last String the write task returned, if any.
        TaskScheduler.getInstance().complete(requestId, subCode, resultText);
        if (isFastPath) {
            TaskScheduler.getInstance().sendMessage(null,564, 0, 0);
        }
        if (writeFailed) {
            TaskScheduler.getInstance().sendMessage(null,527, 9, 0);
        }
        // Reset so a reused handler does not carry these flags into its next request.
        writeFailed = false;
        isFastPath = false;
        if (importTask != null) {
            importTask.cancel();
            importTask = null;
        }
        if (loadTask != null) {
            loadTask.v();
            loadTask = null;
        }
        if (writeTask != null) {
            writeTask.v();
            writeTask = null;
        }
        // request is cleared, so it must be set again before the next start.
        request = null;
        requestId = 0;
        return true;
    }

    @Override
    public int getToken() {
        return requestId;
    }

    @Override
    public String getName() {
        return "WriteIniHandler";
    }
}
