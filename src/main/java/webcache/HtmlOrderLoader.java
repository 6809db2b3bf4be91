/*
 * Background thread that looks for the most recent day with an html order file in the cache. It
 * starts today and steps back one day at a time, for up to 30 days. Each day's directory path is
 * built from the year, month, Calendar.DAY_OF_WEEK_IN_MONTH and day. When a matching file is read,
 * its data goes on the activity and a UI task is posted. When the search ends, found or not, a
 * ResultRunnable is posted. Setting cancelled stops the search at the next check, and then nothing
 * more is posted.
 */
package webcache;

import app.measurement.FileComparator;
import app.measurement.ResultRunnable;

import app.module.DateFormatter;
import app.json.JsonFileReader;
import app.tasks2.UiTaskRunner;

import com.evsavex.uisetting.subprocess.SettingsWebCustomActivity;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONException;

public final class HtmlOrderLoader extends Thread {
    public final SettingsWebCustomActivity activity;
    /**
     * Volatile, so a cancel written on another thread is seen by this thread's checks.
     */
    public volatile boolean cancelled = false;

    public HtmlOrderLoader(SettingsWebCustomActivity settingsWebCustomActivity) {
        this.activity = settingsWebCustomActivity;
    }

    @Override
    public final void run() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(1);
        // Calendar months are zero-based, hence the +1, which calendar.set later takes off again.
        int month = calendar.get(2) + 1;
        int day = calendar.get(5);
        int amPm = calendar.get(8); // Calendar.DAY_OF_WEEK_IN_MONTH
        boolean found = false;
        int attempts = 0;

        // Walk back day by day, at most 30 days, looking for a cached html order
        while (attempts < 30) {
            if (this.cancelled) {
                return;
            }
            // For example, day 15 of month 3 gives year/3/3/15, because DAY_OF_WEEK_IN_MONTH is 3
            // for days 15 to 21.
            String fmt = "evsavex/Cache/orders/"
                    + year + "/"
                    + month + "/"
                    + amPm + "/"
                    + day;
            File dir = new File(StorageUtils.getStoragePath(fmt));
            if (dir.exists()) {
                File[] files = dir.listFiles();
                // listFiles returns null when the path cannot be listed, and such a day is skipped
                // like an empty one.
                if (files != null && files.length > 0) {
                    ArrayList fileList = new ArrayList(Arrays.asList(files));
                    fileList.sort(new FileComparator(12));
                    Iterator it = fileList.iterator();
                    while (it.hasNext()) {
                        File file = (File) it.next();
                        if (this.cancelled) {
                            return;
                        }
                        // Only the first readable file whose A result equals "html" is used, in the
                        // order set by the sort above.
                        String ext = AppHelper.getOrderFileInfo(2, file.getName());
                        if (ext.equals("html")) {
                            if (file.exists()) {
                                try {
                                    this.activity.emailInfo = JsonFileReader.readEmailCache(file.getPath());
                                } catch (JSONException | IOException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                // Posted only after emailInfo is assigned, so the UI task runs
                                // with the new value in place.
                                this.activity.runOnUiThread(new UiTaskRunner(this.activity, 24));
                            }
                            // Set even if the file disappeared before the exists check, which
                            // still ends the search but posts no UI task.
                            found = true;
                            break;
                        }
                    }
                }
            }
            if (found) {
                break;
            }
            // On day 1 the date rolls back to the previous month, and from month 1 to month 12 of
            // the prior year. The day then comes from DateFormatter.getDaysInMonth.
            if (day <= 1) {
                if (month <= 1) {
                    month = 12;
                    year--;
                } else {
                    month--;
                }
                day = DateFormatter.getDaysInMonth(year, month);
            } else {
                day--;
            }
            // The calendar is kept in step only to recompute the week-in-month value for the new
            // date.
            calendar.set(1, year);
            calendar.set(2, month - 1);
            calendar.set(5, day);
            amPm = calendar.get(8);
            // Counts directories checked, so today and the 29 days before it are searched.
            attempts++;
        }

        // Reached both when found and when 30 days pass with no match. A cancelled run returns
        // earlier and skips this.
        this.activity.runOnUiThread(new ResultRunnable(this, found));
    }
}
