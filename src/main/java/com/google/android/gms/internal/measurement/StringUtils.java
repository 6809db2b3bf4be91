package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.app.AlertDialog;

import app.dialog3.MessageCallback;

/**
 * Text, number, dialog and ring helpers of the settings and order screens; most are AppHelper's under
 * longer names.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static int parseIntOrDefault(String text, int defValue) {
        return AppHelper.parseInt(text, defValue);
    }

    /**
     * True when the name carries a processed-order mark, which convertName(2, name) removes.
     */
    public static boolean needsConvert(String name) {
        return AppHelper.isProcessedOrder(name);
    }

    public static String convertName(int start, String name) {
        return AppHelper.substring(start, name);
    }

    /**
     * One '-' part of an order file's name; index 2 is the kind, e.g. "html".
     */
    public static String getFileExt(int index, String path) {
        return AppHelper.getOrderFileInfo(index, path);
    }

    public static int copy(char[] dst, int dstOffset, char[] src, int srcOffset, int length) {
        return AppHelper.memCpy(dst, dstOffset, src, srcOffset, length);
    }

    public static int compare(char[] a, int aOffset, char[] b, int bOffset, int length) {
        return AppHelper.memCmp(a, aOffset, b, bOffset, length);
    }

    public static int clear(char[] chars, int length) {
        return AppHelper.clear(chars, length);
    }

    public static ColorStateList toColorStateList(int color) {
        return AppHelper.checkedColors(color);
    }

    public static void adjustDialog(AlertDialog dialog) {
        AppHelper.setDialogWidth(dialog);
    }

    /**
     * True on the maker's devices, where an update installs without asking the user.
     */
    public static boolean canInstallDirectly() {
        return AppHelper.isEvsavexDevice();
    }

    public static void startRing(int owner, int type, int repeat, String path) {
        AppHelper.playRing(owner, type, repeat, path);
    }

    public static void cancelRing(int owner) {
        AppHelper.stopRing(owner);
    }

    /**
     * Asks for two numbers such as a time "12:30"; OK reports them as "first:second".
     */
    public static void showNumberPairDialog(Context context, int color, int titleRes, int first, int second, MessageCallback callback) {
        AppHelper.showTimeDialog(context, color, titleRes, first, second, callback);
    }
}
