/*
 * Runs an HTML save on TaskManager and reports the outcome to a SaveHandle. startTask() hands a
 * HtmlSaveWork to TaskManager with this object as the result listener. onThreadResult() forwards
 * success, code and payload to the handle along with a status line. cancelTask() drops the future
 * and the handle, so any later result is ignored.
 */
package app.save2;

import app.listener.TaskHandle;
import app.save.SaveHandle;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;

import java.util.concurrent.FutureTask;

public final class AsyncHtmlSave implements TaskHandle, ThreadResultListener {
    private final String firstReason, secondReason, sourcePath, targetPath, lastReply;
    private FutureTask future;
    private final int replyStep;
    private SaveHandle listener;

    public AsyncHtmlSave(String sourceFile, String targetFile, String reason1, String reason2, int replyStep,
                         String lastReplyContent, SaveHandle saveListener) {
        sourcePath = sourceFile;
        targetPath = targetFile;
        firstReason = reason1;
        secondReason = reason2;
        this.replyStep = replyStep;
        lastReply = lastReplyContent;
        this.listener = saveListener;
    }

    @Override
    public boolean startTask() {
        HtmlSaveWork task = new HtmlSaveWork(sourcePath, targetPath, replyStep, firstReason, secondReason,
                lastReply);
        future = TaskManager.getInstance().execute(task, this);
        // Returns false when TaskManager gives back no future, meaning the work was not queued.
        return future != null;
    }

    @Override
    public void cancelTask() {
        if (future != null)
            TaskManager.getInstance().remove2(future);
        future = null;
        // With the listener cleared, onThreadResult() does nothing for a result that arrives after
        // cancellation.
        listener = null;
    }

    @Override
    public void onThreadResult(Object task, boolean success, int fromCode, Object object) {
        // Reads the listener once, so the null check and the call use the same reference.
        SaveHandle l = listener;
        if (l != null) {
            l.onModelResult(0, success, fromCode, object,
                    success ? "html order accepted,and saved.\n" : "html order accepted,and failed to save.\n");
        }
    }
}
