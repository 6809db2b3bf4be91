/*
 * Activity base that registers itself with AppHelper on create and keeps the screen on for the
 * whole time it is started. It reports visibility to AppHelper on start and stop. On the first
 * window focus after each start it checks whether the screen is off or locked, with focusHandled
 * recording that the check ran.
 */
package com.evsavex.gcdialog.base;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import app.res.Anim;

import com.evsavex.base.BaseApplication;
import com.evsavex.lib.ui.BaseUIActivity;
import com.google.android.gms.internal.measurement.AppHelper;

public abstract class BaseUIAnimActivity extends BaseUIActivity {
    public boolean focusHandled = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.setCurrentActivity(this);
    }

    /**
     * Empty, so callers cannot turn the keep-on flag off; onStart sets it every time.
     */
    public void setScreenLight(boolean screenLight) {
    }

    @Override
    public float getFontScale() {
        // Scale comes from the settings fontSize through BaseApplication.getFontScale.
        return BaseApplication.getFontScale(BaseApplication.getSettingItemsController().settings.fontSize);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppHelper.countVisible(true, true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Resetting here lets the lock-screen check run again after the next start.
        focusHandled = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 清除屏幕常亮标志位
        AppHelper.countVisible(false, true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The check runs once per start. If the screen is off or the keyguard is showing, AppHelper.showOverLockScreen
        // is called.
        if (hasFocus && !focusHandled) {
            focusHandled = true; // Handle only once per focus gain
            // Check if the screen is currently on
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            // A missing PowerManager counts as screen off, so showOverLockScreen is then called.
            boolean isScreenOn = powerManager != null && powerManager.isInteractive();
            if (isScreenOn) {
                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                if (keyguardManager != null) {
                    // If the screen is on, check if it's locked.
                    boolean isLocked = keyguardManager.inKeyguardRestrictedInputMode();
                    // A missing KeyguardManager leaves isScreenOn true, so nothing is shown.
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
    public void finish() {
        super.finish();
        overridePendingTransition(Anim.in_from_left, Anim.out_from_right);
    }
}
