/*
 * Gets a time, a duration or a choice from the user for one scheduled task and completes the task
 * with a TaskData holding state, result and output. start chooses the dialog by type: a list for
 * types 0 and 8, a time grid built by a background task for 2 and 3, number input for 7, and a
 * time input dialog otherwise. A single choice or no choices are applied at once without a dialog.
 * When repeatCount is positive, a one-second timer counts down through onAbort and applies the
 * default value when it reaches zero. Dialog replies go through onReply into applyInput, which
 * works out output from the base time in time. Event 546 opens a date dialog whose reply rewrites
 * the date part of time. finish cancels the timer, the dialogs and the background work, then
 * reports and clears the state.
 */
package app.dialog4;

import android.content.Context;
import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.dialog.task.activity.InputTimeActivityDialog;
import com.evsavex.gcdialog.dialog.task.activity.SelectDateActivityDialog;
import com.evsavex.gcdialog.dialog.task.activity.SoftInputMinutesActivityDialog;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;

import java.util.Calendar;
import java.util.concurrent.FutureTask;

import app.config.AppConfig;
import app.data.holder.TaskData;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.dispatch.ComponentHost;
import app.listener.ModelResultListener;
import app.module.DateFormatter;
import app.prefs.StringResources;
import app.print.data.TextPair;
import app.print.data.ExtendedInfo;
import app.print.data.PrintTemplate;
import app.print.data.TimeInputInfo;
import app.res.StringArrays;
import app.res.Strings;
import app.task3.TaskManager;
import app.tasks.BackgroundTask;
import app.util2.BaseBarcodeWriter;
import dialog.DateDialog;
import dialog.DialogLauncher;
import dialog.NumberInputDialog;
import dialog.TimeInputDialog;
import barcode.BarcodeFormats;
import log.LogManager;
import widgetutil.TaskCallback;

public final class TimeInputHandle implements TaskHandle, ModelResultListener {
    /**
     * Selects both the dialog start shows and how applyInput turns the reply into output.
     */
    public final int type;
    /**
     * Mode 1 or 2 picks the accepted or rejected list title for type 0, and mode 1 also sets the
     * bold flag on the lists.
     */
    public final int mode;
    public int requestId;
    public int flags;
    /**
     * Id of the main input dialog; onReply routes its reply to applyInput.
     */
    public int pendingId;
    /**
     * Id of the pending one-second tick, or 0 when no countdown runs.
     */
    public int timerId;
    /**
     * Id of the open date-selection dialog, or 0.
     */
    public int dateId;
    /**
     * The raw chosen entry. start sets it to "OK", and types 0 and 8 overwrite it in applyInput.
     */
    public String result;
    /**
     * Base date-time string that minute offsets are added to. A date reply can rewrite it.
     */
    public String time;
    /**
     * Default input that applyInput receives when the countdown runs out.
     */
    public String value;
    /**
     * Final computed string. It starts equal to time, so a task that ends without input reports
     * the unchanged base time.
     */
    public String output;
    public String[] choices;
    /**
     * For type 8, the clock times shown to the user, at the same indexes as the original entries
     * in choices.
     */
    public String[] options;
    /**
     * Number of one-second ticks before the default value is applied automatically; 0 disables the
     * countdown.
     */
    public int repeatCount;
    public final int style;
    public TaskCallback callback;
    /**
     * 4 is the initial state, 5 means input was applied, and 3 means the countdown applied the
     * default. finish reports it as TaskData.count.
     */
    public int state;
    public AppConfig settings;
    public TaskCallback finishCallback;
    /**
     * Background job that builds the time-grid picker. finish or onModelResult cancels and clears
     * it.
     */
    public ComponentHost dialogTask;

    public TimeInputHandle(int i, int i2, String[] strArr, String str, int i3, int i4) {
        // The handle starts in state 4 until an input or a timeout changes it.
        this.state = 4;
        this.mode = i;
        this.time = str;
        this.type = i2;
        this.choices = strArr;
        this.settings = BaseApplication.getSettingItemsController().settings;
        this.output = this.time;
        this.repeatCount = i3;
        this.style = i4;
    }

    public final void applyInput(Object input) {
        long timeMillis;
        // The countdown is stopped and the request removed before the input is checked. A null
        // input therefore still removes the request but leaves state, result and output as they
        // are.
        TaskScheduler.getInstance().resetTask(this.timerId);
        this.timerId = 0;
        TaskScheduler.getInstance().remove(this.requestId);
        if (input == null) {
            return;
        }
        this.state = 5;
        String text = (String) input;
        switch (this.type) {
            case 0: {
                this.result = text;
                Calendar calendar = Calendar.getInstance();
                // Fields 11 and 12 are Calendar's hour-of-day and minute, unpadded, so 9:05 gives
                // "9:5" before it is formatted.
                this.output = DateFormatter.formatClockTime(calendar.get(11) + ":" + calendar.get(12));
                return;
            }
            case 2: {
                // Only the first space-separated token is read as minutes, so "15 MIN" gives 15.
                // An input that fails to parse gives 0.
                String[] parts = text.split(" ");
                int minutes;
                try {
                    if (parts.length > 0) {
                        minutes = AppHelper.parseInt(parts[0], 0);
                    } else {
                        minutes = 0;
                    }
                } catch (Exception exp) {
                    exp.fillInStackTrace();
                    minutes = 0;
                }
                // The base is this.time unless it is empty or AppHelper.hasWord is true for it; otherwise it
                // is the current time.
                if (!TextUtils.isEmpty(this.time) && !AppHelper.hasWord(this.time)) {
                    timeMillis = BaseBarcodeWriter.parseDateTimeMillis(0, this.time);
                } else {
                    timeMillis = System.currentTimeMillis();
                }
                // Adds the minutes to the base time, so a base of 10:00 and "15 MIN" produce a
                // result 15 minutes after 10:00.
                this.output = BaseBarcodeWriter.formatMinutesOffset(minutes, timeMillis);
                return;
            }
            case 3: {
                int minutes;
                try {
                    // The whole reply is the minute count here, since the picker lists plain
                    // numbers.
                    minutes = AppHelper.parseInt(text, 0);
                } catch (Exception exp) {
                    exp.fillInStackTrace();
                    minutes = 0;
                }
                if (!TextUtils.isEmpty(this.time) && !AppHelper.hasWord(this.time)) {
                    timeMillis = BaseBarcodeWriter.parseDateTimeMillis(0, this.time);
                } else {
                    timeMillis = System.currentTimeMillis();
                }
                this.output = BaseBarcodeWriter.formatMinutesOffset(minutes, timeMillis);
                return;
            }
            case 7: {
                // The number input reply is parsed as minutes, with 0 as the default for
                // non-numeric text.
                int minutes = AppHelper.parseInt(text, 0);
                if (!TextUtils.isEmpty(this.time) && !AppHelper.hasWord(this.time)) {
                    timeMillis = BaseBarcodeWriter.parseDateTimeMillis(0, this.time);
                } else {
                    timeMillis = System.currentTimeMillis();
                }
                this.output = BaseBarcodeWriter.formatMinutesOffset(minutes, timeMillis);
                return;
            }
            case 8: {
                // Until a match is found in options, result keeps the displayed text.
                this.result = text;
                int minutes;
                if (this.options != null && this.choices != null) {
                    // options hold the displayed times, choices the original entries at the same index
                    int idx = 0;
                    for (String s : this.options) {
                        if (s.equals(text)) {
                            break;
                        }
                        idx++;
                    }
                    // If no option matches, idx ends up equal to options.length and result stays
                    // the displayed text. For example, options {"10:30","11:00"} with choices
                    // {"30m","1h"} and reply "11:00" give idx 1, so result becomes "1h" and
                    // minutes become 60.
                    if (idx < this.choices.length && this.choices[idx] != null) {
                        this.result = this.choices[idx];
                    }
                    minutes = parseMinutes(this.result);
                    // Entries with no digits return -1 from parseMinutes, and -1 is treated as no
                    // offset.
                    if (minutes < 0) {
                        minutes = 0;
                    }
                } else {
                    minutes = 0;
                }
                if (!TextUtils.isEmpty(this.time) && !AppHelper.hasWord(this.time)) {
                    timeMillis = BaseBarcodeWriter.parseDateTimeMillis(0, this.time);
                } else {
                    timeMillis = System.currentTimeMillis();
                }
                this.output = BaseBarcodeWriter.formatMinutesOffset(minutes, timeMillis);
                return;
            }
            default:
                // This branch does not check AppHelper.hasWord. output is the input text followed by the
                // formatted date.
                if (!TextUtils.isEmpty(this.time)) {
                    timeMillis = BaseBarcodeWriter.parseDateTimeMillis(0, this.time);
                } else {
                    timeMillis = System.currentTimeMillis();
                }
                // For a reply "Done", output is "Done " followed by the base date formatted with
                // pattern flags 0.
                this.output = BarcodeFormats.builderOf(text, " ").append(BaseBarcodeWriter.formatDate(0, timeMillis)).toString();
        }
    }

    @Override
    public final void start(int requestId, int flags, Object arg) {
        this.requestId = requestId;
        this.flags = flags;
        ExtendedInfo bi = new ExtendedInfo();
        bi.align = this.style;
        boolean ban = this.settings.banned;
        // result stays "OK" for types that do not overwrite it in applyInput.
        this.result = "OK";
        LogManager.write("StRnHandle start:" + this.type);
        switch (this.type) {
            case 0:
                if (this.choices == null) {
                    // With no choices, the fixed text is applied at once and no dialog opens.
                    applyInput("unknown reason");
                } else if (this.choices.length == 1) {
                    applyInput(this.choices[0]);
                } else {
                    int titleRes = Strings.tips_title;
                    if (this.mode == 1) {
                        titleRes = StringResources.tips_accepted_list;
                    } else if (this.mode == 2) {
                        titleRes = StringResources.tips_rejected_list;
                    }
                    // The first choice becomes the value applied when the countdown expires.
                    this.value = this.choices[0];
                    bi.text = BaseApplication.getContext().getResources().getString(titleRes);
                    bi.extras = this.choices;
                    bi.bold = this.mode == 1;
                    bi.wordSize = BaseApplication.getSettingItemsController().theme.themeColor;
                    // DialogLauncher picks the dialog form from the banned flag, and its returned
                    // id is what onReply waits for.
                    this.pendingId = DialogLauncher.showList(this.requestId, bi, ban);
                }
                break;
            case 2:
                if (this.choices == null) {
                    // The "0 MIN" fallback applies a zero offset, because applyInput parses the
                    // first token as minutes.
                    applyInput("0 MIN");
                } else if (this.choices.length == 1) {
                    applyInput(this.choices[0]);
                } else {
                    // time must be non-null here, because split is called on it directly.
                    String[] dateValues = this.time.split(" ");
                    String s = dateValues[0];
                    // use the time part when the first token is a date
                    if (dateValues.length > 1 && s.split(":").length == 1 && !AppHelper.hasWord(dateValues[0])) {
                        s = dateValues[1];
                    }
                    // The whole time string, date included, is parsed for the formatted subtitle,
                    // while title shows only the clock part chosen above.
                    long timeMillis = BaseBarcodeWriter.parseDateTimeMillis(0, this.time);
                    String formattedTime = BaseBarcodeWriter.formatDate(this.settings.getBitFlags(), timeMillis);
                    this.value = this.choices[0];
                    PrintTemplate pi = new PrintTemplate();
                    pi.extras = this.choices;
                    pi.text = BaseApplication.getContext().getResources().getString(StringResources.dialog_set_time_title);
                    pi.title = s;
                    pi.subtitle = formattedTime;
                    pi.count = 2;
                    pi.newLine = BaseApplication.getSettingItemsController().settings.hasResponseDate();
                    pi.wordSize = BaseApplication.getSettingItemsController().theme.themeColor;
                    // The picker is not shown yet; startPicker hands the template to a background
                    // task first.
                    startPicker(pi, ban);
                }
                break;
            case 3: {
                String[] dateValues = this.time.split(" ");
                String s = dateValues[0];
                if (dateValues.length > 1 && s.split(":").length == 1 && !AppHelper.hasWord(dateValues[0])) {
                    s = dateValues[1];
                }
                long timeMillis = BaseBarcodeWriter.parseDateTimeMillis(0, this.time);
                String formattedTime = BaseBarcodeWriter.formatDate(this.settings.getBitFlags(), timeMillis);
                this.value = "0";
                PrintTemplate pi = new PrintTemplate();
                pi.align = this.style;
                // The minute choices come from the TenTimes string array, and the default applied
                // on timeout is "0".
                pi.extras = BaseApplication.getContext().getResources().getStringArray(StringArrays.TenTimes);
                pi.text = BaseApplication.getContext().getResources().getString(Strings.dialog_minutes);
                pi.title = s;
                pi.subtitle = formattedTime;
                pi.count = 2;
                pi.newLine = BaseApplication.getSettingItemsController().settings.hasResponseDate();
                pi.wordSize = BaseApplication.getSettingItemsController().theme.themeColor;
                startPicker(pi, ban);
                break;
            }
            case 7: {
                this.value = "0";
                bi.extras = BaseApplication.getContext().getResources().getStringArray(StringArrays.SoftNumber);
                bi.text = BaseApplication.getContext().getResources().getString(StringResources.dialog_input_time_minutes);
                bi.wordSize = BaseApplication.getSettingItemsController().theme.themeColor;
                int id = this.requestId;
                int launched;
                if (ban) {
                    launched = StorageUtils.startActivityDialog(SoftInputMinutesActivityDialog.class, bi, id);
                } else {
                    NumberInputDialog dialog = new NumberInputDialog(TaskScheduler.getInstance().context);
                    dialog.titleText = null;
                    dialog.finished = false;
                    // With the overlay, false is passed as the last argument, while the loading
                    // dialog passes true. A result of zero or less falls back to the activity
                    // dialog.
                    int shown = StorageUtils.showOverlayDialog(dialog, bi, id, false);
                    launched = shown <= 0 ? StorageUtils.startActivityDialog(SoftInputMinutesActivityDialog.class, bi, id) : shown;
                }
                this.pendingId = launched;
                break;
            }
            case 8: {
                String[] entries = this.choices;
                String baseTime = this.time;
                if (entries != null && entries.length >= 1) {
                    // turn durations into clock times relative to the base time
                    String[] newChoices = new String[entries.length];
                    long timeMillis;
                    // Unlike applyInput, this base time checks only for an empty string and does
                    // not call AppHelper.hasWord.
                    if (!TextUtils.isEmpty(baseTime)) {
                        timeMillis = BaseBarcodeWriter.parseDateTimeMillis(0, baseTime);
                    } else {
                        timeMillis = System.currentTimeMillis();
                    }
                    int index = 0;
                    for (String choice : entries) {
                        int minutes = parseMinutes(choice);
                        if (minutes >= 0) {
                            // With a base of 10:00, "1h30m" parses to 90 and is shown as "11:30".
                            // An entry such as "now" parses to -1 and is shown unchanged.
                            newChoices[index] = DateFormatter.format("HH:mm", minutes * 60000L + timeMillis);
                        } else {
                            newChoices[index] = choice;
                        }
                        index++;
                    }
                    entries = newChoices;
                }
                // The converted list is kept so that applyInput can map the displayed time back to
                // its original entry in choices.
                this.options = entries;
                if (entries == null) {
                    applyInput("0 MIN");
                } else if (entries.length == 1) {
                    // A single entry is applied as its displayed clock time, which applyInput maps
                    // back to choices[0].
                    applyInput(entries[0]);
                } else {
                    this.value = entries[0];
                    bi.extras = entries;
                    bi.text = BaseApplication.getContext().getResources().getString(StringResources.dialog_set_time_title);
                    bi.wordSize = BaseApplication.getSettingItemsController().theme.themeColor;
                    bi.bold = this.mode == 1;
                    this.pendingId = DialogLauncher.showList(this.requestId, bi, ban);
                }
                break;
            }
            default: {
                // Other types edit the full time string directly, with the formatted date shown as
                // extra text.
                long timeMillis = BaseBarcodeWriter.parseDateTimeMillis(0, this.time);
                String formattedTime = BaseBarcodeWriter.formatDate(this.settings.getBitFlags(), timeMillis);
                TimeInputInfo ii = new TimeInputInfo();
                // On timeout the unchanged base time is applied as the input.
                this.value = this.time;
                ii.text = BaseApplication.getContext().getResources().getString(StringResources.fragment_pending_dialog_input_time);
                ii.info = this.time;
                ii.align = this.style;
                ii.imagePath = formattedTime;
                ii.newLine = BaseApplication.getSettingItemsController().settings.hasResponseDate();
                ii.wordSize = BaseApplication.getSettingItemsController().theme.themeColor;
                int id = this.requestId;
                int launched;
                if (ban) {
                    launched = StorageUtils.startActivityDialog(InputTimeActivityDialog.class, ii, id);
                } else {
                    TimeInputDialog dialog = new TimeInputDialog(TaskScheduler.getInstance().context);
                    dialog.subtitle = null;
                    dialog.finished = false;
                    dialog.dateIcon = null;
                    dialog.showDate = false;
                    int shown = StorageUtils.showOverlayDialog(dialog, ii, id, false);
                    launched = shown <= 0 ? StorageUtils.startActivityDialog(InputTimeActivityDialog.class, ii, id) : shown;
                }
                this.pendingId = launched;
                break;
            }
        }
        // countdown ticking once per second
        if (this.repeatCount > 0) {
            // The first tick is scheduled one second after the dialog opens. onAbort schedules
            // each later one while repeatCount stays positive.
            this.timerId = TaskScheduler.getInstance().sendDelayed(1000L, this.timerId, this.requestId);
        }
    }

    private void startPicker(PrintTemplate pi, boolean ban) {
        // The host stores the template as primary and this handle as the listener that receives
        // onModelResult.
        ComponentHost host = new ComponentHost(pi, this);
        this.dialogTask = host;
        BackgroundTask task = new BackgroundTask(0);
        task.payload = (PrintTemplate) host.primary;
        // show the picker directly when no background task could be started
        if ((host.secondary = TaskManager.getInstance().execute(task, host)) == null) {
            this.pendingId = DialogLauncher.showTimeGrid(this.requestId, pi, ban);
        }
    }

    @Override
    public final void onReply(int requestCode, Object object) {
        // A reply from the main dialog clears its callback before applyInput, so finish will not
        // report failure to that callback.
        if (requestCode == this.pendingId) {
            this.pendingId = 0;
            this.callback = null;
            applyInput(object);
            return;
        }
        if (requestCode != this.dateId) return;
        this.dateId = 0;
        // The date dialog's reply clears finishCallback, so finish will not signal it.
        this.finishCallback = null;
        if (object != null) {
            String year = (String) object;
            String current = this.time;
            if (current != null) {
                String[] parts = current.split("\\s+");
                // Only a two-token time is merged. If the first token contains '-', it is replaced
                // and the tokens are swapped, so "D 10:30" with selection S becomes "10:30 S". If
                // only the second token contains '-', it is replaced in place. If neither contains
                // '-', time keeps its old tokens. Any other shape is replaced by the selection.
                if (parts.length == 2) {
                    if (parts[0].contains("-")) {
                        parts[0] = year;
                        year = parts[1] + " " + parts[0];
                    } else {
                        if (parts[1].contains("-")) {
                            parts[1] = year;
                        }
                        year = parts[0] + " " + parts[1];
                    }
                }
            }
            this.time = year;
            long millis = BaseBarcodeWriter.parseDateTimeMillis(0, year);
            String datePattern = BaseBarcodeWriter.formatDate(this.settings.getBitFlags(), millis);
            TaskCallback cb = this.callback;
            if (cb != null) {
                // The newly formatted date is reported through the input callback with code 1, so
                // the visible dialog can show it.
                cb.onTaskSuccess(1, 0, datePattern);
            }
        }
    }

    @Override
    public final String getName() {
        return "StRnHandle";
    }

    @Override
    public final boolean finish(int requestId) {
        // The countdown stops first, so no tick can run applyInput while the handle is being
        // cleared.
        TaskScheduler.getInstance().resetTask(this.timerId);
        this.timerId = 0;
        if (this.finishCallback != null) {
            this.finishCallback.onTaskSuccess(0, 0, null);
            this.finishCallback = null;
        }
        if (this.callback != null) {
            // The input callback is told the task failed only if it is still set, since a reply
            // from the main dialog clears it in onReply.
            this.callback.onTaskFail(0, 0, null);
            this.callback = null;
        }
        TaskScheduler.getInstance().remove(this.pendingId);
        TaskScheduler.getInstance().remove(this.dateId);
        LogManager.write("StRnHandle quit:" + this.state);
        // TaskData is reported only for a positive argument, carrying state, the raw result and
        // the computed output.
        if (requestId > 0) {
            TaskData data = new TaskData();
            data.count = state;
            data.payload = result;
            data.extra = output;
            TaskScheduler.getInstance().complete(this.requestId, this.flags, data);
        }
        this.pendingId = 0;
        this.result = null;
        this.output = null;
        ComponentHost pendingHost = this.dialogTask;
        if (pendingHost != null) {
            // Any unfinished background picker job is cancelled, so onModelResult cannot open a
            // grid after finish.
            if ((FutureTask) pendingHost.secondary != null) {
                TaskManager.getInstance().remove2((FutureTask) pendingHost.secondary);
                pendingHost.secondary = null;
            }
            pendingHost.tertiary = null;
            this.dialogTask = null;
        }
        // Clearing settings and time leaves the handle unusable for another start, which reads
        // both.
        this.settings = null;
        this.choices = null;
        this.options = null;
        this.time = null;
        this.requestId = 0;
        return true;
    }

    @Override
    public final void onAbort(int requestId) {
        // The scheduler delivers timer ticks here, and only the tick matching timerId is handled.
        if (this.timerId == requestId) {
            this.timerId = 0;
            if (this.repeatCount > 0) {
                this.repeatCount--;
            }
            // With repeatCount 3, the first two ticks report 2 and then 1 to the callback and
            // reschedule. The third reaches 0 and applies value, about three seconds after start.
            if (this.repeatCount > 0) {
                if (this.callback != null) {
                    this.callback.onTaskSuccess(0, this.repeatCount, null);
                }
                this.timerId = TaskScheduler.getInstance().sendDelayed(1000L, this.timerId, this.requestId);
                return;
            }
            applyInput(this.value);
            // applyInput sets state 5 for a non-null value, and the timeout then overrides it with
            // 3.
            this.state = 3;
        }
    }

    @Override
    public final boolean handleEvent(Object object, int what, int arg1, int arg2) {
        boolean retval = true;
        // Event 5 sets the input callback and event 546 opens the date dialog, and both return
        // true. Event 548 sets finishCallback but still returns false, as does every other event.
        if (what == 5) {
            if (object != null) {
                this.callback = (TaskCallback) object;
            } else {
                this.callback = null;
            }
        } else if (what == 546) {
            long key;
            // The date dialog opens on the base time, or on the current time when time is empty or
            // AppHelper.hasWord is true for it.
            if (!TextUtils.isEmpty(this.time) && !AppHelper.hasWord(this.time)) {
                key = BaseBarcodeWriter.parseDateTimeMillis(0, this.time);
            } else {
                key = System.currentTimeMillis();
            }
            TextPair ii = new TextPair();
            ii.label = BaseBarcodeWriter.formatDate(0, key);
            ii.text = TaskScheduler.getInstance().context.getResources().getString(StringResources.select_date);
            ii.value = BaseBarcodeWriter.getDatePattern(this.settings.getBitFlags());
            Context context = BaseApplication.context;
            ii.wordSize = BaseApplication.getSettingItemsController().theme.themeColor;
            int id = this.requestId;
            int launched;
            if (this.settings.banned) {
                launched = StorageUtils.startActivityDialog(SelectDateActivityDialog.class, ii, id);
            } else {
                DateDialog dialog = new DateDialog(TaskScheduler.getInstance().context);
                dialog.selectedDate = null;
                dialog.timeText = null;
                dialog.color = 0;
                int shown = StorageUtils.showOverlayDialog(dialog, ii, id, false);
                launched = shown <= 0 ? StorageUtils.startActivityDialog(SelectDateActivityDialog.class, ii, id) : shown;
            }
            // onReply recognises the date reply by this id, which is kept apart from pendingId so
            // the main dialog stays open.
            this.dateId = launched;
        } else {
            if (what == 548) {
                if (object != null) {
                    this.finishCallback = (TaskCallback) object;
                } else {
                    this.finishCallback = null;
                }
            }
            retval = false;
        }
        return retval;
    }

    /**
     * Parses values such as "1h30m" or "45" into minutes; returns 0 for empty input and -1 when no number is found.
     */
    public static int parseMinutes(String timeString) {
        // Returns 0 for empty input and -1 when there are no digits. For example, "1h30m" gives
        // 90, "45" gives 45 from the trailing digits, and "abc" gives -1.
        if (TextUtils.isEmpty(timeString)) {
            return 0;
        }
        char[] cArray = timeString.toLowerCase().toCharArray();
        StringBuilder sb = new StringBuilder();
        int minutes = 0;
        boolean digitFound = false;
        boolean inDigit = false;
        for (char ch : cArray) {
            // Text is lowercased first, so "1H" counts as hours.
            if (ch >= '0' && ch <= '9') {
                sb.append(ch);
                inDigit = true;
            } else if (inDigit) {
                if (ch == 'h') {
                    if (sb.length() > 0) {
                        minutes += AppHelper.parseInt(sb.toString(), 0) * 60;
                        sb.delete(0, sb.length());
                        inDigit = false;
                        digitFound = true;
                    }
                } else if (ch == 'm') {
                    if (sb.length() > 0) {
                        minutes += AppHelper.parseInt(sb.toString(), 0);
                        sb.delete(0, sb.length());
                        inDigit = false;
                        digitFound = true;
                    }
                }
            }
        }
        // Digits left without a unit at the end are taken as minutes.
        if (sb.length() > 0) {
            minutes += AppHelper.parseInt(sb.toString(), 0);
            sb.delete(0, sb.length());
            digitFound = true;
        }
        return digitFound ? minutes : -1;
    }

    @Override
    public final int getToken() {
        return this.requestId;
    }

    @Override
    public final void onModelResult(int requestId, boolean b, int statusCode, Object payload, String errorMsg) {
        // Only a picker job still linked to this handle opens the grid; after finish or an earlier
        // result, dialogTask is null and the call is ignored.
        ComponentHost host = this.dialogTask;
        if (host == null) {
            return;
        }
        if (host != null) {
            if ((FutureTask) host.secondary != null) {
                TaskManager.getInstance().remove2((FutureTask) host.secondary);
                host.secondary = null;
            }
            host.tertiary = null;
            this.dialogTask = null;
        }

        // The background task's payload is the template used for the grid, and the grid's id
        // becomes pendingId so onReply routes its reply to applyInput.
        PrintTemplate printerInfo = (PrintTemplate) payload;
        pendingId = DialogLauncher.showTimeGrid(this.requestId, printerInfo, settings.banned);
    }

}
