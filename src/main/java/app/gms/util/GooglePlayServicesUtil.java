/*
 * Decides once per process whether the Google Play services package is present with an accepted
 * signature, and caches the answer in static fields. Non-user builds report true regardless of
 * that answer.
 */
package app.gms.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import app.cache3.CacheHolder;

import com.google.android.gms.common.GoogleSignatureVerifier;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GooglePlayServicesUtil
{
  public static final int DEFAULT_CODE;
  public static final AtomicBoolean checkPending;
  public static final AtomicBoolean checkHandled;
  public static boolean genuineInstalled;
  public static boolean checked;
  
  static
  {
    DEFAULT_CODE = 0;
    checkPending = new AtomicBoolean();
    checkHandled = new AtomicBoolean();
  }
  
  public static boolean isGmsInstalled(Context paramContext)
  {
    // The check runs at most once because the finally block sets checked even when the lookup
    // throws; later calls reuse genuineInstalled.
    if (!checked) {
      try
      {
        PackageInfo localPackageInfo = CacheHolder.getCache(paramContext).getPackageInfo(64, "com.google.android.gms");
        GoogleSignatureVerifier.getInstance(paramContext);
        // The package counts as genuine only when package info exists, the first verifier call
        // returns false and the second returns true.
        if ((localPackageInfo == null) || (GoogleSignatureVerifier.zza(localPackageInfo, false)) || (!GoogleSignatureVerifier.zza(localPackageInfo, true)))
        {
          genuineInstalled = false;
        }
        else
        {
          genuineInstalled = true;
          return true;
        }
      }
      catch (PackageManager.NameNotFoundException localNameNotFoundException)
      {
        Log.w("GooglePlayServicesUtil", "Cannot find Google Play services package name.", localNameNotFoundException);
      }
      finally
      {
        checked = true;
      }
    }
    // Example: on a userdebug build with the package missing, the exception is logged,
    // genuineInstalled stays false, and this still returns true.
    return (genuineInstalled) || (!"user".equals(Build.TYPE));
  }
}
