/*
 * Base full-screen activity. onCreate configures the window, sets the subclass layout, reads two
 * handler ids from the launching intent, then calls initView and initData in that order. On
 * destroy it reports completion for those ids to TaskScheduler exactly once. It skips that report
 * if a subclass already sent one through postHandlerExitSig, or if the activity is only being
 * recreated. Back presses go to onMyBackPressed, which finishes by default.
 */
package com.evsavex.lib.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.internal.measurement.DeviceInfo;

import app.dialog.TaskScheduler;

/**
 * <p>
 * An activity without window insets adaptation.
 */
public abstract class BaseSimpleActivity extends AppCompatActivity {

    public int mHandlerId = 0;
    public int mParentHandlerId = 0;
    /**
     * Guard read in onDestroy; set only by postHandlerExitSig.
     */
    public boolean exitSignalSent = false;
    private static final String KEY_HANDLER_ID = "HandlerId";
    private static final String KEY_PARENT_HANDLER_ID = "ParentHandlerId";

    @Override
    public final void attachBaseContext(Context newBase) {
        // Works on a copy so the incoming context's configuration is left unchanged; the font
        // scale is forced to getFontScale() while the current density is kept.
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.fontScale = getFontScale();
        configuration.densityDpi = newBase.getResources().getDisplayMetrics().densityDpi;
        super.attachBaseContext(newBase.createConfigurationContext(configuration));
    }

    /**
     * Subclasses override this; 1 renders text at its unscaled size whatever the system font
     * setting.
     */
    public float getFontScale() {
        return 1;
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onBackPressed() {
        onMyBackPressed();
    }

    public void onMyBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        setContentView(getLayoutId());
        Intent intent = getIntent();
        // Both ids fall back to the same fixed default when the extra is absent.
        mHandlerId = intent.getIntExtra(KEY_HANDLER_ID, 983040);
        mParentHandlerId = intent.getIntExtra(KEY_PARENT_HANDLER_ID, 983040);
        initView(savedInstanceState);
        initData(savedInstanceState);
        // On API 36 and above back goes through the dispatcher; registering with this as lifecycle
        // owner ties the callback to the activity's lifetime.
        if (Build.VERSION.SDK_INT >= 36)
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    onMyBackPressed();
                }
            });
    }

    @Override
    public void onDestroy() {
        // The exit signal goes out once; this is skipped if a subclass already posted one with its
        // own result, and when the screen is only recreated (e.g. rotated).
        if (!exitSignalSent && !isChangingConfigurations()) {
            postHandlerExitSig(null);
        }
        super.onDestroy();
        if (Build.VERSION.SDK_INT < 28) DeviceInfo.fixInputMethodLeak(this);
    }

    public void postHandlerExitSig(Object signal) {
        // The flag is set before completing so the later onDestroy does not send a second signal.
        exitSignalSent = true;
        TaskScheduler.getInstance().complete(mHandlerId, mParentHandlerId, signal);
    }

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData(Bundle savedInstanceState);

}
