/*
 * Abstract base activity that fixes the startup order for its screens. attachBaseContext applies
 * the user's font size and language to the context. The final onCreate then runs initWindow, sets
 * the layout from getLayoutId, applies the edge-to-edge or translucent-status setup for the API
 * level, and calls initView before initData. Lifecycle hooks tie the window to the lock screen:
 * onResume and onStop report keyguard state through applyScreenLock to onScreenLockChanged,
 * onStart applies keepScreenOn, and the first focus after each stop asks AppHelper to show over
 * the lock screen if the device is off or locked. Back presses end in onMyBackPressed, and finish
 * plays a fixed exit animation.
 */
package com.evsavex.gcdialog.subprocess;

import app.res.Anim;
import app.util.AppUtils;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.activity.EdgeToEdge;
import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.ScreenBackCallback;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;

import color.ColorUtil;

import screen.ScreenOnHelper;
import app.ui.insets.ViewInsetsListener;

import java.util.WeakHashMap;

import app.ui.window.ViewCompatHelper;
import androidx.core.view.ViewCompat;

public abstract class SubUIActivity extends AppCompatActivity {
	public final String simpleName = getClass().getSimpleName();

	/**
	 * Read only in onStart, so a change made through setScreenLight takes effect at the next
	 * start, not at once.
	 */
	public boolean keepScreenOn = false;
	/**
	 * Makes the screen and keyguard check in onWindowFocusChanged run once per visible period;
	 * onStop resets it so the next focus checks again.
	 */
	public boolean lockChecked = false;

	public Context getContext() {
		return this;
	}

	@Override
	public final void attachBaseContext(Context base) {
		// 应用字体缩放
		Configuration configuration = new Configuration(base.getResources().getConfiguration());
		// The Configuration above is a copy, so base's own configuration is not changed. The font
		// scale comes from the user's font size setting rather than the system value.
		configuration.fontScale = BaseApplication.getFontScale(BaseApplication.getSettingItemsController().settings.fontSize);
		// Density is set again from the real display metrics so the new context keeps the device's
		// dpi.
		configuration.densityDpi = base.getResources().getDisplayMetrics().densityDpi;
		base = base.createConfigurationContext(configuration);
		// 应用语言
		int code = BaseApplication.getSettingItemsController().settings.languageCode;
		// A language code of 0 leaves the system locale in place; any other code wraps the context
		// in that locale.
		if (code != 0) {
			base = AppUtils.wrapContextWithLocale(base, AppUtils.localeFromCode(code));
		}
		super.attachBaseContext(base);
	}

	public abstract void initWindow();

	public abstract int getLayoutId();

	public abstract void initView(Bundle savedInstanceState);

	public abstract void initData(Bundle savedInstanceState);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initWindow runs before setContentView so that window features and flags set by the
		// subclass are in place before the content view is built.
		initWindow();
		// UPSIDE_DOWN_CAKE is API 34, so edge-to-edge is enabled only from API 35 on; the matching
		// branch below sets a translucent status bar on API 34 and lower instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {//沉浸式窗口
			EdgeToEdge.enable(this);
		}
		setContentView(getLayoutId());
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {//沉浸式窗口
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setFinishOnTouchOutside(false);//禁止屏幕边缘点击退出
		// initView runs before initData, so data loading can rely on the views already being found
		// and set up.
		initView(savedInstanceState);
		initData(savedInstanceState);
		AppHelper.setCurrentActivity(this);
		// From API 36 the back gesture goes through this dispatcher callback; on lower levels it
		// reaches the onBackPressed override below.
		if (Build.VERSION.SDK_INT >= 36) {
			getOnBackPressedDispatcher().addCallback(this, new ScreenBackCallback(this, 1));
		}
	}

	@Override
	@SuppressLint("MissingSuperCall")
	public void onBackPressed() {
		// super is skipped so the default handling does not finish the activity; every back press
		// goes to onMyBackPressed, which subclasses can override to intercept.
		onMyBackPressed();
	}

	public void onMyBackPressed() {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On resume, onScreenLockChanged(true) fires only if the keyguard is currently locked.
		applyScreenLock(this, true);
	}

	@Override
	public final void onStart() {
		super.onStart();
		// keepScreenOn is applied on every start, and onStop clears the flag again, so the screen
		// stays on only while the activity is visible.
		if (keepScreenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing lockChecked lets the next focus gain run the wake-up check again.
		lockChecked = false;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		applyScreenLock(this, false);
		// O_MR1 is API 27: from there the helper turns off the turn-screen-on behaviour; below it
		// the show-when-locked window flag is cleared directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
			ScreenOnHelper.clearTurnScreenOn(this);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (Build.VERSION.SDK_INT < 28) DeviceInfo.fixInputMethodLeak(this);
	}

	@Override
	public void finish() {
		super.finish();
		// The transition is set after super.finish, so every finish of a subclass, including the
		// default back press, uses this animation pair.
		overridePendingTransition(Anim.in_from_left, Anim.out_from_right);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// The navigation bar is hidden only on API 35 and up, and only when the subclass
			// returns true from isHideNavigationBar. It comes back briefly when the user swipes.
			if (isHideNavigationBar() && Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
				WindowInsetsControllerCompat controller;
				Window window = getWindow();
				View decorView = window.getDecorView();
				controller = new WindowInsetsControllerCompat(window, window.getDecorView());
				controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
				controller.hide(WindowInsetsCompat.Type.navigationBars());
			}
			if (!lockChecked) {
				lockChecked = true;
				boolean interactive = false;
				PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
				// If PowerManager is missing, interactive stays false, so the device is treated as
				// off and the activity is shown over the lock screen.
				if (powerManager != null) {
					interactive = powerManager.isInteractive();
				}
				if (interactive) {
					KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
					if (keyguardManager != null) {
						interactive = !keyguardManager.inKeyguardRestrictedInputMode();
					}
				}
				// The screen counts as usable only when it is on and keyguard input restriction is
				// off; otherwise AppHelper shows the activity over the lock screen.
				if (!interactive) {// 如果屏幕没亮或处于锁屏则需要点亮屏幕
					AppHelper.showOverLockScreen(this);
				}
			}
		}
	}

	public boolean isHideNavigationBar() {
		return false;
	}

	/**
	 * No effect on API 34 and below. Sets the status bar icon appearance to non-light, and the
	 * navigation bar to light unless it is hidden. A color of 0 leaves the app bar background
	 * unchanged.
	 */
	public void compatibleWithAndroid15(View appbar, @ColorInt int appbarColor, View statusBar) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			return;
		}
		WindowInsetsControllerCompat controller;
		Window window = getWindow();
		View decorView = window.getDecorView();
		controller = new WindowInsetsControllerCompat(window, window.getDecorView());
		controller.setAppearanceLightStatusBars(false);
		if (!isHideNavigationBar()) controller.setAppearanceLightNavigationBars(true);

		if (appbar != null && appbarColor != 0) {
			appbar.setBackgroundColor(appbarColor);//强制或隐藏状态栏区域背景色
		}

		// The insets listener goes on the app bar when there is one, and otherwise on the status
		// bar view; with both null no listener is set.
		View view = appbar != null ? appbar : statusBar;//顶部状态栏,内容显示
		if (view != null) {
			ViewInsetsListener listener = new ViewInsetsListener(appbar, statusBar, 0);
			// 读取一次以确保辅助类的静态状态已初始化
			WeakHashMap viewMap = ViewCompatHelper.viewMap;
			ViewCompat.setOnApplyWindowInsetsListener(view, listener);
		}
	}

	public void clearFitsSystemWindows(View... views) {
		// Only from API 35 (VANILLA_ICE_CREAM); a null array or null entries are skipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			if (views != null) {
				for (View view : views) {
					if (view != null) {
						view.setFitsSystemWindows(false);
					}
				}
			}
		}
	}

	/**
	 * With locked true, setScreenLocked and onScreenLockChanged run only when isKeyguardLocked is
	 * true; with false, only when it is false. The callback always gets the value passed to setScreenLocked.
	 */
	public final void applyScreenLock(SubUIActivity activity, boolean locked) {
		if (locked) {// 锁屏记录被锁前状态
			if (AppHelper.isKeyguardLocked(activity, DeviceInfo.getKeyguardManager(activity))) {
				AppHelper.setScreenLocked(activity, true);
				onScreenLockChanged(true);
			}
		} else {
			if (!AppHelper.isKeyguardLocked(activity, DeviceInfo.getKeyguardManager(activity))) {
				AppHelper.setScreenLocked(activity, false);
				onScreenLockChanged(false);
			}
		}
	}

	public abstract void onScreenLockChanged(boolean locked);

	/**
	 * Only records the choice; the window flag changes at the next onStart.
	 */
	public void setScreenLight(boolean lighted) {
		this.keepScreenOn = lighted;
	}

	public void visible(View... views) {
		if (views != null) {
			for (View view : views) {
				if (view != null) view.setVisibility(View.VISIBLE);
			}
		}
	}

	public void gone(View... views) {
		if (views != null) {
			for (View view : views) {
				if (view != null) view.setVisibility(View.GONE);
			}
		}
	}

	@ColorInt
	public int getStatusBarColor(int color) {
		color = ColorUtil.blendColor(color, 0.3f, Color.BLACK);
		return color;
	}
}
