/*
 * Stores, reads back and tears down several unrelated jobs in one handler class, and `kind` picks
 * which job an instance does. The fields `target`, `size` and `extra` are reused with a different
 * meaning for each kind. `formatValue` and `parseChunk` form a settings codec: `parseChunk`
 * buffers incoming chars, splits them on a four-char delimiter and feeds each numbered value to
 * `formatValue`, which writes it into `AppConfig` and returns the stored value. Kind 0 and the
 * other scheduler kinds are started by `start` and torn down by `finish` or `onModelResult`, with
 * `onThreadResult` relaying worker results between a child handler and its parent. Other instances
 * serve as a week index over a calendar range, a login-dialog callback, a color-picker callback,
 * an image-view tint helper and a growable flat key/value array.
 */
package app.ui;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintInfo;
import androidx.core.widget.ImageViewCompat;

import appcompat.Styleable;

import app.dispatch.ComponentHost;

import barcode.BarcodeFormats;

import app.bean.ColorTag;
import app.bean.KeyValuePair;

import com.evsavex.uisetting.activity.AddEditProductsActivity;
import com.evsavex.uisetting.activity.SettingUserPasswordActivity;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DateRangeIndex;

import app.sb.CommandTask;

import app.config.AppConfig;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;

import app.ui.dispatch.ActionDispatcher;

import app.module.DateFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.FutureTask;

import app.listener.ModelResultListener;

import app.login.LoginTask;

import app.picker.ColorSelectedListener;

import app.prefs.StringResources;

import app.print.task.AppTask;

import app.dialog3.InputCallback;
import app.dialog3.LoginDialog;

import app.ui.recycler.BaseListAdapter;

import app.res.Strings;

import result.ErrorHolder;
import result.ResponseResult;

import parsing.CharSegment;

import app.setting.listeners.AdvancedResponseCallbacks;
import app.setting.listeners.UserPasswordLoadListener;

import app.task4.StartupTask;

import app.task3.TaskManager;
import app.task3.ThreadResultListener;

import temporal.CalendarUtils;
import temporal.ChronoUnit;
import temporal.DateField;

import time.Chronology;
import time.LocalDate;

import app.util2.BaseBarcodeWriter;

import app.ui.window.ViewCompatHelper;

/**
 * Each callback method switches on `kind` or casts `target` and `extra` to the types one
 * constructor stored, so calling a method on an instance of another kind fails with a
 * ClassCastException or does nothing. The constructors set kinds 1, 3, 6, 8, 9 and 11, and the
 * byte-marker constructor lets a caller pick any kind, as `start` does with 4.
 */
public final class TaskHandler implements TaskHandle, ModelResultListener, DateRangeIndex, ThreadResultListener, ColorSelectedListener, InputCallback {
    /**
     * Fixed at construction and read by every switch below, so one instance never changes role.
     */
    public final int kind;
    /**
     * Main object for the current kind: a LoginDialog (9), ImageView (1), the first CalendarDay of
     * a range (3), the flat Object[] of key/value pairs (6), a ColorTag (8), a result listener (11
     * and 4), a request id String (0), an ArrayList task argument (other scheduler kinds) or the
     * int[] command counter used by `parseChunk`.
     */
    public Object target;
    /**
     * Holds a scheduler token (kind 0 after `start`), a week count (3), a pair count (6), a list
     * or adapter index (8, 9), the `what` code forwarded by `onThreadResult`, or the number of
     * chars buffered by `parseChunk`.
     */
    public int size;
    /**
     * Companion object for the kind: the ActionDispatcher or child handler that owns a running
     * future, the Chronology for week math, the char[] buffer of `parseChunk`, a TintInfo, an
     * ErrorHolder, a bare FutureTask, or the UI callbacks object. Cleanup code sets it back to
     * null to release the future.
     */
    public Object extra;

    /**
     * Sets only `kind`. The marker byte is not read, and `target`, `size` and `extra` stay null or
     * 0 until the caller fills them, as `start` does for its kind-4 child.
     */
    public TaskHandler(int kind, byte marker) {
        this.kind = kind;
    }

    private void handleSlot(int index, Object value) {}

    private void handleIndex(int index) {}

    private void handleCount(int count) {}

    /**
     * Reads a numeric command value: the first char's low byte when offset is 0,
     * otherwise the value converted by {@link AppHelper#hexToInt(char[])}.
     */
    public static int toDigitValue(char[] chars, int offset) {
        return offset == 0 ? chars[0] & 0xff : AppHelper.hexToInt(chars);
    }

    /**
     * Applies a non-empty value to the setting selected by {@code cmd} and returns the
     * setting's current value. The kind of value is written to {@code len[0]}:
     * 0 for a hex byte, otherwise a text value.
     */
    public static char[] formatValue(AppConfig config, CharSegment c, int cmd, int offset, char[] len) {
        // Stays null for command 157 and for any code without a case, so callers must accept a
        // null reply.
        char[] res = null;
        // Cases that never assign `l` report 2. Case 14 alone reports 3, numeric cases report 0,
        // the default case reports 0, and the remaining text cases report 1. Only the caller gives
        // meaning to 1, 2 and 3.
        int l = 2;
        int _len;
        String s;
        // Nearly every case follows one rule: write to `config` only when the segment holds at
        // least one char, then reply with the value now stored. An empty segment therefore works
        // as a pure read of that setting.
        switch (cmd) {
            case 0:
                _len = c.length;
                if (_len > 0) {
                    // A lone '0' means "clear". The segment length is cut to 0, so the setter
                    // receives the conversion of zero chars. This edits the caller's CharSegment
                    // in place, and the caller sees the shortened length afterwards.
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setIniVersion(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = config.getIniVersion().toCharArray();
                break;
            case 1:
                _len = c.length;
                // Only adjusts the segment. Nothing is stored and the reply is always "0",
                // whatever arrives.
                if (_len > 0 && _len == 1 && c.chars[0] == '0') {
                    c.length = 0;
                }
                res = "0".toCharArray();
                break;
            case 2:
                if (c.length > 0) {
                    // Replaces only bit 0 of `flagBits` and keeps bits 1 to 7. With flagBits 0x36
                    // and input '1' (49, bit 0 set): 0x36 & 0xfe = 0x36, then | 1 gives 0x37.
                    // Input '0' (48) clears bit 0 instead.
                    config.flagBits = (config.flagBits & 0xfe) | (toDigitValue(c.chars, offset) & 1);
                }
                // `%02x` pads to two lowercase hex digits: 7 gives "07" and 0x37 gives "37".
                // Values above 0xff print wider, for example 256 gives "100".
                res = String.format("%02x", config.getFlagBits()).toCharArray();
                l = 0;
                break;
            case 3:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setExtraMarkup(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = config.getExtraMarkup().toCharArray();
                l = 1;
                break;
            case 4:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setTagLabel(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = config.getTagLabel().toCharArray();
                break;
            case 5:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setExtraNote(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = (config.extraNote != null ? config.extraNote : "").toCharArray();
                l = 1;
                break;
            case 6:
                // Input is ignored and the reply is the constant "00".
                res = "00".toCharArray();
                l = 0;
                break;
            case 7:
                _len = c.length;
                if (_len > 0) {
                    // Unlike most text cases, a lone '0' is not treated as clear here and is
                    // stored as the text "0".
                    config.setServerInfo(AppHelper.byteCharsToString(c.chars, _len));
                }
                // A null stored value is replied as an empty char array rather than throwing on
                // `toCharArray`.
                res = (config.serverInfo != null ? config.serverInfo : "").toCharArray();
                break;
            case 8:
                _len = c.length;
                if (_len > 0) {
                    config.setServerPort(AppHelper.byteCharsToString(c.chars, _len));
                }
                res = config.getServerPort().toCharArray();
                l = 1;
                break;
            case 9:
                _len = c.length;
                if (_len > 0 && _len == 1 && c.chars[0] == '0') {
                    c.length = 0;
                }
                res = "".toCharArray();
                l = 1;
                break;
            case 10:
                if (c.length > 0) {
                    config.setViewFlags(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getViewFlags()).toCharArray();
                l = 0;
                break;
            case 11:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setUserAccounts(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = (config.userAccounts != null ? config.userAccounts : "").toCharArray();
                l = 1;
                break;
            case 12:
                if (c.length > 0) {
                    config.setTimeout(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getTimeout()).toCharArray();
                l = 0;
                break;
            case 13:
                if (c.length > 0) {
                    config.setSizeMode(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getSizeMode()).toCharArray();
                l = 0;
                break;
            case 14:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setRejectOptions(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = config.getRejectOptions().toCharArray();
                l = 3;
                break;
            case 15:
                if (c.length > 0) {
                    config.setWarnCount(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getWarnCount()).toCharArray();
                l = 0;
                break;
            case 16:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setYText(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = config.getYText().toCharArray();
                l = 1;
                break;
            case 17:
                if (c.length > 0) {
                    config.setZFlags(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getZFlags()).toCharArray();
                l = 0;
                break;
            case 18:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setExtraInfo(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = (config.extraInfo != null ? config.extraInfo : "").toCharArray();
                l = 1;
                break;
            case 19:
                _len = c.length;
                if (_len > 0) {
                    config.setRingLimit(AppHelper.byteCharsToString(c.chars, _len));
                }
                // When the field is null the reply falls back to "0" instead of empty.
                res = (config.ringLimit != null ? config.ringLimit : "0").toCharArray();
                l = 1;
                break;
            case 20:
                _len = c.length;
                // Reads the length but stores nothing, always replying "0".
                res = "0".toCharArray();
                l = 1;
                break;
            case 21:
                if (c.length > 0) {
                    config.setWorkMode(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getWorkMode()).toCharArray();
                l = 0;
                break;
            case 22:
                if (c.length > 0) {
                    config.setDateSlot(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getDateSlot()).toCharArray();
                l = 0;
                break;
            case 23:
                _len = c.length;
                if (_len > 0) {
                    // The raw text goes through `parseFlags` with true rather than a plain setter,
                    // and the reply comes from the `flagString` field, not from the input.
                    config.parseFlags(AppHelper.byteCharsToString(c.chars, _len), true);
                }
                res = (config.flagString != null ? config.flagString : "").toCharArray();
                break;
            case 24:
                if (c.length > 0) {
                    // One parsed value feeds two setters. The reply reflects only
                    // `getPlaybackBits`, so the other setting cannot be read back through this
                    // command.
                    int v = toDigitValue(c.chars, offset);
                    config.setMMode(v);
                    config.setPlaybackBits(v);
                }
                res = String.format("%02x", config.getPlaybackBits()).toCharArray();
                l = 0;
                break;
            case 25:
                _len = c.length;
                if (_len > 0) {
                    config.durationSpec = AppHelper.byteCharsToString(c.chars, _len);
                    // Any non-empty spec turns `hasAds` on. Nothing here turns it back off, so a
                    // later empty value leaves it true.
                    if (config.durationSpec.length() > 0) {
                        config.hasAds = true;
                    }
                }
                res = (config.durationSpec != null ? config.durationSpec : "").toCharArray();
                l = 1;
                break;
            case 26:
                _len = c.length;
                if (_len > 0) {
                    // This case uses a single space, not '0', as its clear marker. It also
                    // overwrites `chars[0]` with 0 before the empty conversion.
                    if (_len == 1 && c.chars[0] == ' ') {
                        c.length = 0;
                        c.chars[0] = 0;
                    }
                    config.setPercentFormat(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = config.getPercentFormat().toCharArray();
                l = 1;
                break;
            case 27:
                if (c.length > 0) {
                    config.setBitFlags(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getBitFlags()).toCharArray();
                l = 0;
                break;
            case 28:
                if (c.length > 0) {
                    config.setAudioCount(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getAudioCount()).toCharArray();
                l = 0;
                break;
            case 29:
                res = "0".toCharArray();
                break;
            case 30:
                if (c.length > 0) {
                    config.setOFlag(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getOFlag()).toCharArray();
                l = 0;
                break;
            case 31:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setPagerHeader(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = config.getPagerHeader().toCharArray();
                break;
            case 32:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setPagerFooter(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = config.getPagerFooter().toCharArray();
                break;
            case 33:
                if (c.length > 0) {
                    config.setXCount(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getXCount()).toCharArray();
                l = 0;
                break;
            case 34:
                if (c.length > 0) {
                    config.setViewMode(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getViewMode()).toCharArray();
                l = 0;
                break;
            case 35:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setUrlList(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = config.getUrlList().toCharArray();
                break;
            case 36:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setServerPath(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = (config.serverPath != null ? config.serverPath : "").toCharArray();
                break;
            case 37:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setSmtpUser(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = (config.smtpUser != null ? config.smtpUser : "").toCharArray();
                break;
            case 38:
                res = "0".toCharArray();
                l = 1;
                break;
            case 39:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setAdminPassword(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = config.getAdminPassword().toCharArray();
                l = 1;
                break;
            case 40:
                _len = c.length;
                res = "00".toCharArray();
                l = 0;
                break;
            case 41:
                if (c.length > 0) {
                    config.setXMode(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getXMode()).toCharArray();
                l = 0;
                break;
            case 42:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setSmsSourceAddr(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = config.getSmsSourceAddr().toCharArray();
                l = 1;
                break;
            case 43:
                if (c.length > 0) {
                    config.zMode = (config.zMode & 0xfe) | (toDigitValue(c.chars, offset) & 1);
                }
                res = String.format("%02x", config.getZMode()).toCharArray();
                l = 0;
                break;
            case 44:
                res = "0".toCharArray();
                l = 1;
                break;
            case 45:
                _len = c.length;
                if (_len > 0) {
                    config.setAgeGroup(AppHelper.byteCharsToString(c.chars, _len));
                }
                res = (config.ageGroup != null ? config.ageGroup : "1").toCharArray();
                l = 1;
                break;
            case 46:
                res = "0".toCharArray();
                l = 1;
                break;
            case 47:
                if (c.length > 0) {
                    config.setZoomLevel(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getZoomLevel()).toCharArray();
                l = 0;
                break;
            case 48:
                res = "00".toCharArray();
                l = 0;
                break;
            case 49:
                res = "0".toCharArray();
                break;
            case 50:
                _len = c.length;
                if (_len > 0) {
                    config.setStatsPairs(AppHelper.byteCharsToString(c.chars, _len));
                    config.refreshData();
                }
                res = (config.statsPairs != null ? config.statsPairs : "").toCharArray();
                break;
            case 51:
                if (c.length > 0) {
                    config.setOutputMode(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getOutputMode()).toCharArray();
                l = 0;
                break;
            case 52:
                _len = c.length;
                if (_len > 0) {
                    config.setPageParams(AppHelper.byteCharsToString(c.chars, _len));
                }
                res = (config.mPageParams != null ? config.mPageParams : "").toCharArray();
                break;
            case 53:
                if (c.length > 0) {
                    config.setPriority(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getPriority()).toCharArray();
                l = 0;
                break;
            case 54:
                if (c.length > 0) {
                    config.setSortId(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getSortId()).toCharArray();
                l = 0;
                break;
            case 55:
                if (c.length > 0) {
                    config.setVisibleFlags(toDigitValue(c.chars, offset));
                }
                // The reply is clamped to 0 or 1. A stored 5 is reported as "00", so the echo can
                // differ from what the setter kept.
                int vf = config.visibleFlags;
                if (vf == 0 || vf == 1) {
                    res = String.format("%02x", vf).toCharArray();
                } else {
                    res = String.format("%02x", 0).toCharArray();
                }
                l = 0;
                break;
            case 56:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setSmtpPort(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = (config.smtpPort != null ? config.smtpPort : "").toCharArray();
                l = 1;
                break;
            case 57:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setUserName(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = config.getUserName().toCharArray();
                break;
            case 58:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setApiUrl(AppHelper.byteCharsToString(c.chars, c.length));
                }
                // The reply is not the URL just stored but the result of `buildParamHash(null)`.
                res = config.buildParamHash(null).toCharArray();
                l = 1;
                break;
            case 59:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setTopText(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = (config.topText != null ? config.topText : "").toCharArray();
                l = 1;
                break;
            case 60:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setLockPassword(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = config.getLockPassword().toCharArray();
                l = 1;
                break;
            case 61:
                if (c.length > 0) {
                    config.setInteractFlags(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getInteractFlags()).toCharArray();
                l = 0;
                break;
            case 62:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setSmtpHost(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = (config.smtpHost != null ? config.smtpHost : "").toCharArray();
                l = 1;
                break;
            case 63:
                _len = c.length;
                if (_len > 0) {
                    config.setIntervalSpec(AppHelper.byteCharsToString(c.chars, _len));
                }
                res = (config.intervalSpec != null ? config.intervalSpec : "").toCharArray();
                l = 1;
                break;
            case 64:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        // A lone '0' only turns the quiet flag off and leaves the stored start
                        // text as it was.
                        config.quietEnabled = false;
                    } else {
                        s = AppHelper.byteCharsToString(c.chars, _len);
                        // Any other text turns the quiet flag on only if it splits on ':' into
                        // more than one part: "22:00" gives ["22","00"] and enables it, while
                        // "2200" leaves the flag as it was. The text is stored either way.
                        if (!TextUtils.isEmpty(s) && AppHelper.byteCharsToString(c.chars, c.length).split(":").length > 1) {
                            config.quietEnabled = true;
                        }
                        config.setQuietStart(s);
                    }
                }
                res = config.getQuietStart().toCharArray();
                l = 1;
                break;
            case 65:
                if (c.length > 0) {
                    config.setInfoFlags(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getInfoFlags()).toCharArray();
                l = 0;
                break;
            case 66:
                _len = c.length;
                if (_len > 0) {
                    config.setNameSpec(AppHelper.byteCharsToString(c.chars, _len));
                }
                res = config.getNameSpec().toCharArray();
                l = 1;
                break;
            case 67:
                _len = c.length;
                if (_len > 0) {
                    config.setStateSpec(AppHelper.byteCharsToString(c.chars, _len));
                }
                res = config.getStateSpec().toCharArray();
                l = 1;
                break;
            case 68:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setDisplayLabel(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = (config.displayLabel != null ? config.displayLabel : "").toCharArray();
                l = 1;
                break;
            case 69:
                res = "0".toCharArray();
                l = 1;
                break;
            case 70:
                _len = c.length;
                res = "0".toCharArray();
                break;
            case 71:
                _len = c.length;
                if (_len > 0) {
                    s = AppHelper.byteCharsToString(c.chars, _len);
                    // Empty conversions are skipped, so the previous spec survives an input that
                    // converts to nothing.
                    if (!TextUtils.isEmpty(s)) {
                        config.statsSpec = s;
                    }
                }
                res = (config.statsSpec != null ? config.statsSpec : "").toCharArray();
                l = 1;
                break;
            case 72:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && c.chars[0] == '0') {
                        c.length = 0;
                    }
                    config.setMainText(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = (config.mainText != null ? config.mainText : "").toCharArray();
                l = 1;
                break;
            case 73:
                if (c.length > 0) {
                    config.setSizeLevel(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getSizeLevel()).toCharArray();
                l = 0;
                break;
            case 74:
                _len = c.length;
                if (_len > 0) {
                    // Here, and in cases 93, 101, 109 to 112, 144 to 148, 151 and 155, both a lone
                    // '0' and a lone '1' clear the value.
                    if (_len == 1 && (c.chars[0] == '0' || c.chars[0] == '1')) {
                        c.length = 0;
                    }
                    config.setSelectedSetting(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = (config.selectedSetting != null ? config.selectedSetting : "").toCharArray();
                l = 1;
                break;
            case 75:
                if (c.length > 0) {
                    config.setMaxLevel(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getMaxLevel()).toCharArray();
                l = 0;
                break;
            case 76:
                if (c.length > 0) {
                    config.setDisplayMode(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getDisplayMode()).toCharArray();
                l = 0;
                break;
            case 77:
                if (c.length > 0) {
                    config.setSkipCount(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getSkipCount()).toCharArray();
                l = 0;
                break;
            case 78:
                if (c.length > 0) {
                    config.setOutputLevel(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getOutputLevel()).toCharArray();
                l = 0;
                break;
            case 79:
                if (c.length > 0) {
                    config.setMusicSetting(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getMusicSetting()).toCharArray();
                l = 0;
                break;
            case 80:
                if (c.length > 0) {
                    config.setYIndex(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getYIndex()).toCharArray();
                l = 0;
                break;
            case 81:
                if (c.length > 0) {
                    config.setPageStyle(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getPageStyle()).toCharArray();
                l = 0;
                break;
            case 82:
                if (c.length > 0) {
                    config.setPageSize(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getPageSize()).toCharArray();
                l = 0;
                break;
            case 83:
                if (c.length > 0) {
                    config.setWidth(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getWidth()).toCharArray();
                l = 0;
                break;
            case 84:
                _len = c.length;
                if (_len > 0) {
                    config.setBottomText(AppHelper.byteCharsToString(c.chars, _len));
                }
                res = config.getBottomText().toCharArray();
                break;
            case 85:
                _len = c.length;
                if (_len > 0) {
                    config.setDataUrl(AppHelper.byteCharsToString(c.chars, _len));
                }
                res = config.getDataUrl().toCharArray();
                l = 1;
                break;
            case 86:
                _len = c.length;
                if (_len > 0) {
                    config.setShareText(AppHelper.byteCharsToString(c.chars, _len));
                }
                res = config.getShareText().toCharArray();
                l = 1;
                break;
            case 87:
                if (c.length > 0) {
                    config.setDividerLevel(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getDividerLevel()).toCharArray();
                l = 0;
                break;
            case 88:
                _len = c.length;
                if (_len > 0) {
                    config.setAdUrl(AppHelper.byteCharsToString(c.chars, _len));
                }
                res = config.getAdUrl().toCharArray();
                break;
            case 89:
                _len = c.length;
                if (_len > 0) {
                    config.setIconUrl(AppHelper.byteCharsToString(c.chars, _len));
                }
                res = config.getIconUrl().toCharArray();
                break;
            case 90:
                _len = c.length;
                if (_len > 0) {
                    config.setThemeName(AppHelper.byteCharsToString(c.chars, _len));
                }
                res = config.getThemeName().toCharArray();
                break;
            case 91:
                _len = c.length;
                if (_len > 0) {
                    config.setLaunchUrl(AppHelper.byteCharsToString(c.chars, _len));
                }
                res = config.getLaunchUrl().toCharArray();
                break;
            case 92:
                if (c.length > 0) {
                    config.setColorIndex(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getColorIndex()).toCharArray();
                l = 0;
                break;
            case 93:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && (c.chars[0] == '0' || c.chars[0] == '1')) {
                        c.length = 0;
                    }
                    config.setDataValues(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = (config.dataValues != null ? config.dataValues : "").toCharArray();
                l = 1;
                break;
            case 94:
                if (c.length > 0) {
                    config.setStatusFlags(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getStatusFlags()).toCharArray();
                l = 0;
                break;
            case 95:
                if (c.length > 0) {
                    config.setItemCount(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getItemCount()).toCharArray();
                l = 0;
                break;
            case 96:
                if (c.length > 0) {
                    config.setLoopMode(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getLoopMode()).toCharArray();
                l = 0;
                break;
            case 97:
                if (c.length > 0) {
                    config.setSoundLevel(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getSoundLevel()).toCharArray();
                l = 0;
                break;
            case 98:
                if (c.length > 0) {
                    config.setScrollPos(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getScrollPos()).toCharArray();
                l = 0;
                break;
            case 99:
                if (c.length > 0) {
                    config.setLinkFlags(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getLinkFlags()).toCharArray();
                l = 0;
                break;
            case 100:
                if (c.length > 0) {
                    config.setDialogStyle(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getDialogStyle()).toCharArray();
                l = 0;
                break;
            case 101:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && (c.chars[0] == '0' || c.chars[0] == '1')) {
                        c.length = 0;
                    }
                    config.setHeaderTitle(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = config.getHeaderTitle().toCharArray();
                l = 1;
                break;
            case 102:
                if (c.length > 0) {
                    config.setFontSize(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getFontSize()).toCharArray();
                l = 0;
                break;
            case 103:
                if (c.length > 0) {
                    config.setMetaFlags(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getMetaFlags()).toCharArray();
                l = 0;
                break;
            case 104:
                if (c.length > 0) {
                    config.setVibrate(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getVibrate()).toCharArray();
                l = 0;
                break;
            case 105:
                _len = c.length;
                if (_len > 0) {
                    config.setSongName(AppHelper.byteCharsToString(c.chars, _len));
                }
                res = config.getSongName().toCharArray();
                break;
            case 106:
                _len = c.length;
                if (_len > 0) {
                    config.setCategoryName(AppHelper.byteCharsToString(c.chars, _len));
                }
                res = config.getCategoryName().toCharArray();
                break;
            case 107:
                // Starts from the stored mode so a read-only call echoes it.
                int preset = config.presetMode;
                if (c.length > 0) {
                    preset = toDigitValue(c.chars, offset);
                    // a changed value is stored as 0 while AppHelper.isEvsavexDevice() holds
                    config.setPresetMode(preset != config.presetMode && AppHelper.isEvsavexDevice() ? 0 : preset);
                }
                // Replies with the requested value, not the stored one. With presetMode 2, a
                // request for 3 and the device check true, 0 is stored but "03" is returned.
                res = String.format("%02x", preset).toCharArray();
                l = 0;
                break;
            case 108:
                if (c.length > 0) {
                    config.setRowCount(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getRowCount()).toCharArray();
                l = 0;
                break;
            case 109:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && (c.chars[0] == '0' || c.chars[0] == '1')) {
                        c.length = 0;
                    }
                    config.setEmailHost(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = config.getEmailHost().toCharArray();
                break;
            case 110:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && (c.chars[0] == '0' || c.chars[0] == '1')) {
                        c.length = 0;
                    }
                    config.setEmailPort(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = config.getEmailPort().toCharArray();
                l = 1;
                break;
            case 111:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && (c.chars[0] == '0' || c.chars[0] == '1')) {
                        c.length = 0;
                    }
                    config.setEmailAccount(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = config.getEmailAccount().toCharArray();
                l = 1;
                break;
            case 112:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && (c.chars[0] == '0' || c.chars[0] == '1')) {
                        c.length = 0;
                    }
                    config.setFooterNote(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = config.getFooterNote().toCharArray();
                l = 1;
                break;
            case 113:
                if (c.length > 0) {
                    config.setExtraLevel(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getExtraLevel()).toCharArray();
                l = 0;
                break;
            case 114:
                _len = c.length;
                if (_len > 0) {
                    config.setEmailSubtitleLocate(AppHelper.byteCharsToString(c.chars, _len));
                }
                res = (config.emailSubtitleLocate != null ? config.emailSubtitleLocate : "").toCharArray();
                break;
            case 115:
                _len = c.length;
                if (_len > 0) {
                    config.setAdSpecRaw(AppHelper.byteCharsToString(c.chars, _len));
                }
                res = (config.adSpecRaw != null ? config.adSpecRaw : "").toCharArray();
                break;
            case 116:
                if (c.length > 0) {
                    config.setYCount(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getYCount()).toCharArray();
                l = 0;
                break;
            case 117:
                if (c.length > 0) {
                    config.setThreadCount(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getThreadCount()).toCharArray();
                l = 0;
                break;
            case 118:
                _len = c.length;
                if (_len > 0) {
                    s = AppHelper.byteCharsToString(c.chars, _len);
                    if (!TextUtils.isEmpty(s)) {
                        config.resultSpec = s;
                    }
                }
                res = (config.resultSpec != null ? config.resultSpec : "").toCharArray();
                break;
            case 119:
                if (c.length > 0) {
                    config.setSlotCount(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getSlotCount()).toCharArray();
                l = 0;
                break;
            case 120:
                if (c.length > 0) {
                    // Assigns the field directly instead of going through a setter, then reads it
                    // back through the getter.
                    config.languageCode = toDigitValue(c.chars, offset);
                }
                res = String.format("%02x", config.getLanguageCode()).toCharArray();
                l = 0;
                break;
            case 121:
                if (c.length > 0) {
                    config.setPermissionFlags(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getPermissionFlags()).toCharArray();
                l = 0;
                break;
            case 122:
                if (c.length > 0) {
                    config.setMaxRetry(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getMaxRetry()).toCharArray();
                l = 0;
                break;
            case 123:
                if (c.length > 0) {
                    config.setCacheLimit(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getCacheLimit()).toCharArray();
                l = 0;
                break;
            case 124:
                if (c.length > 0) {
                    // Only bit 3 (value 8) counts. Input 'L' (76 = 0x4c, bit 3 set) enables it and
                    // '1' (49 = 0x31, bit 3 clear) disables it. The reply is "08" or "00".
                    config.setEnabled((toDigitValue(c.chars, offset) & 8) > 0);
                }
                res = String.format("%02x", config.isEnabled() ? 8 : 0).toCharArray();
                l = 0;
                break;
            case 125:
                _len = c.length;
                if (_len > 0) {
                    config.setSenderName(AppHelper.byteCharsToString(c.chars, _len));
                }
                res = config.getSenderName().toCharArray();
                l = 1;
                break;
            case 126:
                if (c.length > 0) {
                    // Only bit 0 counts: '1' shows the ad and '0' hides it. The reply is "01" or
                    // "00".
                    config.setShowAd((toDigitValue(c.chars, offset) & 1) > 0);
                }
                res = String.format("%02x", config.isShowAd() ? 1 : 0).toCharArray();
                l = 0;
                break;
            case 127:
                if (c.length > 0) {
                    config.setAccessLevel(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getAccessLevel()).toCharArray();
                l = 0;
                break;
            case 128:
                if (c.length > 0) {
                    config.customWeb = (toDigitValue(c.chars, offset) & 1) > 0;
                    // Cases 128 to 131 each rebuild the ad spec after changing a web setting, so
                    // the derived spec follows the latest value. A read-only call leaves it
                    // untouched.
                    config.buildAdSpec();
                }
                res = String.format("%02x", config.isCustomWeb() ? 1 : 0).toCharArray();
                l = 0;
                break;
            case 129:
                if (c.length > 0) {
                    config.webOptimization = (toDigitValue(c.chars, offset) & 1) > 0;
                    config.buildAdSpec();
                }
                res = String.format("%02x", config.isWebOptimization() ? 1 : 0).toCharArray();
                l = 0;
                break;
            case 130:
                _len = c.length;
                if (_len > 0) {
                    // This value is decimal text, not a char code: `parseInt` with fallback 0, and
                    // the reply is a decimal string with kind 1. "120" stores 120, and unparsable
                    // text stores 0.
                    config.webWidthScale = AppHelper.parseInt(AppHelper.byteCharsToString(c.chars, _len), 0);
                    config.buildAdSpec();
                }
                res = ("" + config.getWebWidthScale()).toCharArray();
                l = 1;
                break;
            case 131:
                _len = c.length;
                if (_len > 0) {
                    config.webTextZoom = AppHelper.parseInt(AppHelper.byteCharsToString(c.chars, _len), 0);
                    config.buildAdSpec();
                }
                res = ("" + config.getWebTextZoom()).toCharArray();
                l = 1;
                break;
            case 132:
                _len = c.length;
                if (_len > 0) {
                    config.setMaxHtmlWidth(AppHelper.parseInt(AppHelper.byteCharsToString(c.chars, _len), 0));
                }
                res = ("" + config.getMaxHtmlWidth()).toCharArray();
                l = 1;
                break;
            case 133:
                if (c.length > 0) {
                    // Normalized to 0 or 1 on both write and read, so any stored positive value
                    // reads back as "01".
                    config.setDataValue((toDigitValue(c.chars, offset) & 1) > 0 ? 1 : 0, "openEnlarge");
                }
                res = String.format("%02x", config.getDataValue("openEnlarge") > 0 ? 1 : 0).toCharArray();
                l = 0;
                break;
            case 134:
                if (c.length > 0) {
                    config.setDataValue(toDigitValue(c.chars, offset), "EnlargeMode");
                }
                res = String.format("%02x", config.getDataValue("EnlargeMode")).toCharArray();
                l = 0;
                break;
            case 135:
                if (c.length > 0) {
                    config.setDataValue(toDigitValue(c.chars, offset) & 1, "disNewLine");
                }
                res = String.format("%02x", config.getDataValue("disNewLine")).toCharArray();
                l = 0;
                break;
            case 136:
                if (c.length > 0) {
                    config.setDataValue(toDigitValue(c.chars, offset) & 1, "isColor");
                }
                res = String.format("%02x", config.getDataValue("isColor")).toCharArray();
                l = 0;
                break;
            case 137:
                if (c.length > 0) {
                    config.setDataValue((toDigitValue(c.chars, offset) & 1) > 0 ? 1 : 0, "disBorder");
                }
                res = String.format("%02x", config.getDataValue("disBorder") > 0 ? 1 : 0).toCharArray();
                l = 0;
                break;
            case 138:
                _len = c.length;
                if (_len > 0) {
                    float f = 0;
                    try {
                        // A parse failure prints the stack trace and leaves f at 0, so bad text
                        // stores 0 rather than keeping the old level.
                        f = Float.parseFloat(AppHelper.byteCharsToString(c.chars, _len));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stored as hundredths and truncated: "1.5" gives 150. "1.257" gives 125,
                    // because the float product 125.69... is cut, not rounded.
                    config.setDataValue((int) (f * 100), "enlargeLevel");
                }
                int eValue = config.getDataValue("enlargeLevel");
                // Stored levels under 10 reply "0". Otherwise the value is shown with two
                // decimals, 150 giving "1.50", and Locale.ENGLISH keeps '.' as the separator
                // whatever the device locale is.
                if (eValue < 10) {
                    res = "0".toCharArray();
                } else {
                    res = String.format(Locale.ENGLISH, "%.2f", (float) (eValue * 1.0d / 100.0d)).toCharArray();
                }
                l = 1;
                break;
            case 139:
                if (c.length > 0) {
                    config.setSortOrder(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getSortOrder()).toCharArray();
                l = 0;
                break;
            case 140:
                if (c.length > 0) {
                    config.setCycleCount(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getCycleCount()).toCharArray();
                l = 0;
                break;
            case 141:
                _len = c.length;
                if (_len > 0) {
                    config.setMaxSeconds(AppHelper.parseInt(AppHelper.byteCharsToString(c.chars, _len), 0));
                }
                res = ("" + config.getMaxSeconds()).toCharArray();
                l = 1;
                break;
            case 142:
                if (c.length > 0) {
                    config.setPushSwitch(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getPushSwitch()).toCharArray();
                l = 0;
                break;
            case 143:
                _len = c.length;
                if (_len > 0) {
                    config.setPushInterval(AppHelper.parseInt(AppHelper.byteCharsToString(c.chars, _len), 0));
                }
                res = ("" + config.getPushInterval()).toCharArray();
                l = 1;
                break;
            case 144:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && (c.chars[0] == '0' || c.chars[0] == '1')) {
                        c.length = 0;
                    }
                    config.setFirebaseAppId(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = config.getFirebaseAppId().toCharArray();
                l = 1;
                break;
            case 145:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && (c.chars[0] == '0' || c.chars[0] == '1')) {
                        c.length = 0;
                    }
                    config.setFirebaseProjectId(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = config.getFirebaseProjectId().toCharArray();
                l = 1;
                break;
            case 146:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && (c.chars[0] == '0' || c.chars[0] == '1')) {
                        c.length = 0;
                    }
                    config.setFirebaseApiKey(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = config.getFirebaseApiKey().toCharArray();
                l = 1;
                break;
            case 147:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && (c.chars[0] == '0' || c.chars[0] == '1')) {
                        c.length = 0;
                    }
                    config.setPushUser(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = (config.pushUser != null ? config.pushUser : "").toCharArray();
                l = 1;
                break;
            case 148:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && (c.chars[0] == '0' || c.chars[0] == '1')) {
                        c.length = 0;
                    }
                    config.setPushHost(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = (config.pushHost != null ? config.pushHost : "").toCharArray();
                l = 1;
                break;
            case 149:
                if (c.length > 0) {
                    config.setRepeatCount(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getRepeatCount()).toCharArray();
                l = 0;
                break;
            case 150:
                if (c.length > 0) {
                    config.setSeekPos(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getSeekPos()).toCharArray();
                l = 0;
                break;
            case 151:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && (c.chars[0] == '0' || c.chars[0] == '1')) {
                        c.length = 0;
                    }
                    config.setPushToken(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = (config.pushToken != null ? config.pushToken : "").toCharArray();
                l = 1;
                break;
            case 152:
                _len = c.length;
                if (_len > 0) {
                    config.setUrlParams(AppHelper.byteCharsToString(c.chars, _len));
                }
                res = (config.urlParams != null ? config.urlParams : "").toCharArray();
                l = 1;
                break;
            case 153:
                if (c.length > 0) {
                    config.setExtraCount(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getExtraCount()).toCharArray();
                l = 0;
                break;
            case 154:
                _len = c.length;
                if (_len > 0) {
                    config.setTimeWindows(AppHelper.byteCharsToString(c.chars, _len));
                }
                res = config.getTimeWindows().toCharArray();
                l = 1;
                break;
            case 155:
                _len = c.length;
                if (_len > 0) {
                    if (_len == 1 && (c.chars[0] == '0' || c.chars[0] == '1')) {
                        c.length = 0;
                    }
                    config.setItemSpec(AppHelper.byteCharsToString(c.chars, c.length));
                }
                res = config.getItemSpec().toCharArray();
                l = 1;
                break;
            case 156:
                if (c.length > 0) {
                    config.setBitmapType(toDigitValue(c.chars, offset));
                }
                res = String.format("%02x", config.getBitmapType()).toCharArray();
                l = 0;
                break;
            // Returns a null reply with kind 1 and touches nothing.
            case 157:
                l = 1;
                break;
            // Unknown command numbers reply null with kind 0.
            default:
                l = 0;
                break;
        }

        // `len` is optional, and `parseChunk` passes null because it ignores the reply kind.
        if (len != null) {
            len[0] = (char) l;
        }

        return res;
    }

    /**
     * Assumes `target` is the LoginDialog given to the kind-9 constructor, which pairs with
     * `onConfirm`.
     */
    @Override
    public void onCancel() {
        ((LoginDialog) target).dismiss();
    }

    @Override
    public void onReply(int code, Object data) {
        // Kind 0 ignores replies. Any other kind removes its scheduler entry, keyed by `size`,
        // when the reply code is 0.
        switch (kind) {
            default:
                if (code == 0) {
                    TaskScheduler.getInstance().remove(size);
                }
                return;
            case 0:
                break;
        }
    }

    @Override
    public String getName() {
        // Only kind 0 reports a name, the simple class name. Every other kind returns null.
        switch (kind) {
            default:
                return null;
            case 0:
                return TaskHandler.class.getSimpleName();
        }
    }

    @Override
    public int getToken() {
        // Kind 0 returns the token `start` stored in `size`. Other kinds return 0.
        switch (kind) {
            default:
                return 0;
            case 0:
                return size;
        }
    }

    @Override
    public void onConfirm(String userName, String password) {
        // With either field empty, a tip is shown and the method returns early, leaving the dialog
        // open for another try.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            AppHelper.showTip(StringResources.user_account,
                StringResources.tips_username_or_password_empty, 0,
                3000);
            return;
        }
        // `extra` and `size` come from the kind-9 constructor: the listener whose activity holds
        // the list, and the row to replace.
        UserPasswordLoadListener l = (UserPasswordLoadListener) extra;
        BaseListAdapter adp = l.activity.adapter;
        // Without an adapter nothing is saved, but the dialog is still dismissed below.
        if (adp != null) {
            KeyValuePair p = new KeyValuePair();
            p.key = userName;
            p.value = password;
            // Replaces the row at `size` in place and then persists the whole user list from the
            // activity.
            adp.setItem(size, p);
            SettingUserPasswordActivity.saveUsers(l.activity);
        }
        ((LoginDialog) target).dismiss();
    }

    @Override
    public int indexOf(CalendarDay day) {
        // The week definition comes from `CalendarUtils.of(1, ...)` with the Chronology stored in
        // `extra`. The kind-3 constructor builds the same definition and passes its range start
        // through the same `g(1L, dayField)` call, so both ends of the count are adjusted alike.
        CalendarUtils w = CalendarUtils.of(1, (Chronology) extra);
        DateField generatorDate = w.dayField;
        LocalDate se = day.m;
        LocalDate start = ((CalendarDay) target).m;
        LocalDate ss = se.g(1L, generatorDate);
        // Counts whole weeks between the adjusted start in `target` and the adjusted day, cast to
        // int. The constructor adds 1 to this count so both end weeks are included.
        return (int) start.H(ss, ChronoUnit.WEEKS);
    }

    @Override
    public void start(int token, int code, Object data) {
        switch (kind) {
            case 0:
                // The token is kept in size so getToken, onReply and onModelResult all address
                // the same scheduler entry.
                size = token;
                // The dispatcher points back at this handler so its results reach `onModelResult`,
                // and it is kept in `extra` so `finish` and `onModelResult` can cancel its future.
                ActionDispatcher mp = new ActionDispatcher(15);
                String id = (String) target;
                mp.target = this;

                extra = mp;

                CommandTask ct = new CommandTask(0);

                ct.data = id;
                // The submitted future is stored on the dispatcher. A null return means nothing
                // was started, so the scheduler entry is dropped at once instead of waiting for a
                // result that never comes.
                mp.payload = TaskManager.getInstance().execute(ct, mp);
                if (mp.payload == null) {
                    TaskScheduler.getInstance().remove(size);
                }
                return;
            default:
                size = token;
                // The kind-4 child has size 1. When its worker finishes, `onThreadResult` calls
                // this handler's `onModelResult` with what = 1, the value the default branch there
                // tests for.
                TaskHandler handler = new TaskHandler(4, (byte) 0);
                handler.size = 1;
                handler.target = this;
                extra = handler;

                AppTask nk = new AppTask();

                nk.taskArg = (ArrayList) target;
                // The child holds the future in its own `extra`, and this handler keeps the child
                // in `extra` so cleanup can reach both.
                handler.extra = TaskManager
                    .getInstance().execute(nk, handler);
                // Submission failure is reported with the print-fail tip. The scheduler entry is
                // not removed here.
                if (handler.extra == null) {
                    String errTips =
                        TaskScheduler.getInstance().context.getResources()
                            .getString(StringResources.tips_print_fail);
                    AppHelper.showTipText(Strings.tips_title, 2, 0,
                        errTips);
                }
                return;
        }
    }

    @Override
    public int getCount() {
        // Week count for kind 3 and pair count for kind 6. In other kinds it returns whatever
        // `size` holds.
        return size;
    }

    @Override
    public CalendarDay getItem(int position) {
        // The item at position p is the range start moved by `D` with 7·p days: position 3 uses
        // 21. `multiplyExact` throws an ArithmeticException on int overflow instead of wrapping.
        LocalDate f = ((CalendarDay) target).m;
        CalendarDay item =
            CalendarDay.b(f.D(Math.multiplyExact(7, position)));

        return (item);
    }

    @Override
    public void onAbort(int code) {
        // No kind reacts to an abort.
        switch (kind) {
            default:
                return;
        }
    }

    @Override
    public boolean finish(int code) {
        switch (kind) {
            case 0:
                // Cancels the running command through `remove2`, then breaks the dispatcher's link
                // back to this handler so nothing more is delivered.
                ActionDispatcher dp = (ActionDispatcher) extra;
                if (dp != null) {
                    if (dp.payload != null) {
                        TaskManager.getInstance().remove2((FutureTask<?>) dp.payload);
                        dp.payload = null;
                    }
                    dp.target = null;
                    extra = null;
                }
                // The token is reset, so `getToken` returns 0 after finishing.
                size = 0;
                return true;
            default:
                TaskScheduler.getInstance().remove(0);
                TaskScheduler.getInstance().remove(0);
                // Clearing the child's `target` also stops a late worker result. Kind 4 in
                // `onThreadResult` skips a null target.
                TaskHandler handler = (TaskHandler) extra;
                if (handler != null) {
                    if (handler.extra != null) {
                        TaskManager.getInstance().remove2((FutureTask<?>) handler.extra);
                        handler.extra = null;
                    }
                    handler.target = null;
                    extra = null;
                }
                size = 0;
                return true;
        }
    }

    @Override
    public boolean handleEvent(Object data, int code, int arg1, int arg2) {
        // Every kind returns false.
        switch (kind) {
            default:
                return false;
            case 0:
                return false;
        }
    }

    @Override
    public void onColorSelected(int color) {
        AdvancedResponseCallbacks acb = (AdvancedResponseCallbacks) extra;
        // `Integer.toHexString` prints unpadded lowercase hex: 0xFF00FF00 gives "ff00ff00", while
        // 0x0000FF gives only "ff".
        String color2 = BarcodeFormats.concat("#", Integer.toHexString(color));
        ColorTag colorTab = (ColorTag) target;
        colorTab.color = (color2);
        // Removing and re-adding at the same index keeps the tag at position `size`. Then the
        // whole list is pushed to the adapter so it redraws.
        acb.activity.items.remove(size);
        acb.activity.items
            .add(size, colorTab);
        acb.activity.adapter.setItems(acb.activity.items);
    }

    /**
     * Appends {@code length} chars to the pending buffer and applies every complete
     * "\n\r\n\r"-terminated value, numbered on from the command counter. Returns true
     * when the buffer is fully consumed and at least 156 values have been read.
     */
    public boolean parseChunk(AppConfig config, char[] chunk, int offset, int length) {
        // Parser state lives in the fields: `size` is the count of buffered chars, `extra` the
        // char[] buffer and `target` an int[] whose slot 0 is the number of the next command.
        int count = size;
        char[] buffer = (char[]) extra;
        // Grows to one more than needed so the trailing 0 written after the data always fits. With
        // a buffer of 8, 5 chars held and 6 arriving, 11 >= 8 and the new length is 12.
        if (count + length >= buffer.length) {
            buffer = Arrays.copyOf(buffer, count + length + 1);
            extra = buffer;
        }

        AppHelper.memCpy(buffer, count, chunk, offset, length);
        size += length;

        // At most 157 values are split per call. If more delimiters follow, the extra values stay
        // in the buffer for a later call.
        CharSegment[] segments = new CharSegment[157];
        char[] delimiter = "\n\r\n\r".toCharArray();
        int[] state = (int[]) target;
        int consumed = 0;

        // With fewer than four buffered chars no delimiter can be present, so consumed stays 0 and
        // the data waits for more input.
        if (size >= 4) {
            // Stops at size-3 so the four-char compare never reads past the buffered data. With
            // size 10, idx goes up to 6 and the last compare covers positions 6 to 9.
            int limit = size - 3;
            int idx = 0;
            count = 0;
            int start = 0;

            // Scanning restarts from index 0 on every call, and `count` is reused here as the
            // number of values found.
            while (idx < limit && count < segments.length) {
                int r1 = AppHelper.memCmp(buffer, idx, delimiter, 0, 4);
                if (r1 == 0) {
                    if (segments[count] == null) {
                        segments[count] = new CharSegment(0);
                        segments[count].length = 0;
                    }
                    // Two adjacent delimiters give length 0 with null chars. `formatValue` checks
                    // the length before reading chars, so such a value acts as a read.
                    int len = idx - start;
                    if (len > 0) {
                        char[] dup = new char[len];
                        AppHelper.memCpy(dup, 0, buffer, start, len);
                        segments[count].chars = dup;
                    } else {
                        len = 0;
                    }
                    segments[count].length = len;
                    // Both the scan position and the start of the next value jump past the
                    // delimiter.
                    start = idx += 4;
                    ++count;
                } else {
                    ++idx;
                }
            }

            for (int i = 0; i < count; ++i) {
                // Commands are numbered on from the stored counter, so the values in chunk two
                // continue where chunk one stopped. Offset 0 makes every numeric value the first
                // char's low byte.
                formatValue(config, segments[i], state[0] + i, 0, null);
            }

            state[0] += count;
            // Everything after the last complete delimiter is a partial value and is kept.
            consumed = start;
        }

        // Success is reported only when nothing is left over. A partial tail returns false even if
        // 156 values have already been applied.
        if (consumed == size) {
            size = 0;
            buffer[0] = 0;
            // True once commands 0 to 155 have all been applied, since the counter then equals
            // 156.
            return state[0] >= 156;
        }

        // Moves the leftover to the front. With size 20 and 14 consumed, 6 chars move to index 0
        // and `buffer[6]` is set to 0, which always fits because the buffer is longer than `size`.
        int remaining = size - consumed;
        AppHelper.memCpy(buffer, 0, buffer, consumed, remaining);
        size = remaining;
        buffer[size] = 0;
        return false;
    }

    public void applyImageTint() {
        ImageView view = (ImageView) target;
        Drawable drawable = view.getDrawable();
        if (drawable != null) {
            // appcompat's fixDrawable is package-private and mends only API 21-23 drawables
        }
        if (drawable != null) {
            // `extra` must hold a TintInfo for this instance. When a flag is unset, null is
            // passed, which clears that part of the drawable's tint.
            TintInfo tint = (TintInfo) extra;
            if (tint != null) {
                drawable.setTintList(tint.mHasTintList ? tint.mTintList : null);
                drawable.setTintMode(tint.mHasTintMode ? tint.mTintMode : null);
            }
        }
    }

    @Override
    public void onModelResult(int what, boolean success, int code, Object result, String message) {
        switch (kind) {
            case 0:
                // Kind 0 tears down the same way whether the command succeeded or not, then
                // removes its scheduler entry by the token in `size`.
                ActionDispatcher dp = (ActionDispatcher) extra;
                if (dp != null) {
                    if (dp.payload != null) {
                        TaskManager.getInstance().remove2((FutureTask<?>) dp.payload);
                        dp.payload = null;
                    }
                    dp.target = null;
                    extra = null;
                }
                TaskScheduler.getInstance().remove(size);
                return;
            default:
                // `what` 1 is the code the kind-4 child forwards. On success the child and its
                // future are released before the result is posted to the scheduler.
                if (what == 1 && success) {
                    TaskHandler handler = (TaskHandler) extra;
                    if (handler != null) {
                        if (handler.extra != null) {
                            TaskManager.getInstance().remove2((FutureTask<?>) handler.extra);
                            handler.extra = null;
                        }
                        handler.target = null;
                        extra = null;
                    }
                    // A null result is not posted. Other `what` values are ignored entirely.
                    if (result != null) {
                        TaskScheduler.getInstance().sendMessage(result, 550, 1, 0);
                    }
                } else if (what == 1 && !success) {
                    String errTips =
                        TaskScheduler.getInstance().context.getResources()
                            .getString(StringResources.tips_print_fail);

                    AppHelper.showTipText(Strings.tips_title, 2, 0,
                        errTips);
                }
                return;
        }
    }

    @Override
    public void onThreadResult(Object source, boolean success, int code, Object result) {
        switch (kind) {
            case 4:
                // Each branch forwards with `what` = this handler's `size`, so the creator picks
                // the code. The kind-4 child made in `start` has size 1, and a kind-11 handler
                // forwards its item count.
                TaskHandler pl = (TaskHandler) target;
                if (pl != null) {
                    pl.onModelResult(size, success, code, result, null);
                }
                return;
            case 5:
                AddEditProductsActivity lh = (AddEditProductsActivity) target;
                // A null target drops the result, which is how cleared handlers ignore late
                // results.
                if (lh != null) {
                    lh.onModelResult(size, success, code, result, null);
                }
                return;
            case 7:
                LoginTask llp = (LoginTask) target;
                if (llp != null) {
                    llp.onModelResult(size, success, code, result, null);
                }
                return;
            default:
                ModelResultListener lsb = (ModelResultListener) target;
                if (lsb != null) {
                    lsb.onModelResult(size, success, code, result, null);
                }
                return;
        }
    }

    public void loadStyledAttributes(AttributeSet attributeset, int defStyleAttr) {
        ImageView view = (ImageView) target;
        // `host.secondary` is the TypedArray read throughout. It is used only inside the try below
        // so `recycle` in finally always runs, even if a setter throws.
        ComponentHost host =
            ComponentHost
                .obtainWithDefStyle(
                    view.getContext(),
                    attributeset,
                    Styleable.AppCompatImageView,
                    defStyleAttr);

        // Records the attribute data on the view before any value is read from it.
        ViewCompatHelper.saveAttributeData(
            view,
            view.getContext(),
            Styleable.AppCompatImageView,
            attributeset,
            (TypedArray) host.secondary,
            defStyleAttr);
        try {
            Drawable drawable = view.getDrawable();
            // `srcCompat` is consulted only when the view has no drawable yet. The default -1
            // marks a missing attribute.
            if (drawable == null) {
                int resourceId = ((TypedArray) host.secondary).getResourceId(
                    Styleable.AppCompatImageView_srcCompat, -1);
                if (resourceId != -1) {
                    drawable =
                        AppCompatResources.getDrawable(
                            view.getContext(), resourceId);
                    if (drawable != null) {
                        view.setImageDrawable(drawable);
                    }
                }
            }

            if (drawable != null) {
                // appcompat's fixDrawable is package-private and mends only API 21-23 drawables
            }

            // Tint and tint mode are each applied only if the attribute is present, so a view
            // without them keeps any tint set before.
            if (((TypedArray) host.secondary).hasValue(
                Styleable.AppCompatImageView_tint)) {
                ImageViewCompat.setImageTintList(
                    view,
                    host.getColorStateList(
                        Styleable.AppCompatImageView_tint));
            }

            if (((TypedArray) host.secondary).hasValue(
                Styleable.AppCompatImageView_tintMode)) {
                // An unknown mode value parses to the null default passed here.
                ImageViewCompat.setImageTintMode(
                    view,
                    DrawableUtils.parseTintMode(
                        ((TypedArray) host.secondary).getInt(
                            Styleable.AppCompatImageView_tintMode, -1),
                        null));
            }
        } finally {
            host.recycle();
        }
    }

    /**
     * Kind 6 is a flat key/value array: pair n sits at slots 2n and 2n+1, so i pairs need 2i
     * slots. `size` counts the pairs.
     */
    public TaskHandler(int i) {
        kind = (6);
        target = (Object) new Object[2 * i];
        size = (0);
    }

    public TaskHandler(int itemCount, ModelResultListener modelResultListener) {
        kind = (11);
        // The item count becomes the `what` code that `onThreadResult` passes to the listener.
        size = (itemCount);
        target = modelResultListener;
    }

    public TaskHandler(UserPasswordLoadListener ups, int i, LoginDialog sgd) {
        kind = (9);
        extra = (Object) ups;
        // `i` is the adapter row that `onConfirm` replaces.
        size = (i);
        target = (Object) sgd;
    }

    public TaskHandler(ImageView im) {
        kind = (1);
        size = (0);
        target = (Object) im;
    }

    public TaskHandler(AdvancedResponseCallbacks ls, ColorTag colorTab, int index) {
        kind = (8);
        extra = (Object) ls;
        target = colorTab;
        // `index` is the list position that `onColorSelected` replaces.
        size = (index);
    }

    public TaskHandler(CalendarDay from, CalendarDay to, Chronology chrono) {
        kind = (3);
        extra = (Object) chrono;
        DateField field = CalendarUtils.of(1, (chrono)).dayField;
        // `extra` and `target` must be set before `indexOf` runs, because it reads both.
        target = CalendarDay.b(from.m.g(1L, field));
        int i = indexOf(to);
        // One more than the index of the last week, so both end weeks are counted. Index 4 gives 5
        // items.
        size = (i + 1);
    }

    public void putEntry(Object key, Object value) {
        // Grows only when the next pair does not fit. With a length of 4 and 2 pairs held, 6 > 4,
        // so `growCapacity` gets the old length 4 and the needed 6.
        if ((2 * (size + 1)) > ((Object[]) target).length) {
            target = Arrays.copyOf((Object[]) target, DateFormatter.growCapacity((
                        (Object[]) target).length, 2 * (size + 1)));
        }

        // Runs before either slot is written, so whatever it checks is checked before the pair
        // lands in the array.
        BaseBarcodeWriter.checkNotNullEntry(key, value);
        ((Object[]) target)[2 * size] = key;
        ((Object[]) target)[2 * size + 1] = value;
        size = (size + 1);
    }

    public void putAllEntries(Collection associate) {
        if (associate != null) {
            // Sizes the array once for all incoming pairs so the `putEntry` calls below do not
            // grow it again.
            int required = (associate.size() + this.size) * 2;

            if (required > ((Object[]) target).length) {
                target = Arrays.copyOf((Object[]) target, DateFormatter.growCapacity((
                            (Object[]) target).length, required));
            }
        }
        // Each element is cast to Map.Entry, so a collection holding anything else fails with a
        // ClassCastException.
        for (Map.Entry entry : (Collection<Map.Entry>) associate) {
            putEntry(entry.getKey(), entry.getValue());
        }
    }

    public void setImageResource(int resId) {
        ImageView view = (ImageView) target;
        // A resource id of 0 clears the image instead of loading a drawable.
        if (resId != 0) {
            Drawable d =
                AppCompatResources.getDrawable(view.getContext(), resId);
            if (d != null) {
                // appcompat's fixDrawable is package-private and mends only API 21-23 drawables
            }
            view.setImageDrawable(d);
        } else {
            view.setImageDrawable(null);
        }
        // Re-applies the TintInfo in `extra` so the new drawable gets the same tint as the old
        // one.
        applyImageTint();

    }

    public int checkPackageFile() {
        File f = new File(StorageUtils.getStorageRoot() + "/examplecorp/examplecorp.zip");
        // Return codes: 2 when the file is missing, 1 when the startup task was submitted, and 0
        // when submission returned null.
        if (!f.exists()) {
            return 2;
        }
        StartupTask vs = new StartupTask(0);
        // This handler is the task's listener, and the future is kept in `extra` for `cancelTask`.
        extra = TaskManager.getInstance().execute(vs, this);
        return extra != null ? 1 : 0;
    }

    public ResponseResult createResult() {
        ErrorHolder ex = (ErrorHolder) extra;
        if (ex != null) {
            // A stored error is thrown before any result is built.
            throw ex.toException();
        } else {
            ResponseResult result =
                ResponseResult.create(size, ((Object[]) target), this);
            ex = (ErrorHolder) extra;
            if (ex != null) {
                throw ex.toException();
            } else {
                return result;
            }
        }
    }

    public void cancelTask() {
        // Removes the stored future through TaskManager and forgets it, then drops `target` so
        // results that arrive afterwards find no receiver.
        if ((FutureTask<?>) extra != null) {
            TaskManager.getInstance().remove2((FutureTask<?>) extra);
            extra = null;
        }

        target = null;
    }

}
