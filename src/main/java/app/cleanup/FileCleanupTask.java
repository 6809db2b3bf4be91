/*
 * Scans dated order directories one day at a time, from the later of two bounding dates back to
 * the earlier, and counts or collects the files in each by their name prefix. doWork walks the
 * days and hands each directory's listing to countFiles. countFiles adds to the running
 * matchedCount and totalCount fields and reports sorted paths and progress through postResult.
 * matchesFilter narrows counting when a keyword was given. Once 1000 counted files are reached the
 * walk stops collecting paths, or stops outright with a keyword or a single date; the inputs are
 * dropped at the end, so a second doWork on the same instance skips the walk.
 */
package app.cleanup;

import android.text.TextUtils;

import app.measurement.FileComparator;
import app.module.DateFormatter;
import app.task3.BackgroundTask;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import util.time.TimedText;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public final class FileCleanupTask extends BackgroundTask {

    /**
     * Picks the branch taken in countFiles, and is the result code for collected path lists and
     * for the final report.
     */
    public final int mode;
    /**
     * startDate and endDate must both be three-element arrays for the walk to run; their order
     * doesn't matter, as doWork swaps them.
     */
    public int[] startDate;
    public int[] endDate;
    /**
     * Optional: with three elements the walk starts from this date in single mode, otherwise it is
     * ignored.
     */
    public int[] singleDate;
    public boolean hasFilter;
    public boolean exactMatch;
    public String filterKeyword;

    /**
     * Running sums over every day of the walk, fed by countFiles; the mode's branch decides which
     * group of names lands in which sum.
     */
    public int totalCount;
    public int matchedCount;

    /**
     * The single date is the middle argument. An empty or null keyword leaves hasFilter and
     * exactMatch false and filterKeyword null, so exact only matters with a keyword.
     */
    public FileCleanupTask(int[] start, int[] one, int[] end, int mode, boolean exact, String keyword) {
        totalCount = 0;
        matchedCount = 0;
        hasFilter = false;
        exactMatch = false;

        this.mode = mode;
        startDate = start;
        endDate = end;
        singleDate = one;
        if (!TextUtils.isEmpty(keyword)) {
            hasFilter = true;
            exactMatch = exact;
            filterKeyword = keyword;
        }
    }

    @Override
    public void doWork() {
        if (this.startDate != null && this.startDate.length == 3) {
            if (this.endDate != null && this.endDate.length == 3) {
                // Sum of countFiles return values over all days, compared against the cap of 1000.
                int total = 0;

                long day = DateFormatter.toMillis(this.endDate[0], this.endDate[1], this.endDate[2]);
                long dayStart = DateFormatter.getDayStart(day);

                long first = DateFormatter.toMillis(this.startDate[0], this.startDate[1], this.startDate[2]);
                long subday = DateFormatter.getDayStart(first);

                // walk backwards from the later of the two dates down to the earlier one
                if (subday > dayStart) {
                    // After the swap, day holds the later date's millis, dayStart its day start,
                    // and subday the earlier day start that ends the loop.
                    day = first;
                    long tmp = dayStart;
                    dayStart = subday;
                    subday = tmp;
                }

                // A single date replaces only the starting day; subday stays the earlier bound, so
                // the walk continues down to it unless the cap stops it, and a single date below
                // that bound is processed alone.
                boolean single = false;
                if (this.singleDate != null && this.singleDate.length == 3) {
                    single = true;
                    day = DateFormatter.toMillis(this.singleDate[0], this.singleDate[1], this.singleDate[2]);
                    dayStart = DateFormatter.getDayStart(day);
                }

                Calendar cal = Calendar.getInstance();
                // Passed to countFiles as its collect flag: true until the cap is hit, so path
                // lists are only built while fewer than 1000 files have been counted; stopped
                // makes code 4 go out once.
                boolean noPath = true;
                boolean stopped = false;
                while (true) {
                    if (this.cancelled) break;
                    cal.setTimeInMillis(day);
                    int y = cal.get(Calendar.YEAR);
                    int m = cal.get(Calendar.MONTH) + 1;
                    int d = cal.get(Calendar.DAY_OF_MONTH);

                    // The directory path also takes the weekday's occurrence within the month, not
                    // just year, month and day.
                    String dirname = DateFormatter.getOrderDirPath(y, m, cal.get(Calendar.DAY_OF_WEEK_IN_MONTH), d);

                    if (hasFilter) {
                        // With a keyword, each visited day is reported as year, month and day
                        // joined with no separator or padding.
                        postResult(true, 6, y + "" + m + "" + d);
                    }
                    try {
                        ArrayList<File> files = new ArrayList<File>();
                        File dir = new File(dirname);
                        if (dir.exists()) {
                            File[] files1 = dir.listFiles();
                            if (files1 != null && files1.length > 0) {
                                // Scanning from the last entry, the first regular file found
                                // triggers one countFiles call on the whole listing and ends the
                                // scan, so a directory holding no regular file adds nothing.
                                for (int i = files1.length - 1; i >= 0; --i) {
                                    if (this.cancelled) break;
                                    if (files1[i].isFile()) {
                                        files.addAll(Arrays.asList(files1));
                                        files1[i].getParent();
                                        total += this.countFiles(files, single, noPath);
                                        // Once collection is off the list is dropped here, which
                                        // is why the clear below checks for null.
                                        if (!noPath) {
                                            files.clear();
                                            files = null;
                                        }
                                        break;
                                    }
                                }
                            }
                            if (files != null) {
                                files.clear();
                            }
                        }
                    } catch (Exception ignored) {
                        ignored.toString();
                    }
                    // The day before, by the calendar: a day is 23 or 25 hours when the clocks change.
                    day = DateFormatter.getDayStart(day - 3600000L);
                    dayStart = day;
                    // Example: if earlier days summed to 980 and this day adds 30, total is 1010;
                    // with a keyword the walk ends, otherwise code 4 goes out with the new day
                    // start, a single-date walk ends, and later days are only counted.
                    if (total >= 1000) {
                        if (hasFilter) {
                            break;
                        }
                        if (!stopped) {
                            postResult(true, 4, dayStart);
                            stopped = true;
                        }
                        if (single) {
                            break;
                        }
                        noPath = false;
                    }
                    // The earlier bound's own day is processed; the loop ends only after stepping
                    // below it.
                    if (dayStart < subday) break;
                }

                // A cancelled or single-date walk skips the grand total under code 5 and the final
                // counts.
                if (!this.cancelled && !single) {
                    postResult(true, 5, total);
                    postResult(false, this.matchedCount, this.totalCount);
                }
            }
        }

        // Reached even when the dates were unusable, so every run that isn't cancelled posts the
        // mode's completion code.
        if (!this.cancelled) {
            postResult(true, this.mode, null);
        }

        // Only the inputs are released; matchedCount and totalCount keep their values.
        this.startDate = null;
        this.endDate = null;
        this.singleDate = null;
        this.filterKeyword = null;
    }

    /**
     * Returns how many files the mode counts: for mode 3 every file passing the keyword filter,
     * for mode 1 those whose prefix from AppHelper.substring(0, 2, name) is C- or S-, for any
     * other mode those with R-. Empty input or a cancelled task returns 0 and leaves the sums
     * alone. With collect, the counted files' paths are paired with their last-modified times,
     * sorted by FileComparator(4) and posted under the mode code; when one is false the updated
     * sums are posted too.
     */
    public int countFiles(ArrayList files, boolean one, boolean collect) {
        ArrayList<TimedText> texts = new ArrayList<TimedText>();
        int count = 0;
        if (files.size() > 0 && !this.cancelled) {
            // Holds hasFilter; whether the keyword must match exactly is decided inside
            // matchesFilter.
            boolean exactFilter = this.hasFilter;
            int type = this.mode;
            if (type == 3) {
                int total = 0;
                int successes = 0;
                for (Object f : files) {
                    String name = ((File) f).getName();
                    if (exactFilter && !this.matchesFilter(name)) continue;
                    ++total;
                    // Mode 3 counts every filtered file but splits the sums: 10 files with 4 C- or
                    // S- names add 4 to matchedCount, 6 to totalCount, and return 10.
                    String number = AppHelper.substring(0, 2, name);
                    if (number.equals("C-") || number.equals("S-")) {
                        ++successes;
                    }
                    ++count;
                    if (!collect) continue;
                    String path = ((File) f).getPath();
                    long last = ((File) f).lastModified();
                    texts.add(new TimedText(path, last));
                }
                if (collect) {
                    texts.sort(new FileComparator(4));
                    ArrayList<String> paths = new ArrayList<String>();
                    for (TimedText tt : texts) {
                        paths.add(tt.text);
                    }
                    this.postResult(true, type, paths);
                }
                this.matchedCount += successes;
                this.totalCount = total - successes + this.totalCount;
                if (!one) {
                    this.postResult(false, this.matchedCount, this.totalCount);
                }
            } else if (type == 1) {
                int total = 0;
                for (Object f : files) {
                    String name = ((File) f).getName();
                    if (exactFilter && !this.matchesFilter(name)) continue;
                    ++total;
                    String number = AppHelper.substring(0, 2, name);
                    if (number.equals("C-") || number.equals("S-")) {
                        if (collect) {
                            String path = ((File) f).getPath();
                            long last = ((File) f).lastModified();
                            texts.add(new TimedText(path, last));
                        }
                        ++count;
                    }
                }
                if (collect) {
                    texts.sort(new FileComparator(4));
                    ArrayList<String> paths = new ArrayList<String>();
                    for (TimedText tt : texts) {
                        paths.add(tt.text);
                    }
                    this.postResult(true, type, paths);
                }
                // Example: 10 filtered files with 3 C- or S- names add 3 to matchedCount and 7 to
                // totalCount and return 3.
                this.matchedCount += count;
                this.totalCount += total - count;
                if (!one) {
                    this.postResult(false, this.matchedCount, this.totalCount);
                }
            } else {
                int total = 0;
                for (Object f : files) {
                    String name = ((File) f).getName();
                    if (exactFilter && !this.matchesFilter(name)) continue;
                    ++total;
                    String number = AppHelper.substring(0, 2, name);
                    if (number.equals("R-")) {
                        if (collect) {
                            String path = ((File) f).getPath();
                            long last = ((File) f).lastModified();
                            texts.add(new TimedText(path, last));
                        }
                        ++count;
                    }
                }
                if (collect) {
                    texts.sort(new FileComparator(4));
                    ArrayList<String> paths = new ArrayList<String>();
                    for (TimedText tt : texts) {
                        paths.add(tt.text);
                    }
                    this.postResult(true, type, paths);
                }
                // Here non-R- names go to matchedCount and R- names to totalCount: 10 files with 2
                // R- names add 8 and 2 and return 2.
                this.matchedCount += total - count;
                this.totalCount += count;
                if (!one) {
                    this.postResult(false, this.matchedCount, this.totalCount);
                }
            }
        }

        return count;
    }

    /**
     * Drops the extension after the last dot, splits the rest on hyphens, decodes the second
     * segment with StorageUtils.decodeOrderKey and the full name, and compares it to filterKeyword
     * by equality when exactMatch is set, by containment otherwise. For C-abc-1.txt the segment is
     * abc; a name with no hyphen before the extension gives one segment and returns false.
     */
    public boolean matchesFilter(String filename) {
        boolean matched = false;
        int len = filename.lastIndexOf(".");
        String base = AppHelper.substring(0, len, filename);
        String suffix = "-";
        String[] texts = base.split(suffix);
        if (texts.length > 1) {
            String part = StorageUtils.decodeOrderKey(texts[1], filename);
            matched = this.exactMatch ? part.equals(this.filterKeyword) : part.contains(this.filterKeyword);
        }
        return matched;
    }

    @Override
    public String getTaskName() {
        return "";
    }
}
