package app.measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ext.SdkExtensions;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.BundleReceiver;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Helpers of the measurement runtime: names, permissions, bundles and the random id.
 */
public final class BundleUtils extends InitializableComponent {
    public final AtomicLong randomId = new AtomicLong(0L);

    public BundleUtils(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /**
     * The runtime's startup draws the random id and sets the flag itself.
     */
    @Override
    public boolean onInitialize() {
        return true;
    }

    /**
     * Copies every entry of source into target; existing keys are kept unless overwrite is set.
     */
    public static void merge(Bundle source, Bundle target, boolean overwrite) {
        if (source == null || target == null) {
            return;
        }
        if (overwrite) {
            target.putAll(source);
            return;
        }
        Bundle merged = new Bundle(source);
        merged.putAll(target);
        target.putAll(merged);
    }

    public boolean hasPermission(String permission) {
        Context context = this.runtime.getContext();
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A valid name starts with a letter, holds only letters, digits and '_', is at most 40 long
     * and does not use a reserved prefix. Invalid names are logged with their kind.
     */
    public boolean isValidEventName(String kind, String name) {
        Logger logger = ((AppRuntime) this.runtime).logger;
        if (TextUtils.isEmpty(name)) {
            AppRuntime.checkInitialized(logger);
            logger.error.logWithArg(kind, "Name is required and can't be null. Type");
            return false;
        }
        boolean valid = name.length() <= 40 && Character.isLetter(name.charAt(0));
        for (int i = 0; valid && i < name.length(); i++) {
            char ch = name.charAt(i);
            valid = ch == '_' || Character.isLetterOrDigit(ch);
        }
        if (valid && (name.startsWith("firebase_") || name.startsWith("google_") || name.startsWith("ga_"))) {
            valid = false;
        }
        if (!valid) {
            AppRuntime.checkInitialized(logger);
            logger.error.logWithArgs(kind, "Name is invalid. Type, name", name);
        }
        return valid;
    }

    /**
     * Sends the value under "r"; a failure of the reply is only logged.
     */
    public void sendLong(BundleReceiver receiver, Long value) {
        Bundle bundle = new Bundle();
        bundle.putLong("r", value);
        try {
            receiver.receive(bundle);
        } catch (RemoteException exception) {
            Logger logger = ((AppRuntime) this.runtime).logger;
            AppRuntime.checkInitialized(logger);
            logger.warning.logWithArg(exception, "Error returning long value to wrapper");
        }
    }

    /**
     * The ad services extension level on API 30 and up, else 0. Level 1 or more means trigger
     * URIs can be fetched.
     */
    public long getTriggerApiLevel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return 0L;
        }
        return SdkExtensions.getExtensionVersion(1000000) >= 4 ? 1L : 0L;
    }

    /**
     * The Google Play services version in thousands (e.g. 242600 for 24.26.00), 0 when it is not
     * installed.
     */
    public int getVersion() {
        try {
            return this.runtime.getContext().getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode / 1000;
        } catch (PackageManager.NameNotFoundException exception) {
            return 0;
        }
    }

    /**
     * True when the package is in the comma separated list.
     */
    public boolean isPackageAllowed(String packageName, String allowList) {
        if (TextUtils.isEmpty(allowList) || TextUtils.isEmpty(packageName)) {
            return false;
        }
        for (String entry : allowList.split(",")) {
            if (packageName.equals(entry.trim())) {
                return true;
            }
        }
        return false;
    }

    public boolean matchesDebugApp(String appId, String debugApp) {
        return !TextUtils.isEmpty(appId) && appId.equals(debugApp);
    }

    public static boolean isReceiverEnabled(Context context) {
        try {
            ActivityInfo info = context.getPackageManager().getReceiverInfo(
                    new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementReceiver"), 0);
            return info != null && info.enabled;
        } catch (PackageManager.NameNotFoundException exception) {
            return false;
        }
    }

    public static boolean isServiceEnabled(Context context) {
        try {
            ServiceInfo info = context.getPackageManager().getServiceInfo(
                    new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"), 0);
            return info != null && info.enabled;
        } catch (PackageManager.NameNotFoundException exception) {
            return false;
        }
    }
}
