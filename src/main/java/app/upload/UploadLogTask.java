package app.upload;

import android.os.Environment;

import app.measurement.FileComparator;
import app.task3.BackgroundTask;
import com.evsavex.lib.utils.Rc4Utils;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;
import zip.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Runs one of three jobs picked by mode: 0 lists log files, 1 counts files under four folders, and
 * 4 builds zip archives in a snapshot folder. Any other mode posts a failure with null data.
 */
public final class UploadLogTask extends BackgroundTask {
    public int action;
    public int mode;
    public String path;
    public int pendingCount = 0;
    public int total = 0;

    @Override
    public final void doWork() {
        String baseName;
        String snapDir;
        boolean prepared = false;
        switch (this.mode) {
            case 0:
                String logDir = "evsavex/Cache/log";
                ArrayList logFiles = new ArrayList();
                File logFolder = new File(StorageUtils.getStoragePath(logDir));
                if (!logFolder.exists()) {
                    logFolder.mkdirs();
                }
                // A null or empty listing still posts an empty list, never null.
                File[] files = logFolder.listFiles();
                if (!(files == null || files.length <= 0)) {
                    logFiles.addAll(Arrays.asList(files));
                    Collections.sort(logFiles, new FileComparator(6));
                }
                postResult(true, 0, (Object) logFiles);
                break;
            case 1:
                // countPendingFiles adds into these fields, so they are reset before each count;
                // otherwise interim totals would carry over from the previous run.
                this.total = 0;
                this.pendingCount = 0;
                String[] dirs = {"evsavex/template", "evsavex/Cache/orders", "evsavex/Cache/log", "evsavex/Cache/pendingOrder"};
                int length = dirs.length;
                int i = 0;
                int count = 0;
                while (i < length) {
                    // The final sum is posted with code 1. Interim totals go out with code 0 from
                    // countPendingFiles.
                    count = countPendingFiles(new File(StorageUtils.getStoragePath(dirs[i]))) + count;
                    i++;
                }
                postResult(true, 1, (Object) Integer.valueOf(count));
                break;
            case 4:
                ArrayList snapFiles = null;
                String[] sources = new String[4];
                String[] targets = new String[4];
                if (this.action == 8) {
                    snapDir = "snapa/";
                } else {
                    snapDir = "snap/";
                }
                try {
                    File snapFolder = new File(StorageUtils.getStoragePath(snapDir));
                    // Old archives are deleted first, so the list posted at the end holds only
                    // files made in this run.
                    if (snapFolder.exists()) {
                        for (File oldFile : snapFolder.listFiles()) {
                            if (oldFile != null) {
                                oldFile.delete();
                            }
                        }
                    } else {
                        snapFolder.mkdirs();
                    }
                    if (this.action == 6) {
                        File source = new File(this.path);
                        if (source.exists()) {
                            String name = source.getName();
                            int dotIndex = name.lastIndexOf(".");
                            // substring is only reached when a dot exists, so dotIndex is never -1 there.
                            if (name.contains(".")) {
                                baseName = AppHelper.substring(0, dotIndex, name);
                            } else {
                                baseName = name;
                            }
                            // Example: a base of "a-b:c*" becomes "a_b_cx".
                            String safeName = baseName.replaceAll(":", "_").replaceAll("-", "_").replaceAll("\\*", "x");
                            File target = new File(snapFolder.getPath(), DeviceInfo.getDeviceId() + "_" + safeName + ".zip");
                            source.getPath();
                            target.getPath();
                            ZipUtil zipUtil = new ZipUtil();
                            try {
                                sources[0] = source.getPath();
                                targets[0] = target.getPath();
                                prepared = zipUtil.zipFile(sources[0], targets[0], new ProgressReporter(this, 0));
                            } catch (IOException e) {
                                e.printStackTrace();
                                prepared = false;
                            }
                            // Streams are closed whether zipping succeeded or threw.
                            zipUtil.closeStreams();
                        } else {
                            // A missing source file ends in the "Prepare file fail" result.
                            prepared = false;
                        }
                    } else if (this.action == 8) {
                        File folder = new File(this.path);
                        // A missing folder is created, so its absence alone is not a failure.
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        String[] folderSources = {folder.getPath()};
                        // The archive is named after the last path segment, so "/x/logs" gives
                        // "logs.zip". Java's split drops trailing empty strings, so "/x/logs/"
                        // gives the same name.
                        String[] pathParts = this.path.split("/");
                        File archive = new File(snapFolder.getPath(), pathParts[pathParts.length - 1] + ".zip");
                        String[] folderTargets = {archive.getPath()};
                        folder.getPath();
                        archive.getPath();
                        ZipUtil zipUtil = new ZipUtil();
                        prepared = zipUtil.zipFiles(folderSources, folderTargets, new ProgressReporter(this, 1));
                        zipUtil.closeStreams();
                    } else {
                        String packageName = DeviceInfo.packageName;
                        // Environment.getDataDirectory() is normally "/data", which gives
                        // /data/data/<package>/shared_prefs/share_data.xml. The fixed package name
                        // is used when DeviceInfo.packageName is null.
                        File prefsFile = new File(File.separator + "data" + Environment.getDataDirectory().getAbsolutePath() + File.separator + (packageName == null ? "com.ixrozo.administrator.ordermealapp" : packageName) + File.separator + "shared_prefs/share_data.xml");
                        File prefsCopy = new File(StorageUtils.getStoragePath("evsavex/template"), "share_data.xml");
                        prefsFile.getPath();
                        prefsCopy.getPath();
                        // Only the encrypted bytes go into evsavex/template, the first folder
                        // archived below. This copy is deleted again after zipping.
                        byte[] encrypted = Rc4Utils.encode(prefsCopy.getName(), StorageUtils.readStreamString(new FileInputStream(prefsFile)).toCharArray());
                        if (encrypted != null) {
                            if (!prefsCopy.exists()) {
                                prefsCopy.createNewFile();
                            }
                            if (prefsCopy.exists()) {
                                RandomAccessFile randomAccessFile = new RandomAccessFile(prefsCopy, "rw");
                                try {
                                    // Writes after any content the file already holds.
                                    randomAccessFile.seek(randomAccessFile.length());
                                    randomAccessFile.write(encrypted, 0, encrypted.length);
                                } finally {
                                    randomAccessFile.close();
                                }
                            }
                        }
                        String[] templateDirs = {"evsavex/template", "evsavex/Cache/orders", "evsavex/Cache/log", "evsavex/Cache/pendingOrder"};
                        for (int index = 0; index < 4; index++) {
                            File dirFolder = new File(StorageUtils.getStoragePath(templateDirs[index]));
                            if (!dirFolder.exists()) {
                                dirFolder.mkdirs();
                            }
                            sources[index] = dirFolder.getPath();
                            // Each folder gets its own archive named by its last segment, so
                            // evsavex/Cache/pendingOrder gives <DeviceInfo.getDeviceId()>_pendingOrder.zip.
                            // sources and targets stay index-aligned.
                            String[] dirParts = templateDirs[index].split("/");
                            targets[index] = new File(snapFolder.getPath(), DeviceInfo.getDeviceId() + "_" + dirParts[dirParts.length - 1] + ".zip").getPath();
                        }
                        ZipUtil zipUtil = new ZipUtil();
                        prepared = zipUtil.zipFiles(sources, targets, new ProgressReporter(this, 2));
                        zipUtil.closeStreams();
                        if (prefsCopy.exists()) {
                            prefsCopy.delete();
                        }
                    }
                    // The listing is taken after zipping, so it holds the archives just written.
                    if (prepared) {
                        File[] snapList = snapFolder.listFiles();
                        snapFiles = new ArrayList();
                        for (File snapFile : snapList) {
                            if (snapFile.exists()) {
                                snapFiles.add(snapFile);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    prepared = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (prepared) {
                    postResult(true, 101, (Object) snapFiles);
                    break;
                } else {
                    postResult(false, 0, "Prepare file fail");
                    break;
                }
            default:
                postResult(false, 0, null);
                break;
        }
        // path is cleared after every mode, so each run needs a fresh one.
        this.path = null;
    }

    @Override
    public final String getTaskName() {
        return "UploadLog";
    }

    /**
     * Counts entries below file, recursing into subfolders. length starts at the entry count and
     * drops by one per subfolder seen. On the second plain file, the remaining length is added and
     * the method returns without visiting later entries. Example: three plain files and no
     * subfolders return 3. A missing folder or a null listing returns 0.
     */
    public final int countPendingFiles(File file) {
        if (!file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children != null) {
            int length = children.length;
            int fileCount = 0;
            int count = 0;
            for (File child : children) {
                if (child.isDirectory()) {
                    count = countPendingFiles(child) + count;
                    if (length > 0) {
                        length--;
                    }
                } else {
                    fileCount++;
                    if (fileCount > 1) {
                        count += length;
                        if (count >= 1) {
                            // Post the running total once more than 100 entries have accumulated.
                            this.pendingCount += count;
                            if (this.pendingCount > 100) {
                                this.total += this.pendingCount;
                                this.pendingCount = 0;
                                postResult(true, 0, (Object) Integer.valueOf(this.total));
                            }
                            return count;
                        }
                        return count;
                    }
                }
                // Cancellation stops the scan and returns the partial count.
                if (cancelled) {
                    break;
                }
            }
            return count;
        }
        return 0;
    }
}
