package com.google.android.gms.internal.measurement;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import app.module.ModuleLoader;
import log.LogManager;

/**
 * App helpers for logging, pending intents, receiver registration and a few device queries.
 */
public class LogUtils {

    /** The module loader the main process sets at start. */
    public static ModuleLoader moduleLoader;

    /**
     * Writes one line to the app log.
     */
    public static void log(String message) {
        LogManager.write(message);
    }

    /**
     * Writes the stack trace to the app log; with shortStack, frames outside the app are cut.
     */
    public static void logException(Exception e, boolean shortStack) {
        LogManager.logException(e, shortStack);
    }

    /**
     * Logs a message followed by the exception's stack.
     */
    public static void log(String message, Exception e) {
        LogManager.write(message);
        LogManager.logException(e, false);
    }

    /**
     * A broadcast PendingIntent for intent under requestCode, updating any earlier one.
     */
    public static PendingIntent broadcastPendingIntent(Context context, Intent intent, int requestCode) {
        // Android 12 and above require the mutability to be stated.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    /**
     * Registers receiver for filter. From Android 13 a receiver must say whether other apps may
     * reach it; system broadcasts still arrive with NOT_EXPORTED.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Battery level in percent, or -1 when unknown.
     */
    public static int getBatteryLevel(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (manager == null) {
            return -1;
        }
        return manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * The launch intent of packageName, or null when it is not installed.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }
}
