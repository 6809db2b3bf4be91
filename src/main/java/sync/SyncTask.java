package sync;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.FutureTask;

import com.google.android.gms.internal.measurement.StorageUtils;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.module.DateFormatter;
import app.task3.BackgroundTask;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;
import app.util2.BaseBarcodeWriter;
import log.LogManager;

/**
 * Upkeep of the order store for IdleHandler, run at start (full), on a new day and when a write
 * found the disk full (force). It drops empty day folders under evsavex/Cache/orders (all of them
 * on a full pass) and, while storage is low or the pass is forced, the oldest day folder before
 * today. The reply is TRUE when done, FALSE when storage is still low and another pass is needed.
 */
public final class SyncTask implements TaskHandle, ThreadResultListener {
    /** Storage below this many free bytes counts as low. */
    public static final long LOW_STORAGE = 20L * 1024 * 1024;

    /** The day folders found by the last pass, oldest first. */
    public Object data;
    /** Day folders removed by the last pass. */
    public int count;
    public boolean full;
    public boolean force;
    public int taskId;
    public int parentId;
    public FutureTask future;
    public Boolean result;

    @Override
    public String getName() {
        return "SyncTask";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void start(int taskId, int parentId, Object obj) {
        this.taskId = taskId;
        this.parentId = parentId;
        result = Boolean.TRUE;
        future = TaskManager.getInstance().execute(new CleanWork(this), this);
        if (future == null) {
            TaskScheduler.getInstance().remove(taskId);
        }
    }

    @Override
    public void onThreadResult(Object task, boolean success, int what, Object data) {
        if (task != future) {
            return;
        }
        future = null;
        result = success && data != null ? (Boolean) data : Boolean.TRUE;
        TaskScheduler.getInstance().remove(taskId);
    }

    @Override
    public boolean handleEvent(Object obj, int what, int arg, int target) {
        return false;
    }

    @Override
    public void onAbort(int timerId) {
    }

    @Override
    public void onReply(int childId, Object obj) {
    }

    @Override
    public boolean finish(int reason) {
        if (future != null) {
            TaskManager.getInstance().remove2(future);
            future = null;
        }
        if (reason > 0) {
            TaskScheduler.getInstance().complete(taskId, parentId, result);
        }
        taskId = 0;
        return true;
    }

    /** Collects the day folders (year/month/week/day) under root, oldest first. */
    static ArrayList<File> listDays(File root) {
        ArrayList<long[]> keys = new ArrayList<>();
        ArrayList<File> days = new ArrayList<>();
        File[] years = root.listFiles();
        if (years == null) {
            return days;
        }
        for (File year : years) {
            File[] months = year.listFiles();
            for (int m = 0; months != null && m < months.length; m++) {
                File[] weeks = months[m].listFiles();
                for (int w = 0; weeks != null && w < weeks.length; w++) {
                    File[] list = weeks[w].listFiles();
                    for (int d = 0; list != null && d < list.length; d++) {
                        if (list[d].isDirectory()) {
                            long key = number(year.getName()) * 10000L + number(months[m].getName()) * 100L
                                    + number(list[d].getName());
                            keys.add(new long[]{key, days.size()});
                            days.add(list[d]);
                        }
                    }
                }
            }
        }
        Collections.sort(keys, (a, b) -> Long.compare(a[0], b[0]));
        ArrayList<File> sorted = new ArrayList<>();
        for (long[] key : keys) {
            sorted.add(days.get((int) key[1]));
        }
        return sorted;
    }

    static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** The file work of one pass, off the main thread. */
    static final class CleanWork extends BackgroundTask {
        final SyncTask sync;

        CleanWork(SyncTask sync) {
            this.sync = sync;
        }

        @Override
        public String getTaskName() {
            return "SyncOrders";
        }

        @Override
        public void doWork() {
            File today = new File(DateFormatter.getOutputDirectory());
            ArrayList<File> days = listDays(new File(StorageUtils.getStoragePath(DateFormatter.ORDER_ROOT)));
            int removed = 0;
            // Empty day folders go on a full pass, or when the pass is forced
            for (int i = days.size() - 1; i >= 0 && (sync.full || sync.force); i--) {
                String[] names = days.get(i).list();
                if ((names == null || names.length == 0) && !days.get(i).equals(today)) {
                    days.get(i).delete();
                    days.remove(i);
                    removed++;
                }
            }
            boolean low = BaseBarcodeWriter.getAvailableExternalBytes() < LOW_STORAGE;
            if ((low || sync.force) && days.size() > 0 && !days.get(0).equals(today)) {
                LogManager.write("sync: remove " + days.get(0).getPath());
                delete(days.remove(0));
                removed++;
                low = BaseBarcodeWriter.getAvailableExternalBytes() < LOW_STORAGE;
            } else {
                low = false;
            }
            sync.data = days;
            sync.count = removed;
            postResult(true, 0, !low);
        }
    }
}
