/*
 * Base for dialog activities that receive a serializable "params" extra, which initData hands to
 * the subclass through initDialog. initView stretches the window to the display size, lets it show
 * over the lock screen from API 26, then calls initDialogView. onCreate installs an insets
 * listener on API 30 and up, or a global layout listener on the decor view for older devices, and
 * onDestroy removes the latter. While started the screen is kept on, and the first focus after
 * each start calls AppHelper.showOverLockScreen when the screen is off or locked.
 */
package com.evsavex.gcdialog.dialog.task;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.EdgeToEdge;

import app.print.data.BaseInfo;
import app.setting.response.DataMatrixWriter;
import androidx.core.view.ViewCompat;

import com.evsavex.base.BaseApplication;
import com.evsavex.lib.ui.BaseSimpleActivity;
import com.google.android.gms.internal.measurement.AppHelper;

import dialog.KeyboardShiftListener;

import widgetutil.TaskCallback;

public abstract class BaseDialogActivity extends BaseSimpleActivity implements TaskCallback {

    public abstract int getLayoutId();

    public abstract void initDialogView(Bundle savedInstanceState);

    public abstract <T extends BaseInfo> void initDialog(Bundle savedInstanceState, T paramsBean);

    /**
     * Final wrapper, so callers always receive the subclass's getLayoutId.
     */
    public final int resolveLayoutId() {
        return getLayoutId();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getSerializableExtra returns null when the extra is absent, so initDialog can receive a
        // null paramsBean. An extra of a type other than BaseInfo throws ClassCastException here.
        initDialog(savedInstanceState, (BaseInfo) getIntent().getSerializableExtra("params"));
    }

    public int screenWidth;
    public int screenHeight;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Touches outside the window do not close it.
        setFinishOnTouchOutside(false);
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        // Cached for getScreenWidth and getScreenHeight. Both stay 0 until initView has
        // run.
        screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        // The window takes the full display size in pixels, for example 1080 by 2340 on such a
        // display, rather than wrapping its content.
        windowParams.width = screenWidth;
        windowParams.height = screenHeight;
        getWindow().setAttributes(windowParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        initDialogView(savedInstanceState);
    }

    /**
     * Reads the platform dimen status_bar_height and returns 0 when no resource id is found.
     */
    public int getStatusBarHeight() {
        int height = 0;
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    @Override
    public float getFontScale() {
        return BaseApplication.getFontScale(BaseApplication.getSettingItemsController().settings.fontSize);
    }

    public Context getContext() {
        return this;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // On API 30 and up edge-to-edge is enabled before super.onCreate runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            EdgeToEdge.enable(this);
        }
        super.onCreate(savedInstanceState);
        AppHelper.setCurrentActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            compatibleWithAndroid15();
        } else {
            // Below API 30 a KeyboardShiftListener watches global layout of the decor view. It is
            // kept in layoutListener so onDestroy can unregister it.
            View rootView = getWindow().getDecorView();
            View contentView = rootView.findViewById(android.R.id.content);
            if (contentView != null) {
                layoutListener = new KeyboardShiftListener(this, rootView, contentView);
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        }

    }

    /**
     * Non-null only below API 30, once onCreate has found the content view.
     */
    public KeyboardShiftListener layoutListener;

    /**
     * 默认行为
     */
    public void compatibleWithAndroid15() {
        // Returns below API 30, where the layout listener is used instead of the insets
        // listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        View rootView = getWindow().getDecorView();
        // The decor view gets a DataMatrixWriter as its insets listener; subclasses may override
        // this method to change that.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new DataMatrixWriter(19));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate and drops the reference, so a second call
        // does nothing.
        if (layoutListener != null) {
            View rootView = getWindow().getDecorView();
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.countVisible(true, false);
    }

    /**
     * Set on the first focus gain after a start and cleared in onStop, so the lock check runs once
     * per start.
     */
    public boolean focusHandled = false;

    @Override
    public final void onStart() {
        super.onStart();
        // Held for the whole started period; onStop clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public final void onStop() {
        super.onStop();
        focusHandled = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 清除屏幕常亮标志位
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !focusHandled) {
            focusHandled = true; // Handle only once per focus gain
            // Check if the screen is currently on
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            // A missing PowerManager counts as screen off. A missing KeyguardManager leaves a lit
            // screen treated as unlocked.
            boolean isScreenOn = powerManager != null && powerManager.isInteractive();
            if (isScreenOn) {
                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                if (keyguardManager != null) {
                    // If the screen is on, check if it's locked.
                    boolean isLocked = keyguardManager.inKeyguardRestrictedInputMode();
                    isScreenOn = !isLocked;
                }
            }
            // Screen off or locked
            if (!isScreenOn) {
                AppHelper.showOverLockScreen(this);
            }
        }
    }

    @Override
    public abstract void onTaskSuccess(int taskId, int mainActivityHandlerId, Object taskInputData);

    @Override
    public abstract void onTaskFail(int taskId, int mainActivityHandlerId, Object taskInputData);
}
