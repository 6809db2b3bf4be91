/*
 * Shows a password entry screen themed with the app color. lockType comes from the "type" extra:
 * startActivityForResult passes a lock type and a request code, while plain startActivity passes
 * none, so lockType is 0. Confirm and forgot-password clicks go to UnLockClickListener with modes
 * 0 and 1, and the checkbox goes to CheckedChangeHandler with mode 3. A UiTaskRunner with mode 6
 * runs on passwordEdit 200 ms after setup, and the keyboard is hidden whenever the screen pauses.
 */
package com.evsavex.uisetting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;

import color.ColorUtil;

import app.order.IdRes;
import app.order.LayoutRes;

import toggle.CheckedChangeHandler;

import app.tasks2.UiTaskRunner;

import app.setting.listeners.UnLockClickListener;

import app.res.Id;

import app.prefs.StringResources;

import app.cache3.ViewHelper;

public class UnLockActivity extends BaseActivity {

    /**
     * Lock type values a caller can pass to startActivityForResult; the screen reads them back
     * into lockType.
     */
    public static final int MASTER_ADMIN = 1;
    public static final int SECOND_ADMIN = 2;

    public View topView;
    public Toolbar toolbar;
    public CheckBox enablePasswordCheckBox;
    public TextView forgetPasswordView;
    public EditText passwordEdit;
    public Button confirmButton;
    public LinearLayout contentLayout;
    public int lockType;

    @Override
    public final int getLayoutId() {
        return LayoutRes.activity_un_lock;
    }

    /**
     * Starts the screen without a "type" extra, so lockType ends up 0, which matches neither
     * constant.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UnLockActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动 UnLockActivity，并传入锁定类型
     *
     * @param activity  调用的 Activity
     * @param lockType  锁定类型，如 MASTER_ADMIN 或 SECOND_ADMIN
     * @param requestCode 请求码，用于接收返回结果
     */
    public static void startActivityForResult(Activity activity, int lockType, int requestCode) {
        Intent intent = new Intent(activity, UnLockActivity.class);
        // The "type" key must match the one initData reads.
        intent.putExtra("type", lockType);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public final void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(StringResources.activity_unlock_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        lockType = intent.getIntExtra("type", 0);

        confirmButton.setOnClickListener(new UnLockClickListener(this, 0));
        forgetPasswordView.setOnClickListener(new UnLockClickListener(this, 1));

        // Posted through the edit field with a 200 ms delay, so it runs after the current setup
        // pass rather than inside initData.
        passwordEdit.postDelayed(new UiTaskRunner(this, 6), 200);
    }

    @Override
    public final void initView() {
        topView = findViewById(Id.v_top);
        toolbar = findViewById(Id.toolbar2);
        passwordEdit = findViewById(IdRes.activity_unlock_edit);
        confirmButton = findViewById(IdRes.activity_unlock_btn);
        contentLayout = findViewById(IdRes.ll_layout);
        enablePasswordCheckBox = findViewById(IdRes.cb_enable_password);
        forgetPasswordView = findViewById(IdRes.activity_unlock_tv_forget_pwd);
    }

    @Override
    public final void initListener() {
        int color = BaseApplication.getSettingItemsController().theme.themeColor;
        toolbar.setBackgroundColor(color);
        contentLayout.setBackgroundColor(color);
        confirmButton.setBackground(ViewHelper.createStrokedSelector(
                color,
                ColorUtil.blendColor(color, 0.3f, Color.BLACK),
                Color.WHITE,
                5));
        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(topView, getStatusBarColor(color), contentLayout);

        // The checkbox listener is attached in initListener, not in initData with the click
        // listeners.
        enablePasswordCheckBox.setOnCheckedChangeListener(new CheckedChangeHandler(this, 3));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Hides the soft keyboard from the password field whenever the screen pauses.
        hideSoftInput(passwordEdit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every item is reported as handled, so the superclass handler never runs.
        return true;
    }
}
