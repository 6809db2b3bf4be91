/*
 * Lets the user enter a registration password. initData titles the toolbar, wires the register
 * button to an AppClickListener with code 12, and posts a UiTaskRunner with code 3 on the password
 * field after 200 ms. initListener paints the theme colour and attaches a CheckedChangeHandler
 * with code 2 to the enable-password checkbox. onPause hides the soft keyboard for the password
 * field.
 */
package com.evsavex.uisetting.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppClickListener;
import androidx.appcompat.widget.Toolbar;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;

import color.ColorUtil;

import app.order.IdRes;
import app.order.LayoutRes;

import toggle.CheckedChangeHandler;

import app.res.Id;

import app.prefs.StringResources;

import app.cache3.ViewHelper;

import app.tasks2.UiTaskRunner;

public class RegisterPasswordActivity extends BaseActivity {
    public View topView;
    public Toolbar toolbar;
    public EditText passwordEdit;
    public Button registerButton;
    public LinearLayout registerLayout;
    public CheckBox enablePasswordCheck;

    @Override
    public final int getLayoutId() {
        return LayoutRes.activity_register_password;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(StringResources.activity_register_password_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        registerButton.setOnClickListener(new AppClickListener(this, 12));
        // Posted on the field with a 200 ms delay, so the runner fires on the UI thread after the
        // field has been laid out.
        passwordEdit.postDelayed(new UiTaskRunner(this, 3), 200);
    }

    @Override
    public final void initListener() {
        // Unlike the products screen, the colour is applied even when it is 0.
        int i = BaseApplication.getSettingItemsController().theme.themeColor;
        toolbar.setBackgroundColor(i);
        registerLayout.setBackgroundColor(i);
        // The button selector fills with the theme colour, strokes with that colour blended 0.3
        // toward black, and uses white text.
        registerButton.setBackground(ViewHelper.createStrokedSelector(i, ColorUtil.blendColor(i, 0.3f, Color.BLACK), Color.WHITE, 5));
        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(topView, getStatusBarColor(i), registerLayout);

        enablePasswordCheck.setOnCheckedChangeListener(new CheckedChangeHandler(this, 2));
    }

    @Override
    public final void initView() {
        topView = findViewById(Id.v_top);
        toolbar = findViewById(Id.toolbar2);
        passwordEdit = findViewById(IdRes.activity_register_edit);
        registerButton = findViewById(IdRes.activity_register_btn);
        registerLayout = findViewById(IdRes.ll_register_layout);
        enablePasswordCheck = findViewById(IdRes.cb_enable_password);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen loses focus, not only when it is finished.
        hideSoftInput(passwordEdit);
    }
}
