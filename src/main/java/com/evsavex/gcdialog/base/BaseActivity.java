/*
 * Sets up activities by applying the user's font scale and language to the context before it is
 * attached. onCreate then sets the content layout and runs the subclass hooks initView,
 * initListener and initData, in that order. System bar handling splits at API 34: newer devices
 * get edge-to-edge plus an insets listener installed through compatibleWithAndroid15, and older
 * ones get a translucent status bar. The screenLight flag is read in onStart to decide whether the
 * screen stays on while visible, and onStop always drops that flag. The class also offers
 * null-tolerant view helpers and plays the same animation pair on every finish.
 */
package com.evsavex.gcdialog.base;

import app.res.Anim;
import app.tasks3.MultiTaskHolder;
import androidx.core.view.ViewCompat;
import app.util.AppUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.ScreenBackCallback;

import app.input.InputHider;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;

import androidx.core.graphics.Insets;
import color.ColorUtil;

public abstract class BaseActivity extends AppCompatActivity {
    public final String simpleName = getClass().getSimpleName();
    public boolean screenLight = false;

    @Override
    public final void attachBaseContext(Context newBase) {
        // Works on a copy of the base configuration, so overriding fontScale and densityDpi leaves
        // the resources of newBase untouched. densityDpi is re-read from newBase's display
        // metrics.
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.fontScale = BaseApplication.getFontScale(BaseApplication.getSettingItemsController().settings.fontSize);
        configuration.densityDpi = newBase.getResources().getDisplayMetrics().densityDpi;
        Context context = newBase.createConfigurationContext(configuration);

        int languageType = BaseApplication.getSettingItemsController().settings.languageCode;
        // A languageCode of 0 keeps the device locale. Any other code wraps the scaled context in
        // the mapped locale, so both font scale and language reach super.attachBaseContext.
        if (languageType != 0) {
            super.attachBaseContext(AppUtils.wrapContextWithLocale(context, AppUtils.localeFromCode(languageType)));
        } else {
            super.attachBaseContext(context);
        }
    }

    /**
     * Back presses go straight to onMyBackPressed without calling super, so subclasses change back
     * behaviour by overriding that method; the default only finishes.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        onMyBackPressed();
    }

    public void onMyBackPressed() {
        finish();
    }

    public Context getContext() {
        return this;
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData(Bundle savedInstanceState);

    public abstract void initListener();

    /**
     * Final, so every subclass follows one order: locale, window mode, layout, then initView,
     * initListener and initData. Listeners are wired before data loads.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int languageType = BaseApplication.getSettingItemsController().settings.languageCode;
        if (languageType != 0) {
            // The locale is applied again here, on top of the wrapped context from
            // attachBaseContext, for the same nonzero languageCode.
            AppUtils.setAppLocale(this, languageType);
        }
        // Edge-to-edge is enabled only above API 34, that is 35 and up. At 34 and below the
        // translucent status flag set after setContentView is used instead, so each device gets
        // exactly one of the two.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            EdgeToEdge.enable(this);
        }
        setContentView(getLayoutId());
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        initView();
        initListener();
        initData(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 36) {
            // From API 36 a ScreenBackCallback is added to the dispatcher with this activity as
            // lifecycle owner.
            getOnBackPressedDispatcher().addCallback(this, new ScreenBackCallback(this, 3));
        }
    }

    /**
     * Darkens a title colour for the status bar area by mixing 30 percent black into it through
     * ColorUtil.blendColor.
     */
    public int getStatusBarColor(int color) {
        return ColorUtil.blendColor(color, 0.3f, Color.BLACK);
    }

    /**
     * Empty hook for subclasses that need the insets.
     */
    public void setTopMargin(Insets insets) {
    }

    /**
     * Subclasses return true to have onWindowFocusChanged hide the navigation bar. True also stops
     * compatibleWithAndroid15 from asking for light navigation bar icons.
     */
    public boolean isHideNavigationBar() {
        return false;
    }

    /**
     * Does nothing at API 34 and below. Otherwise it sets the bar icon appearance and tints
     * tipsLayout when tipsLayout is non-null and color is nonzero. It installs one insets listener
     * on tipsLayout if present, else on bottomLayout, and installs none when both are null.
     */
    public void compatibleWithAndroid15(View tipsLayout, int color, View bottomLayout) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return;
        }
        Window window = getWindow();
        getWindow().getDecorView();
        WindowInsetsControllerCompat windowUiController;
        windowUiController = new WindowInsetsControllerCompat(window, window.getDecorView());

//深色状态栏
        windowUiController.setAppearanceLightStatusBars(false);
        boolean hideNavigationBar = isHideNavigationBar();
        if (!hideNavigationBar) {
            windowUiController.setAppearanceLightNavigationBars(true);
        }
        if (tipsLayout != null && color != 0) {
            tipsLayout.setBackgroundColor(color);
        }
        View view = null;
        if (bottomLayout != null) {
            view = bottomLayout;
        }
        if (tipsLayout != null) {
            view = tipsLayout;
        }
        if (view != null) {
            ViewCompat.setOnApplyWindowInsetsListener(view, new MultiTaskHolder(this, tipsLayout, bottomLayout));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain: on API 35 and up, when isHideNavigationBar is true, it hides
        // the navigation bar and lets a swipe show it briefly.
        if (hasFocus && isHideNavigationBar()) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                Window window = getWindow();
                getWindow().getDecorView();
                WindowInsetsControllerCompat windowUiController;
                windowUiController = new WindowInsetsControllerCompat(window, window.getDecorView());
                windowUiController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                windowUiController.hide(WindowInsetsCompat.Type.navigationBars());
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppHelper.countVisible(true, true);
        // The screen is kept on only when screenLight is set and the device is on API 29 or
        // higher; otherwise the flag is cleared.
        if (screenLight && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 清除屏幕常亮标志位
        }
    }

    /**
     * Only stores the flag; the window picks it up at the next onStart.
     */
    public void setScreenLight(boolean screenLight) {
        this.screenLight = screenLight;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the countVisible(true, true) call in onStart.
        AppHelper.countVisible(false, true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 清除屏幕常亮标志位
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            DeviceInfo.fixInputMethodLeak(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void showSoftInput(final EditText editText) {
        // Posting defers the work to the view's message queue. A null or detached view is skipped.
        if (editText != null && editText.isAttachedToWindow()) {
            editText.post(new InputHider(editText, 4));
        }
    }

    public void hideSoftInput(EditText editText) {
        if (editText != null && editText.isAttachedToWindow()) {
            editText.post(new InputHider(editText, 5));
        }
    }


    /**
     * Makes each non-null view both focusable and clickable; a null array or null entries are
     * skipped.
     */
    public void focusable(View... views) {
        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    view.setFocusable(true);
                    view.setClickable(true);
                }
            }
        }
    }

    /**
     * GONE removes the views from layout space, while invisible keeps their space; null entries
     * are skipped.
     */
    public void gone(View... views) {
        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }


    public void invisible(View... views) {
        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void visible(View... views) {
        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void clearFitsSystemWindows(View... views) {
        // Acts only on API 35 and up, the same range in which onCreate enables edge-to-edge.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return;
        }
        if (views != null) {
            for (View v : views) {
                if (v != null) {
                    v.setFitsSystemWindows(false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the default back handling, plays the same enter and exit
        // animation pair.
        overridePendingTransition(Anim.in_from_left, Anim.out_from_right);
    }

}
