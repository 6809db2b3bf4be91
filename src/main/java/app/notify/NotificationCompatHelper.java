/*
 * Wraps Android notification, keyguard and binder calls behind static helpers with fixed channel
 * ids. The service channel id in createServiceChannel matches createServiceBuilder, and the timing
 * channel id matches setTimingChannelId, so each channel must be registered with the
 * NotificationManager before notifications built against it can post.
 */
package app.notify;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Service;

import java.time.format.DateTimeFormatter;

import android.os.Messenger;

public abstract class NotificationCompatHelper {

    /**
     * IMPORTANCE_NONE keeps this channel's notifications from showing or making sound.
     */
    public static NotificationChannel createServiceChannel() {
        return new NotificationChannel("GcAnyOrderService", "GcAnyOrderChannel", NotificationManager.IMPORTANCE_NONE);
    }

    public static NotificationChannel createTimingChannel(String name) {
        return new NotificationChannel("timing_foreground_id", name, NotificationManager.IMPORTANCE_LOW);
    }

    public static Notification.Builder createBuilder(Context context,String channel) {
        return new Notification.Builder(context, channel);
    }

    public static Notification.Builder createServiceBuilder(Service service) {
        return new Notification.Builder(service, "GcAnyOrderService");
    }

    public static void setGroupAlertAll(Notification.Builder builder) {
        // GROUP_ALERT_ALL lets both the group summary and its children sound or vibrate.
        builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
    }

    public static Notification.Builder clearShortcutId(Notification.Builder builder) {
        return builder.setShortcutId(null);
    }

    public static void dismissKeyguard(KeyguardManager keyguardManager, AppCompatActivity activity) {
        // A null callback means the outcome of the dismiss request is not reported back.
        keyguardManager.requestDismissKeyguard(activity, null);
    }

    public static DateTimeFormatter createDateTimeFormatter() {
        // Four-digit year, month and day, then 24-hour time with seconds.
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    }

    public static void setNoLockscreenOverride(NotificationChannel channel) {
        // VISIBILITY_SECRET hides this channel's notifications on a secure lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
    }

    public static IBinder extractBinder(Messenger binderHelper) {
        return binderHelper.getBinder();
    }

    public static Notification.Builder disableBadgeIcon(Notification.Builder builder) {
        return builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
    }

    public static void setTimingChannelId(Notification.Builder builder) {
        builder.setChannelId("timing_foreground_id");
    }

    public static Notification.Builder clearTimeout(Notification.Builder builder) {
        return builder.setTimeoutAfter(0);
    }

    public static Notification.Builder clearSettingsText(Notification.Builder builder) {
        return builder.setSettingsText(null);
    }

    public static void noOp() {
        // Intentionally empty
    }
}
