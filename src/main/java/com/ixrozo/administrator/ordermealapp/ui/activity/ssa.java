/*
 * Runs a splash screen that lets only one instance at a time show the logo, using the shared
 * BaseApplication.isSplashActivityOn flag. When BaseApplication.isMainActivityOn is already set,
 * it goes straight to navigateNext instead. The instance that claims the flag tints the logo view
 * from the "share_data" preferences and shows a "startup_logo" file from storage when one can be
 * read, otherwise the bundled logo. It then posts a UiTaskRunner one second later. Background work
 * goes through the TaskManager singleton: the futures from navigateNext and onStop are kept in
 * startupTask and pendingTask and handed to remove2 in onDestroy. On API levels above
 * UPSIDE_DOWN_CAKE the screen draws edge to edge and hides the navigation bar each time it regains
 * focus.
 */
package com.ixrozo.administrator.ordermealapp.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.SplashResultListener;

import app.print.task.AppTask;
import app.setting.listeners.CallbackDispatcher;
import app.crash.LayoutIds;
import app.crash.ViewIds;
import app.task4.StartupTask;
import app.task3.TaskManager;
import app.prefs.ThemeConstants;
import app.tasks2.UiTaskRunner;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;

import java.io.File;
import java.util.concurrent.FutureTask;

public class ssa extends AppCompatActivity {
    /**
     * Blank final constant, given 0 by the static block at the end of the class.
     */
    public static final int DEFAULT_STATE;
    /**
     * Future for the StartupTask(9) queued by navigateNext. onDestroy hands it to remove2 and
     * clears it.
     */
    public FutureTask startupTask;
    /**
     * Future for the StartupTask(10) queued on a stop while the main activity is not up. Only the
     * latest one is kept.
     */
    public FutureTask pendingTask;

    public final void navigateNext(boolean paramBoolean) {
        // paramBoolean passes unchanged to SplashResultListener. onCreate calls this with true
        // when the main activity is already up.
        startupTask = TaskManager.getInstance().execute(new StartupTask(9), new SplashResultListener(this, paramBoolean));
    }

    @Override
    public void finish() {
        // Guards super.finish so it runs once, even though onCreate, onStop and outside callers
        // may each call finish.
        if (!finishCalled) {
            finishCalled = true;
            super.finish();
        }
    }

    @Override
    public final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        // SDK_INT above UPSIDE_DOWN_CAKE means API 35 or newer, so older versions skip this setup.
        // Passing false to setAppearanceLightStatusBars asks for light status-bar icons.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            EdgeToEdge.enable(this);
            Window window = getWindow();
            window.getDecorView();
            WindowInsetsControllerCompat controller;
            controller = new WindowInsetsControllerCompat(window, window.getDecorView());
            controller.setAppearanceLightStatusBars(false);
        }
        // The layout is set before any branch, so the findViewById for the logo further down can
        // find its view.
        setContentView(LayoutIds.activity_spalsh);
        boolean bool = BaseApplication.isMainActivityOn;
        if (bool) {
            navigateNext(true);
        } else {
            // A second splash closes itself while the first still holds the flag. The first
            // splash's onDestroy clears the flag.
            if (BaseApplication.isSplashActivityOn) {
                finish();
            } else {
                // The flag is claimed before the storage work, so any splash created later
                // finishes itself.
                BaseApplication.isSplashActivityOn = true;
                // Marks this instance as the one that set the flag. onDestroy then clears the flag
                // only here, never in a duplicate splash that finished itself.
                splashFlagOwner = true;
                ImageView imageView = (ImageView) findViewById(ViewIds.logo_img);
                // Fullscreen is requested only by the instance that shows the logo.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Reads an int colour stored under "actionbarColor". When that key is missing, the
                // ThemeConstants.titleColor resource colour is used.
                imageView.setBackgroundColor(getSharedPreferences("share_data", Context.MODE_PRIVATE).getInt("actionbarColor", this.getResources().getColor(ThemeConstants.titleColor)));
                File file2 = new File(StorageUtils.getStoragePath("evsavex/image"));
                StorageUtils.makeDirs(file2);
                // listFiles returns null when the path is not a readable directory, a case the
                // null check below covers.
                File[] file1 = file2.listFiles();
                // Below API R there is no all-files access check, so access counts as granted.
                // From here on, bool holds storage access rather than the main-activity flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    bool = Environment.isExternalStorageManager();
                } else {
                    bool = true;
                };
                // A "startup_logo" file in the image folder replaces the bundled logo.
                label13: {
                    // The custom logo needs a folder that exists and holds files, a passing DeviceInfo.canReadStorage
                    // check and storage access. Otherwise the bundled logo is used.
                    if (file1 != null && file2.exists() && file1.length > 0 && DeviceInfo.canReadStorage(this) && bool) {
                        int i = file1.length;
                        boolean bool1 = false;
                        int j = 0;
                        while (j < i) {
                            File file = file1[j];
                            // k is the index of the last dot, or -1 when the name has none. The
                            // stem that AppHelper.substring takes from 0 to k is what gets
                            // compared.
                            int k = file.getName().lastIndexOf(".");
                            String str1 = AppHelper.substring(0, k, file.getName());
                            if (str1.equals("startup_logo")) {
                                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                                imageView.setImageBitmap(bitmap);
                                bool1 = true;
                            }
                            // Leaving label13 skips the bundled-logo code, so once a custom logo
                            // is set neither AppTask nor the bundled image is used. Files after
                            // the first match are not examined.
                            if (bool1)
                                break label13;
                            j++;
                        }
                    }
                    Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), ThemeConstants.startupLogo);
                    // AppTask gets the bundled bitmap only when DeviceInfo.canWriteStorage holds and storage access is
                    // granted.
                    if (DeviceInfo.canWriteStorage(this) && bool) {
                        TaskManager.getInstance().execute(new AppTask(bitmap, 9), null);
                    }
                    // The view shows the bundled logo whether or not AppTask was queued.
                    imageView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), ThemeConstants.startupLogo));
                }
                // Reached from both logo paths, but only by the instance that claimed the flag.
                // postDelayed runs the UiTaskRunner on the UI thread no sooner than 1000 ms later.
                imageView.postDelayed(new UiTaskRunner(this, 13), 1000L);
                return;
            }
        }
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Only the owner clears the flag, so a duplicate splash that finished at once leaves the
        // first splash's flag in place.
        if (splashFlagOwner) {
            BaseApplication.isSplashActivityOn = false;
            splashFlagOwner = false;
        }
        // Both futures are handed to remove2 and nulled, so this instance keeps no reference to
        // them after it is destroyed.
        if (startupTask != null) {
            TaskManager.getInstance().remove2(startupTask);
            startupTask = null;
        }
        if (pendingTask != null) {
            TaskManager.getInstance().remove2(pendingTask);
            pendingTask = null;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // If the main activity is up, leaving this screen closes the splash. Otherwise a new
        // StartupTask(10) replaces the one an earlier stop queued, and is kept in pendingTask so
        // onDestroy can cancel it.
        if (BaseApplication.isMainActivityOn)
            finish();
        else {
            if (pendingTask != null)
                TaskManager.getInstance().remove2(pendingTask);
            pendingTask = TaskManager.getInstance().execute(new StartupTask(10), new CallbackDispatcher(this, 18));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean b) {
        super.onWindowFocusChanged(b);
        // Runs only when focus is gained. The swipe behaviour lets the user reveal the navigation
        // bar briefly, and hiding it again each time the window regains focus keeps it hidden.
        if (b) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                Window window = getWindow();
                window.getDecorView();
                WindowInsetsControllerCompat controller;
                controller = new WindowInsetsControllerCompat(window, window.getDecorView());
                controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                controller.hide(WindowInsetsCompat.Type.navigationBars());
            }
        }
    }

    /**
     * Public, and set only by finish. Once it is true, later finish calls do nothing.
     */
    public boolean finishCalled = false;

    /**
     * True only in the instance that set BaseApplication.isSplashActivityOn.
     */
    private boolean splashFlagOwner = false;


    static {
        DEFAULT_STATE = 0;
    }

}
