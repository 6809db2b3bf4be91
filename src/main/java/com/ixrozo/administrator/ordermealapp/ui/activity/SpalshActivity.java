/*
 * Decides where the app goes on launch while showing a logo. The first instance claims the static
 * splash flag and shows a stored startup_logo image from external storage if access allows.
 * Otherwise it shows the bundled logo and saves a copy in the background. After one second, a
 * background task waits up to about 10 s for application init, then routes to LoginActivity or
 * MainActivity based on AppConfig's display-login setting. If the main screen is already up, it
 * routes at once, and a second instance arriving while the flag is held just closes. Several paths
 * call finish, so the override lets only the first one through.
 */
package com.ixrozo.administrator.ordermealapp.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.dialog.TaskScheduler;
import app.idle.IdleHandler;
import app.task3.BackgroundTask;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;

import com.evsavex.base.BaseApplication;
import app.prefs.ThemeConstants;
import com.evsavex.base.utils.ImageTools;
import log.LogManager;
import app.config.AppConfig;
import com.evsavex.lib.utils.FileBaseUtils;
import com.evsavex.lib.utils.GcFuncUtils;
import com.ixrozo.administrator.ordermealapp.R;

import java.io.File;

public class SpalshActivity extends AppCompatActivity {
    /**
     * These are handles of running tasks. They are kept so the tasks can be removed when they
     * complete, are restarted, or the activity is destroyed.
     */
    private Object loginTask;
    private Object waitMainTask;
    private boolean finished = false;
    /**
     * True only for the instance that set isSplashActivityOn, so only that instance clears it.
     */
    private boolean splashFlagOwner = false;

    /**
     * 得到与前一个activity的链接
     *
     * @param intent
     * @return
     */
    private String resolveSource(Intent intent) {
        // Checks in this order: both extras present gives "pkg,key", a non-null source bounds
        // gives "launcher", then key alone, then packageName alone, else "unknown". For example,
        // packageName "a" and key "b" yield "a,b".
        String packageName = intent.getStringExtra("packageName");
        String key = intent.getStringExtra("key");
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(key)) {
            return packageName + "," + key;
        }
        if (intent.getSourceBounds() != null) {
            return "launcher";
        }
        if (!TextUtils.isEmpty(key)) {
            return key;
        }
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }
        return "unknown";
    }

    /**
     * When finish is false and the route is MainActivity, the splash stays open and onStop later
     * closes it. The login route always finishes.
     */
    private void checkLoginAndNavigate(boolean finish) {
        loginTask = TaskManager.getInstance().execute(new BackgroundTask() {
            @Override
            public String getTaskName() {
                return "login";
            }

            @Override
            public void doWork() {
                int times = 0;
                // Polls up to 100 × 100 ms, about 10 s. After a timeout it proceeds anyway, and
                // null settings route to MainActivity.
                while (!BaseApplication.isInitAppComplete) {
                    LogManager.write("SphActivity " + "application 未加载完成");
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    times++;
                    if (times >= 100) {
                        break;
                    }
                }
                AppConfig items = BaseApplication.getSettingItemsController().settings;
                if (items != null) {
                    // The success flag carries the display-login choice rather than whether the
                    // work succeeded; true routes to login.
                    postResult(items.isDisplayLogin(), 0, null);
                } else {
                    postResult(false, 0, null);
                }
            }
        }, new ThreadResultListener() {
            @Override
            public void onThreadResult(Object task, boolean isSuccessed, int status, Object info) {
                if (loginTask != null) {
                    TaskManager.getInstance().remove2(loginTask);
                    loginTask = null;
                }
                if (isSuccessed) {
                    // Before opening login, message 549 is sent through TaskScheduler to the idle
                    // handler's id.
                    TaskScheduler.getInstance().sendMessage(null, 549, 0, IdleHandler.getInstance().handlerId);
                    Intent intent = new Intent(SpalshActivity.this, LoginActivity.class);
                    SpalshActivity.this.startActivity(intent);
                } else {

                    Intent intent = new Intent(SpalshActivity.this, MainActivity.class);
                    // Tags the main screen with its origin, for example "splash,launcher".
                    intent.putExtra("key", "splash," + resolveSource(SpalshActivity.this.getIntent()));
                    SpalshActivity.this.startActivity(intent);
                    if (!finish) {
                        return;
                    }
                }
                SpalshActivity.this.finish();
            }
        });
    }

    private void waitForMainActivity() {
        waitMainTask = TaskManager.getInstance().execute(new BackgroundTask() {
            @Override
            public String getTaskName() {
                return "waitMain";
            }

            @Override
            public void doWork() {
                // Polls at most 50 × 100 ms, about 5 s, or until the task is cancelled. The splash
                // finishes whether or not the main screen came up.
                int times = 0;
                while (!BaseApplication.isMainActivityOn && !cancelled) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    times++;
                    if (times >= 50) {
                        break;
                    }
                }
                // Always posts success, so the listener finishes the splash whether or not the
                // main screen appeared.
                postResult(true, 0, null);
            }
        }, new ThreadResultListener() {
            @Override
            public void onThreadResult(Object task, boolean isSuccessed, int status, Object info) {
                if (waitMainTask != null) {
                    TaskManager.getInstance().remove2(waitMainTask);
                    waitMainTask = null;
                }
                SpalshActivity.this.finish();
            }
        });
    }

    @Override
    public void finish() {
        // Only the first call reaches super.finish. onCreate, onStop and both task listeners may
        // all call this.
        if (!finished) {
            finished = true;
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);
        LogManager.write("SphActivity " + "main=:" + BaseApplication.isMainActivityOn
                + ",splash=" + BaseApplication.isSplashActivityOn);
        //如果主界面已经启动，则直接检查登录并跳转
        if (BaseApplication.isMainActivityOn) {
            // The main screen already exists, so the splash routes at once and closes even on the
            // main route.
            checkLoginAndNavigate(true);
        } else if (BaseApplication.isSplashActivityOn) { //启动过该界面，退出
            // Another splash instance holds the flag, so this one closes without navigating.
            finish();
        } else {

            // Claims the flag; onDestroy releases it through splashFlagOwner.
            BaseApplication.isSplashActivityOn = true;
            splashFlagOwner = true;
            final ImageView logoView = (ImageView) findViewById(R.id.logo_img);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
            SharedPreferences preference =
                    getSharedPreferences("share_data", MODE_PRIVATE);
            // The logo background uses the saved actionbarColor and falls back to the theme title
            // color.
            int actionbarColor = preference.getInt("actionbarColor",
                                                   getResources().getColor(ThemeConstants.titleColor));
            logoView.setBackgroundColor(actionbarColor);
            boolean logoSetted = false;
            File logoDir = new File(FileBaseUtils.getRootFilePath("evsavex/image"));
            FileBaseUtils.createFolder(logoDir);
            File[] logoFiles = logoDir.listFiles();
            int versionCode;
            // versionCode is not a version number. On Android 11 and later it is 1 only with
            // all-files access; earlier it is always 1. A value of 0 blocks both reading and
            // saving the external logo.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
                versionCode = Environment.isExternalStorageManager() ? 1 : 0;
            }else {
                versionCode=1;
            }

            // A stored logo is used only when the folder has files, read permission is granted and
            // versionCode is nonzero.
            if (logoFiles != null && logoDir.exists() && logoFiles.length > 0
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && versionCode!=0) {
                for (File file : logoFiles) {
                    String name = file.getName();
                    // Compares the name up to the last dot, so "startup_logo.png" matches
                    // "startup_logo". The first match wins.
                    String pre = GcFuncUtils.subString(name, 0, name.lastIndexOf("."));
                    if (pre.equals("startup_logo")) {
                        logoView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                        logoSetted = true;
                        break;
                    }
                }
            }

            // Falls back to the bundled logo. With write permission, it also saves a copy as
            // startup_logo.png on a background task that has no listener.
            if (!logoSetted) {
                Resources resources = getResources();
                Bitmap bitmap = BitmapFactory.decodeResource(resources, ThemeConstants.startupLogo);
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && versionCode != 0) {
                    TaskManager.getInstance().execute(new BackgroundTask() {
                        @Override
                        public String getTaskName() {
                            return "saveBitmap";
                        }

                        @Override
                        public void doWork() {
                            ImageTools.saveBitmap(BaseApplication.getContext(), bitmap, "startup_logo.png");
                        }
                    }, null);
                }
                logoView.setImageBitmap(BitmapFactory.decodeResource(getResources(), ThemeConstants.startupLogo));
            }
            // The one-second delay keeps the logo visible before routing. Passing false leaves the
            // splash open on the main route.
            logoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkLoginAndNavigate(false);
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the owner resets the flag, so a second instance that closes immediately does not
        // clear the first one's claim.
        if (splashFlagOwner) {
            BaseApplication.isSplashActivityOn = false;
            splashFlagOwner = false;
        }
        // Removes any pending task handles so no task is still tracked after the activity is gone.
        if (loginTask != null) {
            TaskManager.getInstance().remove2(loginTask);
            loginTask = null;
        }
        if (waitMainTask != null) {
            TaskManager.getInstance().remove2(waitMainTask);
            waitMainTask = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogManager.write("SphActivity " + "stop");
        // If the main screen is up, the splash closes now. Otherwise any earlier wait task is
        // removed and a fresh one is started, which finishes the splash within about 5 s.
        if (BaseApplication.isMainActivityOn) {
            finish();
        } else {
            if (waitMainTask != null) {
                TaskManager.getInstance().remove2(waitMainTask);
            }
            waitForMainActivity();
        }
    }
}
