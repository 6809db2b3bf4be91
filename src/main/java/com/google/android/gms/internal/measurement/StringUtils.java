package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.app.AlertDialog;

import app.dialog3.MessageCallback;

/**
 * Text, number, dialog and ring helpers of the settings and order screens; most are l4_2's under
 * longer names.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static int parseIntOrDefault(String text, int defValue) {
        return l4_2.e0(text, defValue);
    }

    /**
     * True when the name carries a processed-order mark, which convertName(2, name) removes.
     */
    public static boolean needsConvert(String name) {
        return l4_2.N(name);
    }

    public static String convertName(int start, String name) {
        return l4_2.B0(start, name);
    }

    /**
     * One '-' part of an order file's name; index 2 is the kind, e.g. "html".
     */
    public static String getFileExt(int index, String path) {
        return l4_2.A(index, path);
    }

    public static int copy(char[] dst, int dstOffset, char[] src, int srcOffset, int length) {
        return l4_2.Q(dst, dstOffset, src, srcOffset, length);
    }

    public static int compare(char[] a, int aOffset, char[] b, int bOffset, int length) {
        return l4_2.P(a, aOffset, b, bOffset, length);
    }

    public static int clear(char[] chars, int length) {
        return l4_2.S(chars, length);
    }

    public static ColorStateList toColorStateList(int color) {
        return l4_2.q(color);
    }

    public static void adjustDialog(AlertDialog dialog) {
        l4_2.n0(dialog);
    }

    /**
     * True on the maker's devices, where an update installs without asking the user.
     */
    public static boolean canInstallDirectly() {
        return l4_2.L();
    }

    public static void startRing(int owner, int type, int repeat, String path) {
        l4_2.g0(owner, type, repeat, path);
    }

    public static void cancelRing(int owner) {
        l4_2.w0(owner);
    }

    /**
     * Asks for two numbers such as a time "12:30"; OK reports them as "first:second".
     */
    public static void showNumberPairDialog(Context context, int color, int titleRes, int first, int second, MessageCallback callback) {
        l4_2.t0(context, color, titleRes, first, second, callback);
    }
}
