package com.ixrozo.administrator.ordermealapp;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * MyApplication on the Robolectric host (robolectric.properties names it): the shared storage is
 * first made one of the external dirs, as on a device, because Robolectric starts with none and
 * Environment.isExternalStorageManager() reads the first.
 */
public class HostApplication extends MyApplication {

    @Override
    public void onCreate() {
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        super.onCreate();
    }
}
