/*
 * Thin static wrappers around platform calls. They create and look up two notification channels by
 * fixed ids, enable unbuffered-I/O detection on a StrictMode builder, set a configuration's color
 * mode and start a foreground service.
 */
package app.gms.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.StrictMode;

public abstract class NotificationChannels
{
  public static NotificationChannel createAvailabilityChannel(String paramString)
  {
    // Created with importance 4, above the fallback channel's 3. The channel only takes effect
    // once it is registered through a NotificationManager.
    return new NotificationChannel("com.google.android.gms.availability", paramString, 4);
  }
  
  public static NotificationChannel createFallbackChannel(String paramString)
  {
    return new NotificationChannel("fcm_fallback_notification_channel", paramString, 3);
  }
  
  public static void enableUnbufferedIo(StrictMode.ThreadPolicy.Builder paramBuilder)
  {
    paramBuilder.detectUnbufferedIo();
  }
  
  public static NotificationChannel getAvailabilityChannel(NotificationManager paramNotificationManager)
  {
    // Returns null when no channel with this id has been registered, so callers must create it
    // first.
    return paramNotificationManager.getNotificationChannel("com.google.android.gms.availability");
  }
  
  public static NotificationChannel getFallbackChannel(NotificationManager paramNotificationManager)
  {
    return paramNotificationManager.getNotificationChannel("fcm_fallback_notification_channel");
  }
  
  public static void setColorMode(Configuration paramConfiguration, int paramInt)
  {
    // Writes the field in place, so the caller's own Configuration object is changed.
    paramConfiguration.colorMode = paramInt;
  }
  
  public static void startForegroundService(Context paramContext, Intent paramIntent)
  {
    paramContext.startForegroundService(paramIntent);
  }
}
