package app.work;

import com.ixrozo.administrator.ordermealapp.subprocess.html.AutoProcessHtmlActivity;
import com.ixrozo.administrator.ordermealapp.subprocess.html.EmailHtmlActivity;

import app.json.JsonFileReader;
import app.mivivia.AutoProcessHtmlListener;
import app.mivivia.EmailHtmlListener;
import app.task3.BackgroundTask;

/**
 * Reads the email cache of the order an HTML order screen shows, off the main thread: kind 3 for
 * an AutoProcessHtmlListener, 4 for an EmailHtmlListener. The CacheEmailInfo, or null when the
 * file can't be read, is posted as a success with the kind as its code.
 */
public final class ListenerTask extends BackgroundTask {
    public final Object listener;
    public final int kind;

    public ListenerTask(Object listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public String getTaskName() {
        return "email cache";
    }

    @Override
    public void doWork() {
        String path;
        if (kind == 3) {
            AutoProcessHtmlActivity activity = ((AutoProcessHtmlListener) listener).activity;
            path = activity.filePath;
        } else {
            EmailHtmlActivity activity = ((EmailHtmlListener) listener).activity;
            path = activity.filePath;
        }
        Object info = null;
        try {
            info = JsonFileReader.readEmailCache(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postResult(true, kind, info);
    }
}
