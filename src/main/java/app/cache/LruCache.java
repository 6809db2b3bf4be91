/*
 * Plays two unrelated roles chosen by the constructor. Built with no arguments it is a task
 * handle: start has a TaskHandler check for a package file, onModelResult handles the unzip
 * outcome and installs or forwards the first .apk in the upgrade storage folder, and finish
 * releases everything. Built with a size it is an access-ordered LinkedHashMap cache bounded by
 * entry count, whose get2, put2 and trimToSize share the map and counters under the object lock.
 * The public fields mean different things in each role.
 */
package app.cache;

import app.data.holder.TaskData;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.dialog4.LoadingDialogHandle;
import app.idle.IdleHandler;
import app.listener.ModelResultListener;
import app.prefs.StringResources;
import app.ui.TaskHandler;
import app.upgrade.UpgradeHandler;

import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class LruCache implements TaskHandle, ModelResultListener {
    /**
     * Task mode: the token from start. Cache mode: the entry count.
     */
    public int sizeValue;
    /**
     * Task mode: the code passed to complete. Cache mode: the entry limit.
     */
    public int maxSizeValue;
    /**
     * Task mode: the loading-dialog task id, 0 when none. Cache mode: hits.
     */
    public int hitCountValue;
    /**
     * Task mode: the delayed-message id, 0 when none. Cache mode: misses.
     */
    public int errorCountValue;
    // 1 when built as an LRU cache, 0 when used as the unzip task handler
    public final int kind;
    /**
     * Task mode: the TaskHandler. Cache mode: the LinkedHashMap.
     */
    public Object mapValue;

    /**
     * Task mode; the cache methods cast mapValue to LinkedHashMap, so they cannot be used on an
     * instance built this way.
     */
    public LruCache() {
        kind = 0;
    }

    /**
     * Both strings come from the scheduler's context resources, so title and message must be
     * string resource ids; icon becomes the status and the data is posted with code 528 and arg 5.
     */
    public static void showToast(int title, int message, int icon) {
        TaskData toastData = new TaskData();
        toastData.payload = TaskScheduler.getInstance().context.getResources().getString(message);
        toastData.extra = TaskScheduler.getInstance().context.getResources().getString(title);
        toastData.status = icon;
        toastData.count = 0;
        TaskScheduler.getInstance().sendMessage(toastData,528, 5, 0);
    }

    /**
     * Only a reply to the pending loading dialog clears its id, so finish then skips removing a
     * dialog that has already answered.
     */
    @Override
    public void onReply(int reqId, Object arg) {
        if (hitCountValue == reqId) {
            hitCountValue = 0;
        }
    }

    @Override
    public boolean handleEvent(Object object, int code, int msg, int arg) {
        return false;
    }

    @Override
    public String getName() {
        return LruCache.class.getSimpleName();
    }

    /**
     * The token is the task id given to start, and 0 after finish.
     */
    @Override
    public int getToken() {
        return sizeValue;
    }

    /**
     * Receives the TaskHandler's result. On failure it shows the failed toast with icon 2 and
     * removes the task; on success it posts code 527 when arg is positive and then looks for an
     * installable file.
     */
    @Override
    public void onModelResult(int idValue, boolean success, int arg, Object object, String info) {
        if (success) {
            showToast(StringResources.activity_import_title, StringResources.tips_unzip_success, 0);
            if (arg > 0) {
                TaskScheduler.getInstance().sendMessage(null,527, arg, 0);
            }
            File dir = new File(StorageUtils.getStoragePath("acmepos/upgrade"));
            if (dir.exists()) {
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        // The first name containing .apk anywhere is taken, so update.apk.tmp also
                        // matches, and files after it are not looked at.
                        if (file.getName().contains(".apk")) {
                            // AppHelper's device check selects a direct install; otherwise the
                            // path is posted with code 562 to the IdleHandler.
                            if (AppHelper.isEvsavexDevice()) {
                                UpgradeHandler.installApk(TaskScheduler.getInstance().context, file.getPath(), true);
                            } else {
                                TaskScheduler.getInstance().sendMessage(file.getPath(),562, sizeValue,IdleHandler.getInstance().handlerId);
                            }
                            AppHelper.playRing(sizeValue, 2, -1, null);
                            // The task is not removed here; the delayed-message id is kept so
                            // onAbort can match it and remove the task, and finish can reset it.
                            errorCountValue = TaskScheduler.getInstance().sendDelayed(2000L, errorCountValue, sizeValue);
                            return;
                        }
                    }
                }
            }
            // Reached when the folder is missing or empty or holds no .apk, so the task ends at
            // once.
            TaskScheduler.getInstance().remove(sizeValue);
        } else {
            showToast(StringResources.activity_import_title, StringResources.tips_unzip_failed, 2);
            TaskScheduler.getInstance().remove(sizeValue);
        }
    }

    @Override
    public void onAbort(int reason) {
        // Any other reason is ignored; only the pending delayed message ends the task.
        if (errorCountValue == reason) {
            errorCountValue = 0;
            TaskScheduler.getInstance().remove(sizeValue);
        }
    }

    /**
     * Stores the task id and completion code, then branches on checkPackageFile: 1 shows a loading
     * dialog whose task id is kept for onReply and finish, 0 shows the failed toast and removes
     * the task, and any other value removes it without a toast.
     */
    @Override
    public void start(int event, int arg, Object object) {
        sizeValue = event;
        maxSizeValue = arg;
        mapValue = new TaskHandler(0, this);
        int result = ((TaskHandler) mapValue).checkPackageFile();
        if (result == 1) {
            hitCountValue = TaskScheduler.getInstance().createTask(LoadingDialogHandle.create(TaskScheduler.getInstance().context.getResources().getString(StringResources.tips_unzip), true), sizeValue, null);
        } else {
            if (result == 0) {
                showToast(StringResources.activity_import_title, StringResources.tips_unzip_failed, 0);
            }
            TaskScheduler.getInstance().remove(sizeValue);
        }
    }

    /**
     * Releases the delayed message, the TaskHandler, the loading dialog and the ring, in that
     * order. sizeValue is zeroed last because stopRing and complete still need it, and complete
     * runs only when arg is positive.
     */
    @Override
    public boolean finish(int arg) {
        TaskScheduler.getInstance().resetTask(errorCountValue);
        errorCountValue = 0;
        if (mapValue != null) {
            ((TaskHandler) mapValue).cancelTask();
        }
        mapValue = null;
        if (hitCountValue != 0) {
            TaskScheduler.getInstance().remove(hitCountValue);
            hitCountValue = 0;
        }
        AppHelper.stopRing(sizeValue);
        if (arg > 0) {
            TaskScheduler.getInstance().complete(sizeValue, maxSizeValue, null);
        }
        sizeValue = 0;
        return true;
    }

    /**
     * Creates the cache.
     *
     * @param maxSize the maximum number of entries in the cache
     */
    public LruCache(int maxSize) {
        kind = 1;
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSizeValue = maxSize;
        // The true argument makes the map access-ordered: each get moves its entry to the end, so
        // the first entry in iteration is the least recently used one, which is the entry
        // trimToSize evicts.
        this.mapValue = new LinkedHashMap<>(0, 0.75f, true);
    }

    /**
     * A null key throws. A hit is counted and returned under the lock. A miss is counted and
     * create runs outside the lock, so a value another thread put meanwhile wins and is returned.
     * Since create returns null here, a miss returns null and leaves the map unchanged.
     */
    public Object get2(Object key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        Object mapValue;
        synchronized (this) {
            mapValue = ((LinkedHashMap) this.mapValue).get(key);
            if (mapValue != null) {
                hitCountValue++;
                return mapValue;
            }
            errorCountValue++;
        }

        /*
         * Attempt to create a value. This may take a long time, and the map
         * may be different when create() returns. If a conflicting value was
         * added to the map while create() was working, we leave that value in
         * the map and release the created value.
         */

        Object createdValue = create(key);
        if (createdValue == null) {
            return null;
        }

        synchronized (this) {
            mapValue = ((LinkedHashMap) this.mapValue).put(key, createdValue);

            if (mapValue != null) {
                // There was a conflict so undo that last put
                ((LinkedHashMap) this.mapValue).put(key, mapValue);
            } else {
                sizeValue++;
            }
        }

        if (mapValue != null) {
            return mapValue;
        } else {
            trimToSize(maxSizeValue);
            return createdValue;
        }
    }

    /**
     * Returns null, so get2 adds nothing on a miss unless a subclass overrides this method.
     */
    public Object create(Object key) {
        return null;
    }



    /**
     * Counts the entry first and takes the count back when a key was replaced, so sizeValue stays
     * the number of keys. Example: with limit 2 holding a and b, put2(c) raises the count to 3,
     * and trimToSize evicts whichever of a and b was accessed least recently.
     */
    public Object put2(Object key, Object value) {
        if (key == null) {
            throw new NullPointerException("key == null || value == null");
        }

        Object previous;
        synchronized (this) {
            sizeValue++;
            previous = ((LinkedHashMap) mapValue).put(key, value);
            if (previous != null) {
                sizeValue--;
            }
        }
        trimToSize(maxSizeValue);
        return previous;
    }

    /**
     * Evicts one head entry per pass, each pass under a fresh lock, until the count is at most
     * maxSize or the map is empty. A negative count, or an empty map with a nonzero count, throws.
     * trimToSize(-1) empties the cache, since the loop then stops only on an empty map.
     */
    public void trimToSize(int maxSize) {
        while (true) {
            Object key;
            Object value;
            synchronized (this) {
                if (sizeValue < 0 || (((LinkedHashMap) mapValue).isEmpty() && sizeValue != 0)) {
                    throw new IllegalStateException(getClass().getName()
                            + ".sizeOf() is reporting inconsistent results!");
                }

                if (sizeValue <= maxSize || ((LinkedHashMap) mapValue).isEmpty()) {
                    break;
                }

                Map.Entry toEvict = (Map.Entry) ((LinkedHashMap) mapValue).entrySet().iterator().next();
                key = toEvict.getKey();
                value = toEvict.getValue();
                ((LinkedHashMap) mapValue).remove(key);
                sizeValue--;
            }
        }
    }

    @Override
    public String toString() {
        // In task mode the counters hold ids, so the default Object text is returned.
        if (kind != 1) {
            return super.toString();
        }
        synchronized (this) {
            int accesses = hitCountValue + errorCountValue;
            // Integer division truncates: 1 hit and 2 misses give 100*1/3 = 33, and no accesses
            // give 0 rather than dividing by zero.
            int hitPercent = accesses != 0 ? (100 * hitCountValue / accesses) : 0;
            return String.format(Locale.US, "LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]",
                    maxSizeValue, hitCountValue, errorCountValue, hitPercent);
        }
    }

}
