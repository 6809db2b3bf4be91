/*
 * Base activity that sets up the window per platform version, loads the subclass layout, reads two
 * handler ids from the intent, then runs initView and initData. Above API 34 it goes edge to edge.
 * Subclasses call compatibleWithAndroid15 to colour the top bar and pad the bars through a
 * ViewInsetsListener, and clearFitsSystemWindows to drop fitsSystemWindows on chosen views. When
 * isHideNavigationBar returns true, the navigation bar is hidden on each focus gain. On destroy,
 * completion is reported to TaskScheduler once, unless already posted or the activity is only
 * being recreated.
 */
package com.evsavex.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.internal.measurement.DeviceInfo;

import app.dialog.TaskScheduler;

import androidx.core.view.ViewCompat;

import color.ColorUtil;

import app.ui.insets.ViewInsetsListener;

/**
 * <p>
 * Base activity with window insets adaptation for Android 15 and above.
 */
public abstract class BaseUIActivity extends AppCompatActivity {

    private static final String KEY_HANDLER_ID = "HandlerId";
    private static final String KEY_PARENT_HANDLER_ID = "ParentHandlerId";
    public int mHandlerId = 0;
    public int mParentHandlerId = 0;

    public boolean exitSignalSent = false;

    @Override
    public final void attachBaseContext(Context newBase) {
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        // Forces text scale to getFontScale() on a copied configuration while keeping the current
        // density.
        configuration.fontScale = getFontScale();
        configuration.densityDpi = newBase.getResources().getDisplayMetrics().densityDpi;
        super.attachBaseContext(newBase.createConfigurationContext(configuration));
    }

    public float getFontScale() {
        return 1;
    }

    //是否隐藏导航栏
    public boolean isHideNavigationBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge to edge is enabled on API 35 and above, before the content view is set.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) EdgeToEdge.enable(this);
        setContentView(getLayoutId());
        // Only API 34 and below get the translucent status flag instead, applied after the content
        // is set.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Intent intent = getIntent();
        mHandlerId = intent.getIntExtra(KEY_HANDLER_ID, 983040);
        mParentHandlerId = intent.getIntExtra(KEY_PARENT_HANDLER_ID, 983040);
        // Touches outside the window do not finish the activity.
        setFinishOnTouchOutside(false);
        initView(savedInstanceState);
        initData(savedInstanceState);
    }

    public void compatibleWithAndroid15(View topBarLayout, int topBarColor, View bottomBarLayout) {
        // A no-op on API 34 and below, matching where onCreate skipped edge to edge.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return;
        WindowInsetsControllerCompat wuc;
        Window window = getWindow();
        getWindow().getDecorView();
        wuc = new WindowInsetsControllerCompat(window, window.getDecorView());
        // Requests light status bar icons; navigation icons are made dark only when the bar is not
        // hidden.
        wuc.setAppearanceLightStatusBars(false);
        if (!isHideNavigationBar()) wuc.setAppearanceLightNavigationBars(true);
        // A topBarColor of 0 leaves the top bar's background unchanged.
        if (topBarLayout != null && topBarColor != 0) topBarLayout.setBackgroundColor(topBarColor);
        View rootView = null;
        if (bottomBarLayout != null) rootView = bottomBarLayout;
        // When both views are given, the listener goes on the top bar; either way it receives both
        // views and handles their insets.
        if (topBarLayout != null) rootView = topBarLayout;
        if (rootView != null)
            ViewCompat.setOnApplyWindowInsetsListener(rootView, new ViewInsetsListener(topBarLayout, bottomBarLayout, 1));
    }

    public void clearFitsSystemWindows(View... views) {
        // Does nothing below API 35; null entries in the array are skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return;
        if (views == null || views.length < 1) return;
        for (View view : views) {
            if (view != null) view.setFitsSystemWindows(false);
        }
    }

    public int getStatusBarColor(int originColor) {
        return ColorUtil.blendColor(originColor, 0.3f, Color.BLACK);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain rather than once. With swipe behaviour a swipe only shows the
        // bar transiently, and this hides it again.
        if (hasFocus && isHideNavigationBar() && Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            WindowInsetsControllerCompat wuc;
            Window window = getWindow();
            getWindow().getDecorView();
            wuc = new WindowInsetsControllerCompat(window, window.getDecorView());
            wuc.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            wuc.hide(WindowInsetsCompat.Type.navigationBars());
        }
    }

    @Override
    public void onDestroy() {
        // The exit signal goes out once; this is skipped if a subclass already posted one, and
        // when the screen is only recreated (e.g. rotated).
        if (!exitSignalSent && !isChangingConfigurations()) {
            postHandlerExitSig(null);
        }
        super.onDestroy();
        if (Build.VERSION.SDK_INT < 28) DeviceInfo.fixInputMethodLeak(this);
    }

    public void postHandlerExitSig(Object signal) {
        // Setting the flag first stops onDestroy from posting a second signal.
        exitSignalSent = true;
        TaskScheduler.getInstance().complete(mHandlerId, mParentHandlerId, signal);
    }

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData(Bundle savedInstanceState);

}
