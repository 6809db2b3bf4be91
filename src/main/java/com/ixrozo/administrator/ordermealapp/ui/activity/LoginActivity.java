package com.ixrozo.administrator.ordermealapp.ui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import app.dialog.TaskScheduler;
import app.idle.IdleHandler;
import app.task3.BackgroundTask;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;
import app.cache3.ViewHelper;
import color.ColorUtil;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;
import log.LogManager;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;
import com.ixrozo.administrator.ordermealapp.R;

public class LoginActivity extends BaseActivity {
    private Toolbar toolbar;
    private AppCompatEditText usernameEdit;
    private AppCompatEditText passwordEdit;
    private Button loginButton;
    private CheckBox passwordToggle;
    private LinearLayout rootLayout;
    private LinearLayout loadingLayout;
    private boolean exitOnBack = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }
    // 校验用户名和密码
    private void attemptLogin(final String username, final String password) {
        // Disables both fields and the button and shows the loading panel, so another tap can't
        // start a second check while this one runs.
        hideLoading();
        TaskManager.getInstance().execute(new BackgroundTask() {
            @Override
            public String getTaskName() {
                return "llogin";
            }
            @Override
            public void doWork() {
                boolean flag = false;
                String validateName = "";
                // 账号列表格式: 首段之后每段为 "用户名;密码", 以 "|" 分隔
                String[] loginValue = BaseApplication.getSettingItemsController().settings.getUserAccounts().split("\\|");
                // Index 0 is skipped. For "x|u1;p1|u2;p2", only "u1;p1" and "u2;p2" are compared,
                // and the first exact, case-sensitive match stops the loop.
                for (int i = 1; i < loginValue.length; i ++) {
                    // An entry with no ';' gives an empty password, which never matches because
                    // onClick rejects empty passwords. Any third field is ignored.
                    String[] param = loginValue[i].split(";");
                    validateName = param.length > 0 ? param[0] : "";
                    String validateword = param.length > 1 ? param[1] : "";
                    if (validateName.equals(username) && validateword.equals(password)) {
                        flag = true;
                        break;
                    }
                }

                // On a match, the username is posted as the result, and the listener casts it back
                // to String. A failed match posts null.
                if (flag) {// ok
                    postResult(flag, 0, username);
                } else {// wrong
                    postResult(flag, 0, null);
                }
            }
        }, new ThreadResultListener() {
            @Override
            public void onThreadResult(Object thread, boolean isSuccess, int cmdIndex, Object result) {
                if (isSuccess) {
                    onLoginSuccess((String) result);
                } else {
                    // Re-enables the inputs and hides the loading panel so the user can retry.
                    showLoading();
                    // 登录失败
                    showToast(R.string.tips_username_or_password_error);
                }
            }
        });
    }

    private void setInputsEnabled(boolean enabled) {
        usernameEdit.setEnabled(enabled);
        passwordEdit.setEnabled(enabled);
        loginButton.setEnabled(enabled);

        if (enabled) {
            loadingLayout.setVisibility(View.INVISIBLE);
            // Requests the keyboard for the password field first and the username field last, so
            // the username ends up focused. The delayed call asks again after 200 ms.
            showSoftInput(passwordEdit);
            showSoftInput(usernameEdit);
            // hack
            usernameEdit.requestFocus();
            usernameEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInput(usernameEdit);
                }
            }, 200);
        } else {
            hideSoftInput(passwordEdit);
            hideSoftInput(usernameEdit);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onLoginSuccess(String username) {
        Intent publishIntent = new Intent(getContext(), MainActivity.class);
        // The session username is set before MainActivity starts, so it is already in place when
        // that screen opens.
        DeviceInfo.userName = username;
        startActivity(publishIntent);
        TaskScheduler.getInstance().sendMessage(null, 549, 1, IdleHandler.getInstance().handlerId);
        // Finishing here leaves exitOnBack false, so onDestroy does not end the process after a
        // successful login.
        finish();
    }

    private void showLoading() {
        setInputsEnabled(true);
    }

    private void hideLoading() {
        setInputsEnabled(false);
    }

    private void showToast(final int resId) {
        AppHelper.showTip(R.string.login, resId, 0, 3);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only the back key sets this flag. It makes onDestroy shut the whole process down instead
        // of just closing the screen.
        exitOnBack = true;
        finish();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        toolbar = null;
        loginButton.setOnClickListener(null);
        passwordToggle.setOnCheckedChangeListener(null);
        rootLayout = null;
        if (exitOnBack) {
            LogManager.write("LoginActivity Exit");
            // The log is flushed before System.exit, because anything still buffered would be lost
            // once the process ends.
            LogManager.getInstance().flushBuffer();
            TaskScheduler.release();
            System.exit(0);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // Starts with the inputs enabled and the loading panel hidden.
        showLoading();
        // 密码可见性修改
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing the input type can move the cursor, so the selection is saved here and
                // restored below.
                int currentEnd = passwordEdit.getSelectionEnd();
                int currentStart = passwordEdit.getSelectionStart();
                // TYPE_CLASS_TEXT has to be OR-ed in, because a variation flag has no effect on
                // its own.
                passwordEdit.setInputType((isChecked ? (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : InputType.TYPE_TEXT_VARIATION_PASSWORD)
                        | InputType.TYPE_CLASS_TEXT);
                passwordEdit.setSelection(currentStart, currentEnd);
            }
        });

        // 强制设置 InputType
        if (usernameEdit != null) {
            usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable usernameEditor = usernameEdit.getText();
                Editable passwordEditor = passwordEdit.getText();
                String username = null;
                String password = null;
                username = usernameEditor != null ? usernameEditor.toString() : null;
                password = passwordEditor != null ? passwordEditor.toString() : null;
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    // 用户名/密码不能为空
                    showToast(R.string.tips_username_or_password_empty);
                    return;
                }

                attemptLogin(username, password);
            }
        });
    }

    @Override
    public void initListener() {
        int color = BaseApplication.getSettingItemsController().theme.themeColor;
        toolbar.setBackgroundColor(color);
        rootLayout.setBackgroundColor(color);
        loginButton.setBackground(ViewHelper.createStrokedSelector(color, ColorUtil.blendColor(color, 0.3f, Color.BLACK), 0xffffffff, 5));
    }

    @Override
    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar2);
        rootLayout = (LinearLayout) findViewById(R.id.ll_layout);
        usernameEdit = (AppCompatEditText) findViewById(R.id.et_username);
        passwordEdit = (AppCompatEditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        passwordToggle = (CheckBox) findViewById(R.id.cb_enable_password);
        ProgressBar loadingView = (ProgressBar) findViewById(R.id.pb_loading);
        loadingView.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.lightGray)));
        loadingView.setIndeterminateTintMode(PorterDuff.Mode.SRC_ATOP);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading_Layout);

    }


}
