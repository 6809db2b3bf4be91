package com.google.android.gms.internal.measurement;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.evsavex.lib.utils.FileBaseUtils;
import com.evsavex.lib.view.WindowRelativeLayout;

import app.dialog.TaskScheduler;
import app.fragment.OverlayController;
import app.print.data.BaseInfo;
import widgetutil.ViewDecorHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;


/**
 * App helpers for files and storage paths, text encoding of order numbers and the network state.
 * As a base class it controls the system bars of one window (app.ui.window.WindowUiController);
 * the hooks do nothing here.
 */
public class StorageUtils {

    /**
     * Storage root every relative path resolves under, set once by TaskScheduler.init.
     */
    public static String storageRoot;

    /**
     * Last known state of the order server link and of the SMS link.
     */
    public static boolean networkReady, smsReady;

    /**
     * Hides the navigation bar.
     */
    public void hideNavigationBar() {
    }

    /**
     * Dark (true) or light navigation bar icons.
     */
    public void setLightNavigationBar(boolean isLight) {
    }

    /**
     * Dark (true) or light status bar icons.
     */
    public void setLightStatusBar(boolean isLight) {
    }

    /**
     * Bars hidden by hideNavigationBar come back on a swipe and hide again.
     */
    public void setImmersiveSticky() {
    }

    /**
     * The storage root: the path TaskScheduler chose, else the external storage directory.
     */
    public static String getStorageRoot() {
        if (storageRoot != null && storageRoot.length() > 0) {
            return storageRoot;
        }
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * The full path of a folder or file under the storage root, e.g. "evsavex/template" gives
     * "<root>/evsavex/template".
     */
    public static String getStoragePath(String path) {
        return getStorageRoot() + File.separator + path;
    }

    /**
     * Creates dir and its missing parents.
     */
    public static void makeDirs(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * At most maxLength bytes of file from offset; null when the file is missing.
     */
    public static byte[] readFileBytes(File file, long offset, long maxLength) throws IOException {
        return FileBaseUtils.readFileByte(file, offset, maxLength);
    }

    /**
     * The first maxLength bytes of file as text, one char per byte; null when the file is missing.
     */
    public static String readFileString(File file, int maxLength) throws IOException {
        return FileBaseUtils.readFileString(file, 0, maxLength);
    }

    /**
     * Replaces file with text in UTF-8, creating the folders first. Errors are only printed.
     */
    public static void writeFileString(File file, String text) {
        makeDirs(file.getParentFile());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes data to path, replacing the file when truncate is set, else appending. Null data
     * writes nothing.
     */
    public static void writeFileBytes(String path, byte[] data, boolean truncate) {
        if (data == null) {
            return;
        }
        File file = new File(path);
        makeDirs(file.getParentFile());
        try (FileOutputStream out = new FileOutputStream(file, !truncate)) {
            out.write(data);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the file at from over to; nothing happens when from is missing.
     */
    public static void copyFile(String from, String to) {
        FileBaseUtils.copyFile(from, to);
    }

    /**
     * Reads the stream to its end as text and closes it.
     */
    public static String readStreamString(InputStream in) throws IOException {
        return FileBaseUtils.getFileString(in);
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readStreamBytes(InputStream in) throws IOException {
        return FileBaseUtils.getFileStringBytes(in);
    }

    /**
     * A file path for a picked document. A file uri gives its path; other content is copied into
     * the app's cache folder under its display name, so the extension is kept.
     */
    public static String getUriFilePath(Context context, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        File target = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
        return target.getPath();
    }

    /**
     * True when the device has a network that reaches the internet.
     */
    public static boolean isNetworkAvailable() {
        Context context = DeviceInfo.context;
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * True for a divider line: one of "-=*_.|~#" repeated, spaces allowed between, e.g. "-----"
     * or "| | |".
     */
    public static boolean isDividerLine(String text) {
        if (text == null || text.length() < 2 || "-=*_.|~#".indexOf(text.charAt(0)) < 0) {
            return false;
        }
        char mark = text.charAt(0);
        for (int i = 1; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch != mark && ch != ' ') {
                return false;
            }
        }
        return true;
    }

    /**
     * Null-safe trim.
     */
    public static String safeTrim(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * URL-encodes a request parameter value in UTF-8.
     */
    public static String urlEncode(String value) {
        return urlEncode(value, true);
    }

    /**
     * Encodes text in UTF-8 URL form: for a request parameter when forUrl is set, else as the key
     * part of a file name, where '-' separates the parts and so is encoded too. Null gives "".
     */
    public static String urlEncode(String text, boolean forUrl) {
        if (text == null) {
            return "";
        }
        try {
            String encoded = URLEncoder.encode(text, "UTF-8");
            return forUrl ? encoded : encoded.replace("-", "%2D").replace("*", "%2A");
        } catch (UnsupportedEncodingException ex) {
            return text;
        }
    }

    /**
     * Reverses urlEncode for the key part of a file name; text that is not encoded comes back as it is.
     */
    public static String urlDecode(String key) {
        if (key == null) {
            return "";
        }
        try {
            return URLDecoder.decode(key, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException ex) {
            return key;
        }
    }

    /**
     * The order key held in one part of fileName; an empty part gives the file name itself.
     */
    public static String decodeOrderKey(String part, String fileName) {
        return TextUtils.isEmpty(part) ? fileName : urlDecode(part);
    }

    /**
     * Opens an activity dialog as a child of task parentId; params reach it as the "params" extra.
     * Returns the dialog's id, which comes back with its result.
     */
    public static int startActivityDialog(Class activity, BaseInfo params, int parentId) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("params", params);
        return TaskScheduler.getInstance().startActivityWithId(parentId, intent, activity);
    }

    /**
     * Height in px (held in height) of text laid out at textSize px across the 384-px receipt width;
     * header and footer texts take it as their spacing.
     */
    public static TextHeight measureTextHeight(int textSize, String text) {
        android.text.TextPaint paint = new android.text.TextPaint();
        paint.setTextSize(textSize);
        android.text.StaticLayout layout = new android.text.StaticLayout(text == null ? "" : text, paint, 384,
                android.text.Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        return new TextHeight(layout.getHeight());
    }

    /** A measured text height in px. */
    public static final class TextHeight {
        public final int height;

        public TextHeight(int height) {
            this.height = height;
        }
    }

    /**
     * Line-break format of order text, keyed by sep (the configured separator, "%%" by default, or
     * a template's line delimiter). Bit 0 of mode drops the text's own line breaks ("\r\n", "\n",
     * "\r"), so that only separators end lines; otherwise each becomes '\r'. With sepBreaks each
     * separator becomes '\r', else it stays as written. A sep of one char below '\n' counts as
     * none. Returns null for null text.
     */
    public static char[] formatLineBreaks(char[] text, char[] sep, int mode, boolean sepBreaks) {
        if (text == null) {
            return null;
        }
        int sepLen = sep == null || (sep.length == 1 && sep[0] < '\n') ? 0 : sep.length;
        StringBuilder out = new StringBuilder(text.length);
        for (int i = 0; i < text.length; i++) {
            char ch = text[i];
            if (sepBreaks && sepLen > 0 && i + sepLen <= text.length && AppHelper.memCmp(text, i, sep, 0, sepLen) == 0) {
                out.append('\r');
                i += sepLen - 1;
            } else if (ch == '\r' || ch == '\n') {
                // "\r\n" is one break.
                if (ch == '\r' && i + 1 < text.length && text[i + 1] == '\n') {
                    i++;
                }
                if ((mode & 1) == 0) {
                    out.append('\r');
                }
            } else {
                out.append(ch);
            }
        }
        char[] result = new char[out.length()];
        out.getChars(0, result.length, result, 0);
        return result;
    }

    /**
     * Shows an overlay dialog over other apps as a child of task parentId. Returns the dialog's
     * id, or 0 when it cannot be shown (no overlay permission, or prepare refused), so the caller
     * falls back to the activity dialog. enableHide lets Back hide it.
     */
    public static int showOverlayDialog(OverlayController dialog, BaseInfo config, int parentId, boolean enableHide) {
        Context context = dialog.context;
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            return 0;
        }
        ViewDecorHelper helper = ViewDecorHelper.getInstance();
        if (helper.host == null) {
            helper.host = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            helper.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, type, 0, PixelFormat.TRANSLUCENT);
        }
        WindowRelativeLayout overlay = (WindowRelativeLayout) LayoutInflater.from(context).inflate(dialog.getType(), null);
        overlay.setEnableHide(enableHide);
        overlay.setParentHandlerId(parentId);
        overlay.setOnWindowTouchListener(dialog);
        dialog.overlay = overlay;
        dialog.config = config;
        dialog.code = TaskScheduler.getInstance().nextId();
        dialog.subCode = parentId;
        // prepare registers the dialog with its task and dismisses it when that fails.
        if (!dialog.prepare(overlay, config)) {
            return 0;
        }
        helper.windows.add(overlay);
        dialog.setOverlayVisible(true);
        return dialog.code;
    }
}
