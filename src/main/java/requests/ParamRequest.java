package requests;

import android.text.TextUtils;

import com.google.android.gms.internal.measurement.CharArrayMixer;
import com.google.android.gms.internal.measurement.StorageUtils;

import app.task3.BackgroundTask;

import java.io.File;

/**
 * Background task that files a downloaded update (firstParam, its path) under the name the server
 * sent with it (secondParam, a "filename=..." part) in the upgrade folder.
 */
public final class ParamRequest extends BackgroundTask {
    public final int kind;
    public String firstParam;
    public String secondParam;

    public ParamRequest(int kind) {
        this.kind = kind;
    }

    @Override
    public String getTaskName() {
        return "ParamRequest";
    }

    /**
     * Posts success with what 1 when the filed update is an apk (ready to install), 0 for any
     * other file, and failure when the download or its name is missing.
     */
    @Override
    public void doWork() {
        String name = secondParam;
        if (name != null) {
            int at = name.indexOf("filename=");
            if (at >= 0) {
                name = name.substring(at + "filename=".length());
            }
            name = name.replace("\"", "").replace(";", "").trim();
            name = new File(name).getName();
        }
        if (TextUtils.isEmpty(firstParam) || TextUtils.isEmpty(name) || !new File(firstParam).exists()) {
            postResult(false, 0, null);
            return;
        }
        File dir = new File(CharArrayMixer.getStoragePath("evsavex/upgrade"));
        // Updates left from an earlier download are removed, so only this one is found.
        File[] old = dir.listFiles();
        if (old != null) {
            for (File file : old) {
                file.delete();
            }
        }
        dir.mkdirs();
        File target = new File(dir, name);
        StorageUtils.copyFile(firstParam, target.getPath());
        if (!target.exists()) {
            postResult(false, 0, null);
            return;
        }
        postResult(true, name.toLowerCase().endsWith(".apk") ? 1 : 0, target.getPath());
    }
}
