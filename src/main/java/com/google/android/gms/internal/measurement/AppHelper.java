package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.evsavex.base.utils.OrderUtils;
import com.evsavex.drv.print;
import com.evsavex.lib.utils.GcFuncUtils;

import callbacks.ConfirmCallback;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;

import app.config.AppConfig;
import app.data.LineItem;
import app.dialog.TaskScheduler;
import app.dialog3.MessageCallback;
import app.media.RingtonePlayer;
import app.view.ListTask;

/**
 * App helpers for strings, numbers and char buffers, the keyboard, screen wake, tips, dialogs and
 * ring tones. As a base class it is the listener of one HTTP request (app.http.HttpTask): dispatchResult hands
 * each posted result to the hook for its type.
 */
public abstract class AppHelper {

    /**
     * True when latest is not the request the owner waits for; its results are then dropped.
     */
    public abstract boolean isStale(FutureTask latest);

    /**
     * The request was cancelled before it started.
     */
    public abstract void onCancelled();

    /**
     * The request failed; type 1 is a timeout, 0 any other error.
     */
    public abstract void onError(int type, String message);

    /**
     * Progress: action 1 with the percent, 2 when a download has finished (message holds its
     * content-disposition), 4 when it was cancelled, 5 when it starts.
     */
    public abstract void onProgress(int action, int percent, String message);

    /**
     * The server redirected to url.
     */
    public abstract void onRedirect(String url);

    /**
     * The response body.
     */
    public abstract void onResponse(byte[] data);

    /**
     * Runs on the request's handler. Types: 1 response body, 2 cancelled before start, 3
     * progress, 4 redirect.
     */
    public void dispatchResult(FutureTask future, int type, int state, int progress, String message, byte[] data) {
        if (isStale(future)) {
            return;
        }
        switch (type) {
            case 1:
                onResponse(data);
                break;
            case 2:
                onCancelled();
                break;
            case 3:
                onProgress(state, progress, message);
                break;
            case 4:
                onRedirect(message);
                break;
        }
    }

    /**
     * Activity most recently created; tips are shown on it while it lives.
     */
    public static WeakReference<Activity> currentActivity;

    /**
     * Number of the app's activities between onResume and onStop.
     */
    public static int visibleCount;

    /**
     * Screen lock state recorded by setScreenLocked.
     */
    public static boolean screenLocked;

    /**
     * Plays the ring of one owner at a time; ringOwner is that owner's id.
     */
    public static RingtonePlayer ringPlayer;
    public static int ringOwner;

    // ---- strings and numbers ----

    /**
     * parseInt with a default for null, empty or non-numeric text.
     */
    public static int parseInt(String text, int defValue) {
        return GcFuncUtils.parseInt(text, defValue);
    }

    /**
     * text.substring(start, end), "" when out of range.
     */
    public static String substring(int start, int end, String text) {
        return GcFuncUtils.subString(text, start, end);
    }

    /**
     * text.substring(start), "" when out of range.
     */
    public static String substring(int start, String text) {
        return GcFuncUtils.subString(text, start);
    }

    /**
     * One '-' part of an order file's name without folder and extension: index 0 is the order
     * number (after an "R-", "C-" or "S-" mark), 2 the last part, which tells the kind.
     */
    public static String getOrderFileInfo(int index, String path) {
        return OrderUtils.getOrderFileInfo(path, index);
    }

    /**
     * True when the name starts with the mark of a processed order ("R-", "C-" or "S-").
     */
    public static boolean isProcessedOrder(String name) {
        return OrderUtils.isProcessedOrder(name);
    }

    /**
     * True when text holds a run of three or more letters, as a word like "ASAP" in a time field.
     */
    public static boolean hasWord(String text) {
        return GcFuncUtils.isCharacter(text);
    }

    /**
     * True for an IMEI: exactly 15 digits.
     */
    public static boolean isImei(String text) {
        if (text == null || text.length() != 15) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * text without its leading blanks.
     */
    public static String trimStart(String text) {
        return GcFuncUtils.RemoveStartSpace(text);
    }

    /**
     * items[index], null when out of range.
     */
    public static String itemAt(String[] items, int index) {
        return GcFuncUtils.getArrayString(items, index);
    }

    /**
     * Device maker, sent with the login.
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * True on the maker's own devices, which have the built-in printer.
     */
    public static boolean isEvsavexDevice() {
        return print.isEvsavexDev;
    }

    // ---- char buffers ----

    /**
     * Decimal value of the leading digits of the first length chars.
     */
    public static int asciiToInt(char[] chars, int length) {
        return GcFuncUtils.asciiToInt2(chars, length);
    }

    /**
     * The digit at chars[offset], 0 when it is not one.
     */
    public static int digitAt(char[] chars, int offset) {
        return GcFuncUtils.asciiToInt2(chars, offset, 1);
    }

    /**
     * Decimal value of the leading digits of length chars from offset.
     */
    public static int asciiToInt(char[] chars, int offset, int length) {
        return GcFuncUtils.asciiToInt2(chars, offset, length);
    }

    /**
     * Hex value of the leading hex digits, at most 8.
     */
    public static int hexToInt(char[] chars) {
        return GcFuncUtils.strHexToI(chars);
    }

    /**
     * Number of chars before the first 0.
     */
    public static int strLen(char[] chars) {
        return GcFuncUtils.strLen(chars);
    }

    /**
     * Position of ch in length chars from offset, counted from offset; -1 when absent.
     */
    public static int indexOf(char[] chars, int offset, int length, char ch) {
        return GcFuncUtils.DemandWChar(chars, offset, length, ch);
    }

    /**
     * Last position of ch in length chars from offset, counted from offset; -1 when absent.
     */
    public static int lastIndexOf(char[] chars, int offset, int length, char ch) {
        return GcFuncUtils.DemandRevWChar(chars, offset, length, ch);
    }

    /**
     * 0 when length chars of a from aOffset equal those of b from bOffset.
     */
    public static int memCmp(char[] a, int aOffset, char[] b, int bOffset, int length) {
        return GcFuncUtils.memCmp(a, aOffset, b, bOffset, length);
    }

    /**
     * Copies length chars from src[srcOffset] to dst[dstOffset], as far as both arrays reach.
     */
    public static int memCpy(char[] dst, int dstOffset, char[] src, int srcOffset, int length) {
        return GcFuncUtils.memCpy(dst, dstOffset, src, srcOffset, length);
    }

    /**
     * Copies the first length chars of src into dst.
     */
    public static int memCpy(char[] dst, int length, char[] src) {
        return GcFuncUtils.memCpy(dst, src, length);
    }

    /**
     * Zeroes the first length chars.
     */
    public static int clear(char[] chars, int length) {
        return GcFuncUtils.MemSet(chars, 0, length);
    }

    /**
     * Sets every element to value.
     */
    public static int fill(int[] values, int value) {
        return GcFuncUtils.MemSet(values, value, values.length);
    }

    /**
     * The numbers in the chars, split at every non-digit; null for empty input.
     */
    public static int[] splitDigits(char[] chars) {
        return GcFuncUtils.splitDigit(chars);
    }

    /**
     * One char per byte (0 to 255), as the binary protocols read text.
     */
    public static char[] bytesToChars(byte[] data, int offset, int length) {
        return GcFuncUtils.ByteToChar(data, offset, length);
    }

    /**
     * Back to bytes, one per char.
     */
    public static byte[] charsToBytes(char[] chars, int offset, int length) {
        return GcFuncUtils.CharToByte(chars, offset, length);
    }

    /**
     * The first length byte-chars decoded as UTF-8.
     */
    public static String byteCharsToString(char[] chars, int length) {
        return GcFuncUtils.ByteCharToString(chars, length);
    }

    /**
     * Text of a response body; a UTF-8 byte order mark is dropped.
     */
    public static String bytesToString(byte[] data) {
        return GcFuncUtils.byteToString(data);
    }

    /**
     * The return code of a remote setting text: the digits after a "RET=" that starts within its
     * first searchLength chars, copied into code. -1 when there is none.
     */
    public static int readReturnCode(char[] text, int searchLength, char[] code) {
        int at = String.valueOf(text).indexOf("RET=");
        if (at < 0 || at >= searchLength) {
            return -1;
        }
        int length = 0;
        for (int i = at + 4; i < text.length && length < code.length && Character.isDigit(text[i]); i++) {
            code[length++] = text[i];
        }
        return length == 0 ? -1 : GcFuncUtils.asciiToInt2(code, length);
    }

    /**
     * "Pn=v&" part of a settings reply for a hex byte value.
     */
    public static String plainParam(char[] value, int index) {
        return "P" + index + "=" + String.valueOf(value) + "&";
    }

    /**
     * "Pn=v&" part of a settings reply for a text value, URL-encoded; null sends an empty value.
     */
    public static String encodedParam(char[] value, int index) {
        String text = value == null ? "" : String.valueOf(value);
        try {
            text = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // UTF-8 is always there.
        }
        return "P" + index + "=" + text + "&";
    }

    /**
     * Applies the "CODE1#n#value" lines of an ini text to config (n - 1 is the formatValue
     * command, as in CommandTask); true when a setting changed. Other lines are skipped.
     */
    public static boolean applyRemoteSettings(String text, AppConfig config) {
        ArrayList<LineItem> lines = new ArrayList<LineItem>();
        for (String line : text.split("\n|\r\n|\r")) {
            if (!line.startsWith("CODE1#")) {
                continue;
            }
            String[] fields = line.substring(6).split("#");
            int code = fields.length > 0 ? parseInt(fields[0], 0) : 0;
            // parameter numbers 60 to 62 are not set remotely
            if (code <= 0 || code == 60 || code == 61 || code == 62) {
                continue;
            }
            LineItem item = new LineItem();
            item.lineNumber = code;
            item.text = fields.length > 1 ? fields[1] : "";
            lines.add(item);
        }
        ListTask task = new ListTask();
        task.config = config;
        task.items = lines;
        return task.applyLines();
    }

    // ---- colors ----

    /**
     * color when checked, grey otherwise.
     */
    public static ColorStateList checkedColors(int color) {
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{color, Color.GRAY});
    }

    /**
     * Thumb in color when on, track in color at half strength.
     */
    public static void tintSwitch(Switch view, int color) {
        view.setThumbTintList(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{color, Color.LTGRAY}));
        view.setTrackTintList(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{(color & 0x00ffffff) | 0x80000000, Color.GRAY}));
    }

    // ---- keyboard, screen, activities ----

    /**
     * Hides the soft keyboard from view's window.
     */
    public static void hideKeyboard(EditText view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focuses view and shows the soft keyboard once the view is laid out.
     */
    public static void showKeyboard(EditText view) {
        view.requestFocus();
        view.post(() -> {
            InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Turns the screen on for activity and lets it show over the lock screen.
     */
    public static void showOverLockScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= 27) {
            activity.setShowWhenLocked(true);
            activity.setTurnScreenOn(true);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    /**
     * True while the keyguard locks the screen.
     */
    public static boolean isKeyguardLocked(Activity activity, KeyguardManager keyguard) {
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    /**
     * Records whether activity now runs over a locked screen.
     */
    public static void setScreenLocked(Activity activity, boolean locked) {
        screenLocked = locked;
    }

    /**
     * Remembers activity as the current one, for tips.
     */
    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /**
     * Counts the app's visible activities: visible from onStart, not from onStop. Dialog
     * activities (counted false) show over another and are not counted.
     */
    public static void countVisible(boolean visible, boolean counted) {
        if (!counted) {
            return;
        }
        visibleCount = visible ? visibleCount + 1 : Math.max(0, visibleCount - 1);
    }

    /**
     * True when packageName is in front: for this app, one of its activities is visible; for
     * another, its process runs in the foreground.
     */
    public static boolean isInForeground(Context context, String packageName) {
        if (packageName.equals(context.getPackageName())) {
            return visibleCount > 0;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (packageName.equals(process.processName)
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- dialogs and tips ----

    /**
     * Sizes a shown dialog to 80% of the screen width.
     */
    public static void setDialogWidth(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (metrics.widthPixels * 0.8f);
        window.setAttributes(params);
    }

    /**
     * Asks to confirm: OK calls onConfirm, the cancel button (none when cancelRes is 0) onCancel.
     * The buttons take color.
     */
    public static void showConfirmDialog(Context context, int color, int titleRes, int messageRes, int okRes, int cancelRes, ConfirmCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setCancelable(false)
                .setPositiveButton(okRes, (d, which) -> callback.onConfirm());
        if (messageRes != 0) {
            builder.setMessage(messageRes);
        }
        if (cancelRes != 0) {
            builder.setNegativeButton(cancelRes, (d, which) -> callback.onCancel());
        }
        AlertDialog dialog = builder.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        if (cancelRes != 0) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
        }
        setDialogWidth(dialog);
    }

    /**
     * Offers choices with one preselected (none when selected is not among them); picking one
     * reports its position and text to the callback and closes the dialog.
     */
    public static void showChoiceDialog(Context context, int color, int mode, String title, String[] choices, String selected, app.callback.ItemClickCallback callback) {
        int checked = -1;
        for (int i = 0; i < choices.length; i++) {
            if (choices[i].equals(selected)) {
                checked = i;
                break;
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(choices, checked, (d, which) -> {
                    d.dismiss();
                    callback.onItemClick(which, choices[which]);
                })
                .show();
        setDialogWidth(dialog);
    }

    /**
     * The page header/footer text style dialog: alignment (1 left, 2 center, 3 right) and word
     * size (1 small, 2 medium, 3 big), preset to align and wordSize; OK reports both with content.
     */
    public static void showTextStyleDialog(Context context, int color, String title, String content, int align, int wordSize, app.pager.TextStyleCallback callback) {
        int[] aligns = {com.ixrozo.administrator.ordermealapp.R.string.activity_setting_pager_header_left,
                com.ixrozo.administrator.ordermealapp.R.string.activity_setting_pager_header_center,
                com.ixrozo.administrator.ordermealapp.R.string.activity_setting_pager_header_right};
        int[] sizes = {com.ixrozo.administrator.ordermealapp.R.string.activity_setting_pager_header_small,
                com.ixrozo.administrator.ordermealapp.R.string.activity_setting_pager_header_medium,
                com.ixrozo.administrator.ordermealapp.R.string.activity_setting_pager_header_big};
        android.widget.RadioGroup alignGroup = new android.widget.RadioGroup(context);
        android.widget.RadioGroup sizeGroup = new android.widget.RadioGroup(context);
        for (int i = 0; i < 3; i++) {
            android.widget.RadioButton button = new android.widget.RadioButton(context);
            button.setId(i + 1);
            button.setText(aligns[i]);
            alignGroup.addView(button);
            button = new android.widget.RadioButton(context);
            button.setId(i + 1);
            button.setText(sizes[i]);
            sizeGroup.addView(button);
        }
        alignGroup.setOrientation(LinearLayout.HORIZONTAL);
        sizeGroup.setOrientation(LinearLayout.HORIZONTAL);
        alignGroup.check(align);
        sizeGroup.check(wordSize);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(alignGroup);
        layout.addView(sizeGroup);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, which) -> callback.onStyleChosen(
                        alignGroup.getCheckedRadioButtonId(), sizeGroup.getCheckedRadioButtonId(), content))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        setDialogWidth(dialog);
    }

    /**
     * Asks for a time with an hour and a minute wheel; OK reports it as "HH:mm".
     */
    public static void showTimeDialog(Context context, int color, int titleRes, int hour, int minute, MessageCallback callback) {
        NumberPicker hourPicker = new NumberPicker(context);
        hourPicker.setMaxValue(23);
        hourPicker.setValue(hour);
        NumberPicker minutePicker = new NumberPicker(context);
        minutePicker.setMaxValue(59);
        minutePicker.setValue(minute);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(hourPicker, params);
        layout.addView(minutePicker, params);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, which) -> callback.onMessage(0,
                        String.format(Locale.US, "%02d:%02d", hourPicker.getValue(), minutePicker.getValue())))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
        setDialogWidth(dialog);
    }

    /**
     * Shows a tip with a title and a message resource; 0 leaves either out. See showTipText.
     */
    public static void showTip(int titleRes, int messageRes, int icon, int seconds) {
        Context context = TaskScheduler.getInstance().context;
        showTipText(titleRes, icon, seconds, messageRes == 0 ? null : context.getString(messageRes));
    }

    /**
     * Shows a tip: on the current activity a dialog that closes itself after seconds (0 keeps it
     * until OK), else a toast. Icon 2 marks an error.
     */
    public static void showTipText(int titleRes, int icon, int seconds, String message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Context context = TaskScheduler.getInstance().context;
            String title = titleRes == 0 ? null : context.getString(titleRes);
            Activity activity = currentActivity == null ? null : currentActivity.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                String text = title == null ? message : message == null ? title : title + ": " + message;
                Toast.makeText(context, text, seconds > 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null);
            if (icon == 2) {
                builder.setIcon(android.R.drawable.ic_dialog_alert);
            }
            AlertDialog dialog = builder.show();
            if (seconds > 0) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (dialog.isShowing() && !activity.isDestroyed()) {
                        dialog.dismiss();
                    }
                }, seconds * 1000L);
            }
        });
    }

    // ---- rings ----

    /**
     * Plays ring type for owner: 1 the alarm, 2 the notification sound. repeat -1 plays once, 0
     * loops until stopRing.
     */
    public static void playRing(int owner, int type, int repeat) {
        playRing(owner, type, repeat, null);
    }

    /**
     * As playRing(int, int, int); type 0 plays the sound file at path.
     */
    public static void playRing(int owner, int type, int repeat, String path) {
        if (ringPlayer == null) {
            ringPlayer = new RingtonePlayer();
        }
        ringOwner = owner;
        ringPlayer.play(type, path, repeat >= 0);
    }

    /**
     * Stops the ring if owner started it.
     */
    public static void stopRing(int owner) {
        if (ringPlayer != null && ringOwner == owner) {
            ringPlayer.stopPlayer();
        }
    }
}
