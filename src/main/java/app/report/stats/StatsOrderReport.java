/*
 * Builds a statistics report from saved order files. A template of report items is parsed from
 * statistics.xml, each order file in the chosen time range is matched against it, and the
 * collected counts, totals and groups are posted as ReportBean rows. doWork loads the template
 * into orders and walks the daily order folders from the last day back to the first, passing each
 * folder's filtered names to processFiles; it then calls fillReport one last time and posts a
 * closing result. processFiles parses each order, resets the per-order flags on every template
 * item, and scans the order's elements to capture values into the template's columns, folding
 * complete captures into totals or groups; it then asks fillReport for a throttled interim update.
 * The template items in orders are the state these methods share, together with htmlCount and
 * lastRunTime.
 */
package app.report.stats;

import app.measurement.FileComparator;

import android.text.TextUtils;

import com.evsavex.gcprint.bean.XMLOrderInfo;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import com.ixrozo.administrator.ordermealapp.body.ReportBean;

import app.task3.BackgroundTask;

import app.xml.OrderXml;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.module.DateFormatter;

import report.ReportCellUtil;
import model.DataItem;
import model.ElementItem;
import report.ReportGroup;

/**
 * Background task that hands out report rows through postResult, each with a row index; doWork
 * always ends the run with postResult(true, 0, null).
 */
public final class StatsOrderReport extends BackgroundTask {
    /**
     * Template items parsed from statistics.xml, as ElementItem objects, which also hold every
     * running total, count and group. It is non-null only while doWork walks the folders and
     * builds the final report; afterwards it is cleared and set to null.
     */
    public ArrayList orders;
    /**
     * Time of the last report posting in milliseconds; fillReport keeps interim updates at least
     * 50 ms apart with it.
     */
    public long lastRunTime;
    /**
     * Number of order files in range whose suffix is html. These files are counted instead of
     * parsed, and the count is shown in the closing row when no statistics were found.
     */
    public int htmlCount = 0;
    /**
     * Name of the closing row when html copies were counted but no statistics were found.
     */
    public final String countLabel;
    /**
     * Name of the closing row when neither statistics nor html copies were found.
     */
    public final String emptyLabel;
    /**
     * Range start as five fields, passed as the first five arguments of DateFormatter.toMillis
     * with 0 as the last one; any length other than five skips the folder walk.
     */
    public final int[] startTime2;
    /**
     * Range end in the same layout; it gets 59 as the last toMillis argument where the start gets
     * 0.
     */
    public final int[] endTime;
    /**
     * Prefix mode for filterFiles; the constructor sets it to 1, so only names starting with C- or
     * S- are processed.
     */
    public final int fileType;

    @Override
    public final String getTaskName() {
        return "StatsOrder";
    }

    /**
     * Stores the arrays by reference, so changes a caller makes to them before doWork runs change
     * the range that is used.
     */
    public StatsOrderReport(int[] startTime, int[] endTime, String countLabel, String emptyLabel) {
        super();
        fileType = 1;
        startTime2 = startTime;
        this.endTime = endTime;
        this.countLabel = countLabel;
        this.emptyLabel = emptyLabel;
    }

    /**
     * Runs the whole report: it loads the template, walks the days, builds the final report and
     * signals the end. If the template is missing or fails to parse, only the closing
     * postResult(true, 0, null) is sent.
     */
    @Override
    public final void doWork() {
        // A missing template file leaves orders null, and the task ends with just its closing
        // result.
        File templateFile = new File(StorageUtils.getStoragePath("evsavex/template"), "statistics.xml");
        // Cleared first so that a parse that throws before the assignment is seen as null by the
        // check below.
        orders = null;
        if (templateFile.exists()) {
            try {
                FileInputStream inputStream = new FileInputStream(templateFile);
                try {
                    orders = OrderXml.parseDataList(inputStream);
                } finally {
                    // Runs in finally, so the stream is closed even when parsing throws; the
                    // exception then reaches the catch below.
                    inputStream.close();
                }
            } catch (Exception e) {
                // A read or parse error is only printed; orders stays null and nothing but the
                // closing result is posted.
                e.printStackTrace();
            }
        }
        if (orders != null) {
            // Starting the throttle clock here makes the first interim fillReport wait at least 50
            // ms after the walk begins.
            lastRunTime = System.currentTimeMillis();
            int[] timeSet = startTime2;
            // Both arrays need exactly five fields. Otherwise no folder is read, but the final
            // fillReport still runs on the template as parsed.
            if (timeSet != null && timeSet.length == 5) {
                int[] endTimeSet = endTime;
                if (endTimeSet != null && endTimeSet.length == 5) {
                    // startDate and endDate, from DateFormatter.getDayStart, drive the folder
                    // walk, while the exact millisecond values filter files by modification time
                    // in processFiles.
                    long startMillis = DateFormatter.toMillis(timeSet[0], timeSet[1], timeSet[2], timeSet[3], timeSet[4], 0);
                    long startDate = DateFormatter.getDayStart(startMillis);
                    long endMillis = DateFormatter.toMillis(endTimeSet[0], endTimeSet[1], endTimeSet[2], endTimeSet[3], endTimeSet[4], 59);
                    long endDate = DateFormatter.getDayStart(endMillis);

                    // A reversed range is swapped, and the new start again gets 0 and the new end
                    // gets 59, so either order of the two arrays gives the same range.
                    if (startMillis > endMillis) {
                        startMillis = DateFormatter.toMillis(endTimeSet[0], endTimeSet[1], endTimeSet[2], endTimeSet[3], endTimeSet[4], 0);
                        endMillis = DateFormatter.toMillis(timeSet[0], timeSet[1], timeSet[2], timeSet[3], timeSet[4], 59);
                        startDate = DateFormatter.getDayStart(startMillis);
                        endDate = DateFormatter.getDayStart(endMillis);
                    }

                    // walk the daily order folders backwards from the last day
                    long currentDate = endDate;
                    // Each pass handles one day folder. The loop ends on cancellation or once the
                    // step goes past startDate, and it runs at least once, also when both ends
                    // fall on the same day.
                    while (!cancelled) {
                        int year;
                        int month;
                        int day;
                        // Calendar.getInstance uses the default time zone. MONTH is zero-based,
                        // hence the + 1.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(currentDate);
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH) + 1;
                        day = calendar.get(Calendar.DAY_OF_MONTH);
                        // The third argument is DAY_OF_WEEK_IN_MONTH, the ordinal of this weekday
                        // within the month (1 for days 1 to 7, 2 for days 8 to 14), not the
                        // weekday itself.
                        String sdCardPath = DateFormatter.getOrderDirPath(year, month, calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH), day);
                        try {
                            File file = new File(sdCardPath);
                            if (file.exists()) {
                                // file.list() returns null when the path is not a readable
                                // directory; that case and an empty folder both skip the day.
                                String[] fileList = file.list();
                                if (fileList != null && fileList.length > 0) {
                                    // Names are first filtered by prefix; processFiles then drops
                                    // files whose modification time is outside the exact range, so
                                    // files in the first and last folders outside the chosen time
                                    // of day are left out.
                                    processFiles(sdCardPath, filterFiles(fileList, fileType), startMillis, endMillis);
                                }
                            }
                        } catch (Exception e2) {
                            // The string is discarded, so a failing folder is skipped without a
                            // trace and the walk goes on with the previous day.
                            e2.toString();
                        }

                        // The day before, by the calendar: a day is 23 or 25 hours when the clocks change.
                        currentDate = DateFormatter.getDayStart(currentDate - 3600000L);
                        // Checked after the step, so the day of startDate itself is processed
                        // before the loop stops.
                        if (currentDate < startDate) {
                            break;
                        }
                    }
                }
            }
            // Final pass without throttling; it also adds the closing summary row when no column
            // collected anything.
            fillReport(orders, false);
            // The template and its totals are dropped once the report is posted, so another doWork
            // reloads them from the file.
            orders.clear();
            orders = null;
        }
        // Sent in every case, including a missing template and cancellation, to mark the end of
        // the run.
        postResult(true, 0, null);

    }

    /**
     * Turns the template's collected data into ReportBean rows and posts each one with a running
     * index. reportRunning marks an interim call from processFiles: such calls are throttled and
     * never add the closing summary row.
     */
    public final void fillReport(ArrayList listData, boolean reportRunning) {
        // A cancelled task posts no rows, not even the summary row.
        if (cancelled) {
            return;
        }
        int orderIndex;
        if (reportRunning) {
            long currentTime = System.currentTimeMillis();
            // Interim calls less than 50 ms after the previous posting are dropped; the final call
            // from doWork always goes through.
            if (currentTime - lastRunTime < 50L) {
                return;
            }
            lastRunTime = currentTime;
        }
        // Every call numbers its rows again from 0, in template order.
        orderIndex = 0;
        // Set only by type 1 and 2 columns that have a label and a positive count; header rows and
        // group rows do not set it.
        boolean statsFound = false;
        Iterator iterator = listData.iterator();
        while (iterator.hasNext()) {
            ElementItem orItem = (ElementItem) iterator.next();
            ReportBean reportBean;
            // Item type selects the layout: types 1 and 2 give one row per counted column, type 4
            // gives a header row, type 3 gives rows per group, and type 0 or any other type gives
            // nothing.
            switch (orItem.type) {
                case 1:
                case 2: {
                    List columns = orItem.columns;
                    if (columns != null && columns.size() > 0) {
                        reportBean = null;
                        for (DataItem column : (List<DataItem>) columns) {
                            // Columns without a label, or that never had a value added, are left
                            // out. A column's row is posted only when the next row starts, or
                            // below the switch if it is the last one.
                            if (!TextUtils.isEmpty(column.label) && column.count > 0) {
                                if (reportBean != null) {
                                    postResult(false, orderIndex, reportBean);
                                    orderIndex++;
                                }
                                reportBean = new ReportBean();
                                // View type 2 is used for data rows here, and 1 for the header
                                // rows of type 4 items.
                                reportBean.setViewType(2);
                                reportBean.setName(column.label);
                                // displayMode decides where the count and the formatted value go:
                                // 0 puts the value in value; 1 puts the count in tips and the
                                // value in value; 2 puts the value in tips; 3 puts the count in
                                // value and the value in tips; 4 puts only the count in tips; 5
                                // puts only the count in value; 6 replaces the label with the
                                // count and puts the value in value. Negative modes act like 0,
                                // and modes above 6 leave just the label.
                                int displayMode = column.displayMode;
                                if (displayMode == 1 || displayMode == 3 || displayMode == 4 || displayMode == 5 || displayMode == 6) {
                                    if (displayMode != 3 && displayMode != 5) {
                                        if (displayMode == 6) {
                                            reportBean.setName(String.valueOf(column.count));
                                        } else {
                                            reportBean.setTips(String.valueOf(column.count));
                                        }
                                    } else {
                                        reportBean.setValue(String.valueOf(column.count));
                                    }
                                }
                                if (displayMode < 4 || displayMode == 6) {
                                    if (displayMode >= 2 && displayMode != 6) {
                                        reportBean.setTips(ReportCellUtil.formatValue(column));
                                    } else {
                                        reportBean.setValue(ReportCellUtil.formatValue(column));
                                    }
                                }
                                statsFound = true;
                            }
                        }
                    } else {
                        reportBean = null;
                    }
                    break;
                }
                case 4:
                    // A type 4 item always gives one header row from its own title, tips and
                    // value, whatever the orders held.
                    reportBean = new ReportBean();
                    reportBean.setViewType(1);
                    reportBean.setName(orItem.title);
                    reportBean.setTips(orItem.tips);
                    reportBean.setValue(orItem.value);
                    break;
                case 3: {
                    // groups maps each group key text to one DataItem per template column; type 3
                    // handling in processFiles fills it.
                    HashMap groups = orItem.groups;
                    ArrayList<ReportGroup> groupList;
                    if (groups != null && groups.size() >= 1) {
                        List columns = orItem.columns;
                        // index of the column the groups are sorted by, the first one if none is marked
                        int sortIndex = 0;
                        while (true) {
                            if (sortIndex >= columns.size()) {
                                sortIndex = 0;
                                break;
                            }
                            if (((DataItem) columns.get(sortIndex)).sortKey) {
                                break;
                            }
                            sortIndex++;
                        }
                        groupList = new ArrayList<>();
                        for (String key : (Set<String>) groups.keySet()) {
                            List groupItems = (List) groups.get(key);
                            // Group lists are created with one item per template column, so this
                            // reads the group's total for the sort column. A shorter list sorts
                            // with 0.0.
                            double sortValue = sortIndex < groupItems.size() ? ((DataItem) groupItems.get(sortIndex)).total : 0.0;
                            ReportGroup group = new ReportGroup();
                            group.name = key;
                            group.sortValue = sortValue;
                            group.items = groupItems;
                            groupList.add(group);
                        }
                        // HashMap iteration order is unspecified, so only this sort, by
                        // FileComparator with mode 11, gives the group rows a set order.
                        Collections.sort(groupList, new FileComparator(11));
                    } else {
                        groupList = null;
                    }
                    if (groupList != null && groupList.size() > 0) {
                        // cellIndex pairs numeric items into rows. For a group whose items have
                        // value types 0, 1 and 2, the type 1 item goes to tips and the type 2 item
                        // to value; the row is then posted and reportBean set to null.
                        int cellIndex = 0;
                        reportBean = null;
                        for (ReportGroup group : groupList) {
                            List groupItems = group.items;
                            // Each group gets a fresh row named after its key. A row that never
                            // completes a numeric pair is posted only if it is still open after
                            // the last group, by the check below the switch.
                            reportBean = new ReportBean();
                            reportBean.setViewType(2);
                            reportBean.setName(group.name);
                            if (groupItems != null) {
                                for (DataItem item : (List<DataItem>) groupItems) {
                                    int valueType = item.valueType;
                                    // Only integer (1) and decimal (2) items are shown; items of
                                    // type 0 and 3 are skipped.
                                    if (valueType != 1 && valueType != 2) {
                                        continue;
                                    }
                                    if (cellIndex == 0) {
                                        // After a pair is posted reportBean is null, so a third
                                        // numeric item in the same group starts a row without a
                                        // name.
                                        if (reportBean == null) {
                                            reportBean = new ReportBean();
                                            reportBean.setViewType(2);
                                        }
                                        reportBean.setTips(ReportCellUtil.formatValue(item));
                                        cellIndex++;
                                        continue;
                                    }
                                    reportBean.setValue(ReportCellUtil.formatValue(item));
                                    postResult(false, orderIndex, reportBean);
                                    orderIndex++;
                                    reportBean = null;
                                    cellIndex = 0;
                                }
                            }
                        }
                    } else {
                        reportBean = null;
                    }
                    break;
                }
                case 0:
                default:
                    reportBean = null;
                    break;
            }

            // Posts the row still open after the switch: the last column row of types 1 and 2, the
            // header row, or the last open group row.
            if (reportBean != null) {
                postResult(false, orderIndex, reportBean);
                orderIndex++;
            }
        }
        // Only the final call adds the summary. It runs when no type 1 or 2 column had both a
        // label and a count, even if header or group rows were posted.
        if (!reportRunning && !statsFound) {
            // A null bean is posted at index 0 first, ahead of the summary row, which takes the
            // same index.
            postResult(false, 0, null);
            ReportBean reportBean = new ReportBean();
            reportBean.setViewType(2);
            // For example, three html orders in range and no statistics give a row named
            // countLabel with tips 3; with no html orders the row is emptyLabel alone.
            if (htmlCount > 0) {
                reportBean.setName(countLabel);
                reportBean.setTips(String.valueOf(htmlCount));
            } else {
                reportBean.setName(emptyLabel);
            }
            postResult(false, 0, reportBean);
        }

    }

    /**
     * Keeps the names whose prefix, as taken by AppHelper.substring(0, 2, name), fits the mode: 3
     * keeps all names, 1 keeps C- and S- names, and any other mode keeps R- names. The input order
     * is kept; an empty array or a cancelled task gives an empty list.
     */
    public final ArrayList filterFiles(String[] filenames, int mode) {
        ArrayList resultList = new ArrayList();
        if (filenames.length > 0 && !cancelled) {
            int i;
            // The boxed mode is unboxed for ==, so these are plain int comparisons.
            if (Integer.valueOf(mode) == 3) {
                resultList.addAll(Arrays.asList(filenames));
            } else {
                if (Integer.valueOf(mode) == 1) {
                    for (i = 0; i < filenames.length; ++i) {
                        String filename = filenames[i];
                        String prefix = AppHelper.substring(0, 2, filename);
                        if (prefix.equals("C-") || prefix.equals("S-")) {
                            resultList.add(filename);
                        }
                    }
                } else {
                    for (i = 0; i < filenames.length; ++i) {
                        String filename = filenames[i];
                        String prefix = AppHelper.substring(0, 2, filename);
                        if (prefix.equals("R-")) {
                            resultList.add(filename);
                        }
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Parses each listed order file whose modification time lies within startTime to endTime, both
     * ends inclusive, and runs it against every template item in orders, adding to their totals.
     * orders must be non-null, which doWork ensures before calling this.
     */
    public final void processFiles(String sdCardPath, ArrayList filenames, long startTime, long endTime) {
        for (String filename : (ArrayList<String>) filenames) {
            File file = new File(sdCardPath, filename);
            // A file that has vanished since the folder was listed is skipped.
            if (!file.exists()) {
                continue;
            }
            long fileModified = file.lastModified();
            // The range test uses the file's modification time, not the day folder the file sits
            // in.
            if (fileModified >= startTime && fileModified <= endTime) {
                String name = file.getName();
                boolean isMatch = true;
                XMLOrderInfo orderInfo = null;
                try {
                    file.getPath();
                    // Names without a dot are neither parsed nor counted.
                    if (name.contains(".")) {
                        // An empty suffix, or any suffix other than html, from
                        // AppHelper.getOrderFileInfo(2, name) is parsed as an order.
                        String suffix = AppHelper.getOrderFileInfo(2, name);
                        if (TextUtils.isEmpty(suffix) || !suffix.equals("html")) {
                            FileInputStream fs = new FileInputStream(file);
                            orderInfo = OrderXml.parseOrderInfo(fs);
                            fs.close();
                        } else {
                            // html copies of orders are only counted
                            htmlCount++;
                        }
                    }
                } catch (Exception e) {
                    // A file that fails to open or parse is printed and skipped, with orderInfo
                    // left null.
                    e.printStackTrace();
                }

                // html files and failed parses stop here; only parsed orders count toward the
                // statistics.
                if (orderInfo == null) {
                    continue;
                }
                // The shared template list: its totals and groups build up across all orders,
                // while the flags reset below last for one order only.
                List orItemList = this.orders;
                List<XMLOrderInfo.Elements> contents = orderInfo.getElements();
                if (contents != null) {
                    // The items are read by index below, and this list is not changed while the
                    // order is scanned.
                    int orderItemCount = orItemList.size();
                    // reset the per-order state of all template items
                    for (Object orderItem1 : orItemList) {
                        ElementItem orderItem = (ElementItem) orderItem1;
                        // done stops an item from taking more elements of this order, complete
                        // marks that all of its columns are satisfied, and matched lets a type 3
                        // item skip its row test on later elements. Totals, counts and groups are
                        // not reset, so they sum over all orders.
                        orderItem.done = false;
                        orderItem.complete = false;
                        List<DataItem> columns = orderItem.columns;
                        if (columns != null) {
                            for (DataItem column : columns) {
                                // pending marks a captured value not yet added to a total,
                                // captured stops the column from being captured again, and text
                                // and current hold the captured value.
                                column.pending = false;
                                column.captured = false;
                                column.text = null;
                                column.current = 0d;
                            }
                        }
                        if (orderItem.type == 3) {
                            orderItem.matched = false;
                        }
                    }

                    int matchCount = 0;
                    // Each element of the order is tested against each template item in turn.
                    for (XMLOrderInfo.Elements content : contents) {
                        // Elements with a positive barcode type or footer flag are not matched at
                        // all.
                        if (content.getBarcodeType() <= 0 && content.getIsFooter() <= 0) {
                            // matchCount counts the items that need no more work for this element:
                            // type 0 and type 4 items, items already done, and null entries.
                            matchCount = 0;
                            for (int a = 0; a < orderItemCount; ++a) {
                                ElementItem orItem = (ElementItem) orItemList.get(a);
                                if (orItem != null && !orItem.done) {
                                    // Once matched is set, which happens for type 3 items below,
                                    // the row test is skipped and isMatch stays true.
                                    if (!orItem.matched) {
                                        String value = orItem.matchText;
                                        int attr = orItem.matchAttr;
                                        int filterType = orItem.matchMode;
                                        // isMatch is true on entry here, since it is reset after
                                        // every item and element. So the fourth argument of
                                        // matches is true exactly for matchMode 1 and 3, the same
                                        // flags the column tests build below.
                                        if (filterType != 1 && filterType != 3) {
                                            isMatch = false;
                                        }
                                        isMatch = ReportCellUtil.matches(content, value, attr, isMatch, filterType == 2 || filterType == 3);
                                    }

                                    int logicalType = orItem.type;
                                    // Type 0 items are only counted. One with a match text that
                                    // fits this element stops the scan of further items, and that
                                    // break also skips the isMatch reset, which the element loop
                                    // then does instead.
                                    if (logicalType == 0) {
                                        matchCount = matchCount + 1;
                                        if (!TextUtils.isEmpty(orItem.matchText) && isMatch) {
                                            break;
                                        }
                                    } else if (logicalType == 4) {
                                        // Type 4 header items take no data from orders.
                                        matchCount = matchCount + 1;
                                    } else if (isMatch) {
                                        if (logicalType == 3) {
                                            orItem.matched = true;
                                        }
                                        List<DataItem> columns = orItem.columns;
                                        if (columns != null && columns.size() > 0) {
                                            // columnMatchCount counts type 0 columns, which always
                                            // count, plus captured value columns; when it reaches
                                            // the column count, the item is complete.
                                            int columnMatchCount = 0;
                                            for (DataItem column : columns) {
                                                // A type 0 column captures nothing. If its match
                                                // text fits this element, the whole item is done and
                                                // takes no further elements of this order.
                                                if (column.valueType == 0) {
                                                    if (!TextUtils.isEmpty(column.matchText)) {
                                                        String columnName = column.matchText;
                                                        int attribute = column.matchAttr;
                                                        int filterType = column.matchMode;
                                                        boolean isFilter = filterType == 1 || filterType == 3;
                                                        boolean isNegative = filterType == 2 || filterType == 3;
                                                        if (ReportCellUtil.matches(content, columnName, attribute, isFilter, isNegative)) {
                                                            orItem.done = true;
                                                        }
                                                    }
                                                    columnMatchCount++;
                                                    if (columnMatchCount == columns.size()) {
                                                        orItem.complete = true;
                                                    }
                                                } else {
                                                    // A value column is filled at most once per order,
                                                    // unless type 3 handling clears captured so it can
                                                    // take the next row.
                                                    if (!column.captured) {
                                                        String columnName2 = column.matchText;
                                                        int attribute2 = column.matchAttr;
                                                        int filterType2 = column.matchMode;
                                                        boolean isForward2 = filterType2 == 1 || filterType2 == 3;
                                                        boolean isBackward2 = filterType2 == 2 || filterType2 == 3;
                                                        if (ReportCellUtil.matches(content, columnName2, attribute2, isForward2, isBackward2)) {
                                                            String pattern;
                                                            String partText;
                                                            // The part of the element to read is chosen by which
                                                            // pattern is set, in the order prefix, value,
                                                            // suffix. For example, a column with only
                                                            // suffixPattern reads content.getSuffix().
                                                            if (!TextUtils.isEmpty(column.prefixPattern)) {
                                                                pattern = column.prefixPattern;
                                                                partText = content.getPrefix();
                                                            } else if (!TextUtils.isEmpty(column.valuePattern)) {
                                                                pattern = column.valuePattern;
                                                                partText = content.getValue();
                                                            } else {
                                                                pattern = column.suffixPattern;
                                                                partText = content.getSuffix();
                                                            }
                                                            if (!TextUtils.isEmpty(pattern) && !TextUtils.isEmpty(partText)) {
                                                                // the pattern marks the wanted text with '%' between its surroundings
                                                                if (!pattern.equals("%")) {
                                                                    // The pattern marks the wanted text with '%': the
                                                                    // part before it cuts the start just after its first
                                                                    // occurrence, and the part after it cuts the end at
                                                                    // its first occurrence past index 0 from the start on. For pattern
                                                                    // "Total:%EUR" and text "Total: 12,50 EUR", the
                                                                    // start is 6 and the end is 13, giving " 12,50 ". A
                                                                    // surrounding part that is not found leaves that
                                                                    // side uncut.
                                                                    String[] strings = pattern.split("%");
                                                                    int startIndex = 0;
                                                                    int endIndex = partText.length();
                                                                    // Text of a single character is never cut.
                                                                    if (partText.length() > 1) {
                                                                        int i;
                                                                        if (strings[0].length() > 0) {
                                                                            i = partText.indexOf(strings[0]);
                                                                            if (i >= 0) {
                                                                                startIndex = i + strings[0].length();
                                                                            }
                                                                        }
                                                                        // split drops trailing empty strings, so a pattern
                                                                        // with nothing after % has one part and leaves the
                                                                        // end at the text length.
                                                                        if (strings.length > 1 && strings[1].length() > 0) {
                                                                            i = partText.indexOf(strings[1], startIndex);
                                                                            if (i > 0) {
                                                                                endIndex = i;
                                                                            }
                                                                        }
                                                                    } else {
                                                                        startIndex = 0;
                                                                    }
                                                                    // For example, pattern "Qty%" on "Qty 5" cuts from 3
                                                                    // to 5, giving " 5".
                                                                    partText = partText.substring(startIndex, endIndex);
                                                                }
                                                                // A cut that leaves nothing captures nothing, so the
                                                                // column stays open for later elements.
                                                                if (!TextUtils.isEmpty(partText)) {
                                                                    // valueType 1 reads an integer, 2 a decimal and 3
                                                                    // text; other types capture nothing.
                                                                    switch (column.valueType) {
                                                                        case 1:
                                                                            int intStr1 = 0;
                                                                            if (!TextUtils.isEmpty(partText)) {
                                                                                char[] charArray = partText.toCharArray();
                                                                                int length = charArray.length;
                                                                                boolean flag = false;
                                                                                int result = 0;

                                                                                // Takes the first run of ASCII digits and stops at
                                                                                // the first non-digit after it: " Qty 12 pcs" gives
                                                                                // 12, "1.5" gives 1, and text without a digit gives
                                                                                // 0. In int arithmetic, values past 2147483647 wrap
                                                                                // around.
                                                                                for (int m = 0; m < length; ++m) {
                                                                                    int code = charArray[m];
                                                                                    if (code >= 48 && code <= 57) {
                                                                                        flag = true;
                                                                                        result = result * 10 + (code - 48);
                                                                                    } else if (flag) {
                                                                                        break;
                                                                                    }
                                                                                }

                                                                                intStr1 = result;
                                                                            }

                                                                            // pending holds the value until the item's totals
                                                                            // are updated, and captured stops later elements of
                                                                            // this order from replacing it.
                                                                            column.current = intStr1;
                                                                            column.pending = true;
                                                                            column.captured = true;
                                                                            break;
                                                                        case 2:
                                                                            StringBuilder floatValue = new StringBuilder();
                                                                            double doubleValue = 0.0D;
                                                                            if (!TextUtils.isEmpty(partText)) {
                                                                                char[] charArray = partText.toCharArray();
                                                                                int length = charArray.length;
                                                                                boolean flagFound = false;

                                                                                // Collects the first digit run together with any '.'
                                                                                // or ',' after its first digit; for example, "EUR
                                                                                // 1.234,50 total" gives "1.234,50".
                                                                                for (int n = 0; n < length; ++n) {
                                                                                    char ch = charArray[n];
                                                                                    if (ch >= '0' && ch <= '9') {
                                                                                        floatValue.append(ch);
                                                                                        flagFound = true;
                                                                                    } else if ((ch == '.' || ch == ',') && flagFound) {
                                                                                        floatValue.append(ch);
                                                                                    } else if (flagFound) {
                                                                                        break;
                                                                                    }
                                                                                }

                                                                                // the last separator is taken as the decimal point
                                                                                try {
                                                                                    String decimalPoint = floatValue.toString();
                                                                                    // Splitting on both separators and rejoining with a
                                                                                    // single '.' before the last part makes the last
                                                                                    // separator the decimal point: "1.234,50" gives
                                                                                    // 1234.5, "12,5" gives 12.5 and "1,234" gives 1.234.
                                                                                    // Because split drops trailing empty parts, "12." is
                                                                                    // kept as is and parses as 12.0.
                                                                                    String[] floatSplit = decimalPoint.split("[,.]");
                                                                                    floatValue.delete(0, floatValue.length());
                                                                                    if (floatSplit.length > 1) {
                                                                                        for (int i = 0; i < floatSplit.length - 1; ++i) {
                                                                                            floatValue.append(floatSplit[i]);
                                                                                        }

                                                                                        floatValue.append('.');
                                                                                        floatValue.append(floatSplit[floatSplit.length - 1]);
                                                                                    } else {
                                                                                        floatValue.append(decimalPoint);
                                                                                    }

                                                                                    doubleValue = Double.parseDouble(floatValue.toString());
                                                                                } catch (Exception e) {
                                                                                    // With no digit the string is empty, which
                                                                                    // parseDouble rejects, so the value is 0.0.
                                                                                    doubleValue = 0.0D;
                                                                                }
                                                                            }

                                                                            column.current = doubleValue;
                                                                            column.pending = true;
                                                                            column.captured = true;
                                                                            break;
                                                                        case 3:
                                                                            // Text values are trimmed; type 2 items search them
                                                                            // for their keyword, and type 3 items use them as
                                                                            // group keys.
                                                                            column.text = partText.trim();
                                                                            column.pending = true;
                                                                            column.captured = true;
                                                                            break;
                                                                        default:
                                                                            break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Counts a column captured by this element or by an
                                                    // earlier element of the same order.
                                                    if (column.captured) {
                                                        columnMatchCount++;
                                                    }
                                                }
                                            }
                                            // Checked again after the loop, so captured value
                                            // columns can also complete the item.
                                            if (columnMatchCount == columns.size()) {
                                                orItem.complete = true;
                                            }
                                        }

                                        // Only complete items add to totals. For example, a type 1
                                        // item with two value columns adds nothing until both are
                                        // captured in this order.
                                        if (orItem.complete) {
                                            columns = orItem.columns;
                                            if (columns != null) {
                                                switch (orItem.type) {
                                                    case 1: {
                                                        int columnSize = columns.size();
                                                        int capturedCount = 0;

                                                        for (int i = 0; i < columnSize; ++i) {
                                                            DataItem column = columns.get(i);
                                                            if (column.pending) {
                                                                // The sum goes through BigDecimal built from
                                                                // Double.toString, so 0.1 plus 0.2 gives 0.3 instead
                                                                // of 0.30000000000000004.
                                                                column.total = (new BigDecimal(Double.toString(column.total))).add(new BigDecimal(Double.toString(column.current))).doubleValue();
                                                                // count is the number of values added; fillReport
                                                                // shows a column only when it is above zero.
                                                                column.count = column.count + 1;
                                                                column.pending = false;
                                                            }

                                                            if (column.captured) {
                                                                ++capturedCount;
                                                            }
                                                        }

                                                        // Type 0 columns are never captured here, so with
                                                        // one among the columns this never holds and done
                                                        // comes only from that column's match.
                                                        if (capturedCount == columnSize) {
                                                            orItem.done = true;
                                                        }
                                                        break;
                                                    }
                                                    case 2: {
                                                        int columnSize = columns.size();
                                                        // Type 2 items add their numbers only when a text
                                                        // column contains the keyword, compared in lower
                                                        // case; an empty keyword adds nothing.
                                                        String matchKey = orItem.keyword;
                                                        if (!TextUtils.isEmpty(matchKey)) {
                                                            matchKey = matchKey.toLowerCase();
                                                            int capturedCount = 0;

                                                            for (int x = 0; x < columnSize; ++x) {
                                                                DataItem column = columns.get(x);
                                                                if (column.pending) {
                                                                    String columnValue = column.text;
                                                                    // The first pending text column that holds the
                                                                    // keyword releases every pending numeric column into
                                                                    // the totals; for example, the keyword "tea" matches
                                                                    // "Green Tea".
                                                                    if (column.valueType == 3 && !TextUtils.isEmpty(columnValue) && columnValue.toLowerCase().contains(matchKey)) {
                                                                        column.pending = false;

                                                                        for (int y = 0; y < columnSize; ++y) {
                                                                            DataItem column2 = columns.get(y);
                                                                            if (column2.pending) {
                                                                                int columnType2 = column2.valueType;
                                                                                if (columnType2 == 2 || columnType2 == 1) {
                                                                                    column2.pending = false;
                                                                                    column2.total = (new BigDecimal(Double.toString(column2.total))).add(new BigDecimal(Double.toString(column2.current))).doubleValue();
                                                                                    column2.count = column2.count + 1;
                                                                                }
                                                                            }
                                                                        }
                                                                        // Stops at the first text column that matched, so
                                                                        // the remaining columns are not looked at in this
                                                                        // pass.
                                                                        break;
                                                                    }
                                                                }

                                                                if (column.captured) {
                                                                    ++capturedCount;
                                                                }
                                                            }

                                                            if (capturedCount == columnSize) {
                                                                orItem.done = true;
                                                            }

                                                        }
                                                        break;
                                                    }
                                                    // Type 3 items sum their numeric columns per group,
                                                    // keyed by the text of the first pending text
                                                    // column.
                                                    case 3: {
                                                        int columnSize = columns.size();

                                                        for (int i = 0; i < columnSize; ++i) {
                                                            DataItem column = columns.get(i);
                                                            if (column.pending) {
                                                                String columnValue = column.text;
                                                                if (column.valueType == 3 && !TextUtils.isEmpty(columnValue)) {
                                                                    HashMap<String, List<DataItem>> groupColumnHashMap = orItem.groups;
                                                                    if (groupColumnHashMap == null) {
                                                                        // The group map is created on first use and, like
                                                                        // the totals, lasts across orders.
                                                                        groupColumnHashMap = new HashMap<>();
                                                                        orItem.groups = groupColumnHashMap;
                                                                    }

                                                                    List<DataItem> groupItems = groupColumnHashMap.get(columnValue);
                                                                    if (groupItems == null) {
                                                                        // A new group gets one empty DataItem per template
                                                                        // column, so group items line up with the columns by
                                                                        // index, as fillReport's sort lookup expects.
                                                                        groupItems = new ArrayList<>();
                                                                        groupColumnHashMap.put(columnValue, groupItems);

                                                                        for (int z = 0; z < columnSize; ++z) {
                                                                            groupItems.add(new DataItem());
                                                                        }
                                                                    }

                                                                    // Clearing pending and captured on the key column
                                                                    // and the numeric columns lets a later matching
                                                                    // element of the same order capture a new row, so
                                                                    // one order can add to several groups.
                                                                    column.pending = false;
                                                                    column.captured = false;
                                                                    for (int j = 0; j < columnSize; ++j) {
                                                                        DataItem column2 = columns.get(j);
                                                                        DataItem groupItem = groupItems.get(j);
                                                                        // Each group item takes its column's value type,
                                                                        // which fillReport uses to pick the numeric items to
                                                                        // show.
                                                                        groupItem.valueType = column2.valueType;
                                                                        if (column2.pending) {
                                                                            int columnType2 = column2.valueType;
                                                                            if (columnType2 == 2 || columnType2 == 1) {
                                                                                column2.pending = false;
                                                                                column2.captured = false;
                                                                                groupItem.total = (new BigDecimal(Double.toString(groupItem.total))).add(new BigDecimal(Double.toString(column2.current))).doubleValue();
                                                                                groupItem.count = groupItem.count + 1;
                                                                            }
                                                                        }

                                                                        if (j == columnSize - 1 && column2.valueType == 0 && column2.captured) {
                                                                            column2.captured = false;
                                                                            orItem.done = true;
                                                                        }
                                                                    }
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    }
                                                    default:
                                                        break;
                                                }
                                            }

                                        }
                                    }
                                } else {
                                    matchCount += 1;
                                }

                                isMatch = true;
                            }
                        }
                        // When every item is type 0 or 4, done, or null, later elements of this
                        // order can add nothing, so the scan stops.
                        if (matchCount == orderItemCount) {
                            break;
                        }
                        // Resets isMatch for the next element, including when the item loop ended
                        // through the type 0 break.
                        isMatch = true;
                    }
                }

                // Interim update after each parsed order; fillReport drops it if the last posting
                // was less than 50 ms ago.
                fillReport(this.orders, true);
            }
        }
    }
}
