/*
 * Runs a text save on TaskManager and reports the outcome to a SaveHandle. startTask() builds a
 * TextSaveWork from the stored paths, texts and element list and queues it with this object as the
 * listener. When a success result carries a path, onThreadResult() logs whether the file exists
 * and its size before forwarding. cancelTask() removes the future and clears every reference it
 * holds, so any later result is dropped.
 */
package app.save2;

import app.listener.TaskHandle;
import app.save.SaveHandle;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;

import log.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;

public final class AsyncTextSave implements TaskHandle, ThreadResultListener {
    private final int replyStep;
    private final String lastReply;
    private FutureTask future;
    private String sourcePath, targetPath, firstText, secondText;
    private SaveHandle listener;
    /**
     * Caller-supplied elements that TextSaveWork appends to the order, replacing a LastSendContent
     * entry when the list has one.
     */
    private ArrayList elements;

    public AsyncTextSave(String sourceFile, String targetFile, String text1, String text2,
                         ArrayList orderInfoList, int replyStep, String lastReplyContent,
                         SaveHandle saveListener) {
        sourcePath = sourceFile;
        targetPath = targetFile;
        this.listener = saveListener;
        this.elements = orderInfoList;
        this.replyStep = replyStep;
        this.lastReply = lastReplyContent;
        this.firstText = text1;
        this.secondText = text2;
    }

    @Override
    public boolean startTask() {
        TextSaveWork task = new TextSaveWork(sourcePath, targetPath, firstText, secondText, elements,
                replyStep, lastReply);
        future = TaskManager.getInstance().execute(task, this);
        // False means TaskManager queued nothing, and no result callback will follow.
        return future != null;
    }

    @Override
    public void cancelTask() {
        if (future != null)
            TaskManager.getInstance().remove2(future);
        future = null;
        listener = null;
        sourcePath = null;
        targetPath = null;
        firstText = null;
        secondText = null;
        // Clears the inputs as well as the listener; startTask() after this would pass nulls, and
        // TextSaveWork would then post failure.
        elements = null;
    }

    @Override
    public void onThreadResult(Object task, boolean is_success, int fromCode, Object nonserial) {
        SaveHandle l = listener;
        if (l != null) {
            // On success TextSaveWork posts the target path as a String, so this check logs the
            // saved file; a failure payload is error text and skips it.
            if (is_success && nonserial instanceof String) {
                File file = new File((String) nonserial);
                boolean exist = file.exists();
                if (exist)
                    LogManager.write("exist. new file:" + file.getName() + ",size:" + file.length());
                else
                    LogManager.write("no exist. file:" + file.getName());
            }
            // Every result is forwarded with the same status line, whether the save succeeded or
            // failed.
            l.onModelResult(0, is_success, fromCode, nonserial,
                    "save finish\n");
        }
    }
}
