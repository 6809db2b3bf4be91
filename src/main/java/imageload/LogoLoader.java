package imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.concurrent.FutureTask;

import app.listener.ModelResultListener;
import app.task3.BackgroundTask;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;

/**
 * Loads a logo bitmap in the background, from a file or else from a drawable, and hands it to the
 * listener as onModelResult(code, success, 0, bitmap, null). One load at a time; a new one
 * replaces the pending one.
 */
public final class LogoLoader implements ThreadResultListener {
    public ModelResultListener listener;
    public final int code;
    public final int kind;
    public FutureTask pending;

    public LogoLoader(ModelResultListener listener, int code, int kind) {
        this.listener = listener;
        this.code = code;
        this.kind = kind;
    }

    /**
     * A readable file wins; resId is used when file is null or does not decode.
     */
    public void sendFile(final Context context, final int resId, final File file) {
        cancelPending();
        pending = TaskManager.getInstance().execute(new BackgroundTask() {
            @Override
            public String getTaskName() {
                return "logo load";
            }

            @Override
            public void doWork() {
                Bitmap bitmap = null;
                if (file != null && file.exists()) {
                    bitmap = BitmapFactory.decodeFile(file.getPath());
                }
                if (bitmap == null && resId != 0) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                }
                postResult(bitmap != null, 0, bitmap);
            }
        }, this);
    }

    private void cancelPending() {
        if (pending != null) {
            TaskManager.getInstance().remove2(pending);
            pending = null;
        }
    }

    /**
     * Stops the pending load; no result is delivered after this.
     */
    public void cancel() {
        listener = null;
        cancelPending();
    }

    @Override
    public void onThreadResult(Object task, boolean success, int what, Object data) {
        if (task != pending) {
            return;
        }
        pending = null;
        ModelResultListener current = listener;
        if (current != null) {
            current.onModelResult(code, success, what, data, null);
        }
    }
}
