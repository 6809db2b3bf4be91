package com.google.android.gms.internal.measurement;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.evsavex.lib.utils.InputMethodUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App helpers for the device: version, device id (IMEI), the logged-in user, storage permissions
 * and installed packages, plus the JSON encoders of the status messages. As a base class it is a
 * callback with two hooks, J and K, that do nothing unless overridden.
 */
public class DeviceInfo {

    /**
     * Version name of the app, set by the application at start.
     */
    public static String versionName;

    /**
     * Device IMEI once one was read or entered and accepted.
     */
    public static String imei;

    /**
     * User name of the current login, null when logged out.
     */
    public static String userName;

    /**
     * True once the user granted read/write access to the storage folders.
     */
    public static boolean storageGranted;

    /**
     * Package name of the app, set by init().
     */
    public static String packageName;

    /**
     * Application context kept by init() for the device queries.
     */
    public static Context context;

    public void J() {
    }

    public void K() {
    }

    /**
     * Keeps the application context and package name for the later device queries, then makes
     * the app's storage folder. True once storage may be used and the folder is there.
     */
    public static boolean init(Context ctx) {
        context = ctx.getApplicationContext();
        packageName = context.getPackageName();
        if (!canReadStorage(ctx) || !canWriteStorage(ctx)) {
            return false;
        }
        File root = new File(StorageUtils.getStoragePath("evsavex"));
        StorageUtils.makeDirs(root);
        return root.isDirectory();
    }

    /**
     * True when the storage folders can be read. From Android 11 the app writes in its own
     * external folder, which needs no permission.
     */
    public static boolean canReadStorage(Context ctx) {
        if (Build.VERSION.SDK_INT >= 30) {
            return true;
        }
        return ctx.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the storage folders can be written; as canReadStorage() for writing.
     */
    public static boolean canWriteStorage(Context ctx) {
        if (Build.VERSION.SDK_INT >= 30) {
            return true;
        }
        return ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Lets go of views the input method still holds for ctx (before Android 9 they leak).
     */
    public static void fixInputMethodLeak(Context ctx) {
        InputMethodUtils.fixInputMethodManagerLeak(ctx);
    }

    /**
     * The version name, "" before the application set it.
     */
    public static String getVersionName() {
        return versionName == null ? "" : versionName;
    }

    /**
     * The numeric part of the version name, e.g. "v3.1.2" gives "3.1.2".
     */
    public static String getVersionNumber() {
        return stripVersionPrefix(getVersionName());
    }

    /**
     * Drops everything before the first digit: "v3.0.0.0" gives "3.0.0.0".
     */
    public static String stripVersionPrefix(String version) {
        int i = 0;
        while (i < version.length() && !Character.isDigit(version.charAt(i))) {
            i++;
        }
        return version.substring(i);
    }

    /**
     * The device number: the IMEI when the phone state may be read, otherwise the Android id.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        if (context == null) {
            return "";
        }
        String id = null;
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // From Android 10 only privileged apps get the IMEI; others get a SecurityException.
                if (manager != null) {
                    id = Build.VERSION.SDK_INT >= 26 ? manager.getImei() : manager.getDeviceId();
                }
            } catch (SecurityException ex) {
                id = null;
            }
        }
        if (id == null || id.length() == 0) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /**
     * The text sent back for a failed task: the exception and, when there is one, its cause.
     */
    public static String getErrorText(Exception ex) {
        Throwable cause = ex.getCause();
        if (cause != null && cause.getMessage() != null) {
            return ex + ": " + cause.getMessage();
        }
        return ex.toString();
    }

    /**
     * The keyguard service, which tells whether the screen is locked.
     */
    public static KeyguardManager getKeyguardManager(Activity activity) {
        return (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
    }

    /**
     * True when packageName is installed.
     */
    public static boolean isPackageInstalled(Context ctx, String packageName) {
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /**
     * The ping message with the notice settings the server shows.
     */
    public static String pingJson(String header, String notice, String mixing, String rollingLink) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", "ping");
        json.put("header", header);
        json.put("notice", notice);
        json.put("mixing", mixing);
        json.put("rollingLink", rollingLink);
        return json.toString();
    }

    /**
     * The reply that one setting was written.
     */
    public static String settingReplyJson(String timestamp, int type, String value, String extra) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("timestamp", timestamp);
        json.put("type", type);
        json.put("value", value);
        json.put("extra", extra);
        return json.toString();
    }

    /**
     * Parses text as a JSON array when it starts with '[', else as a JSON object.
     */
    public static Object parseJson(String text) throws JSONException {
        String trimmed = text.trim();
        if (trimmed.startsWith("[")) {
            return new JSONArray(trimmed);
        }
        return new JSONObject(trimmed);
    }
}
