/*
 * Runs the server login screen. initView binds the views, initData detects device-login (IMEI)
 * mode and whether the MDM package is installed and wires the listeners, and initListener applies
 * the theme color. On every start, checkPermissions may launch a permission request or the
 * all-files-access screen and return false; once it passes, refreshLoginState runs once, prefills
 * saved credentials and either starts an automatic login or re-enables the form. Manual and
 * automatic attempts both go through startLoginTask, which keeps one scheduler task at a time;
 * onTaskSuccess and onTaskFail clear it and then call enterMainActivity or restore the form with a
 * tip.
 */
package com.ixrozo.administrator.ordermealapp.ui.activity;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.activity.result.contract.ActivityResultContracts;

import app.config.AppConfig;
import app.crash.LayoutIds;
import app.crash.ViewIds;
import app.dialog.TaskScheduler;
import app.idle.IdleHandler;
import app.ini.ServerControlHandler;
import app.listeners.SettingsClickListener;
import app.listeners.SettingsTextWatcher;
import app.listeners.AccountResultCallback;
import app.listeners.ShowKeyboardRunnable;
import app.login.LoginTask;
import app.prefs.ColorIds;
import app.res.Strings;
import app.prefs.StringResources;
import app.cache3.ViewHelper;
import app.util.StringUtils;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.LogUtils;
import com.google.android.gms.internal.measurement.DeviceInfo;

import color.ColorUtil;

import widgetutil.TaskCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import barcode.BarcodeFormats;

import log.LogManager;

import checkbox.CheckedListener;

/**
 * 描述：登录
 */

public class LoginServerActivity extends BaseActivity implements TaskCallback
{

    /**
     * View references filled by initView; the other setup methods and the login flow dereference
     * them, so initView must run before them.
     */
    public Toolbar toolbar;
    public AppCompatEditText usernameInput;
    public AppCompatEditText passwordInput;
    public Button loginButton;
    public CheckBox passwordToggle;
    public LinearLayout contentLayout, registerLayout, loadingLayout;
    public View rootView;
    public AppCompatButton fastLoginButton;
    /**
     * IMEI recorded by login() when it starts a device login; onTaskSuccess stores it through
     * setCurrentUrl only when it is non-empty, so logins with typed credentials leave it unset.
     */
    public String pendingUsername;

    /**
     * Created in initData only outside IMEI mode, attached in refreshLoginState and detached in
     * onDestroy; in IMEI mode both stay null.
     */
    public SettingsTextWatcher usernameWatcher, passwordWatcher;

    /**
     * Registered at the end of initData with AccountResultCallback; when it is null,
     * checkPermissions falls back to ActivityCompat.requestPermissions with request code 1, which
     * onRequestPermissionsResult handles.
     */
    public ActivityResultLauncher permissionLauncher;
    /**
     * Permission groups that checkPermissions tests, each chosen by API level and by IMEI mode.
     */
    public final String[] storagePermissions = {permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE};
    public final String[] notificationPermissions = {permission.POST_NOTIFICATIONS};
    public final String[] locationPermissions = {permission.ACCESS_FINE_LOCATION};
    public final String[] legacyBluetoothPermissions = {"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN"};
    public final String[] bluetoothPermissions = {permission.BLUETOOTH_CONNECT, permission.BLUETOOTH_SCAN};

    public static final int RESULT_CODE_REMOVE_IDLE = 3;
    /**
     * showTip maps index 0 to tips_imei_error, 1 to tips_username_or_password_error, 2 to the
     * empty-credentials tip, 3 to tips_imei_empty and 4 to tips_no_network; the order here must
     * match the indexes the callers pass.
     */
    public static final int[] tipIds = {
            StringResources.tips_imei_error,
            StringResources.tips_username_or_password_error,
            StringResources.tips_username_or_password_empty,
            StringResources.tips_imei_empty,
            StringResources.tips_no_network
    };

    /**
     * setInputsEnabled shows the password toggle only while this is true; refreshLoginState clears
     * it when a password is already saved, or in IMEI mode when no valid IMEI is known.
     */
    public boolean passwordToggleVisible = true;
    /**
     * Ensures the all-files-access screen opens only once; onActivityResult clears it when request
     * code 7 returns.
     */
    public boolean manageFilesRequested = false;
    /**
     * Set by back navigation; onDestroy then flushes logs, releases the scheduler and ends the
     * process.
     */
    public boolean exitRequested = false;
    /**
     * Set in initData from AppHelper. When true, the form asks only for an IMEI, and the account
     * name and password are both built from the prefix plus that IMEI.
     */
    public boolean isImeiMode = false;
    public boolean hasMdm = false;
    /**
     * Makes refreshLoginState do its work once per instance, even though onStart calls it on every
     * start.
     */
    public boolean loginStarted = false;
    /**
     * Zero means no login task; startLoginTask ignores new requests while it is non-zero, and
     * success, failure and onDestroy reset it to zero.
     */
    public int loginTaskId = 0;
    /**
     * Idle task created by onTaskFail on failure code 1; enterMainActivity or onDestroy notifies
     * it with 3 and resets it to zero.
     */
    public int pendingTaskId = 0;
    /**
     * 0 before any result, 1 after success, 2 after failure; enterMainActivity sends it with
     * message 552.
     */
    public int loginResultCode = 0;
    /**
     * Limits permission prompts to 10 per instance; after that, checkPermissions ignores missing
     * runtime permissions and moves on to the storage-manager check.
     */
    public int permissionRequestCount = 0;
    /**
     * Removed from the scheduler in onDestroy when non-zero.
     */
    public int mdmTaskId = 0;
    public int secondaryTaskId = 0;
    /**
     * Passed unchanged to LoginTask.create for every login attempt.
     */
    public boolean useSecureFlag = true;
    /**
     * While true, checkPermissions returns false at once, so a second prompt is never stacked on a
     * pending one; onRequestPermissionsResult clears it for request code 1.
     */
    public boolean permissionRequestPending = false;

    /**
     * Sets up the toolbar, works out IMEI mode and MDM presence, and installs the listeners, then
     * starts in the loading state until refreshLoginState or a login result decides what to show.
     */
    @Override
    public final void initData(Bundle savedInstanceState)
    {
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        isImeiMode = AppHelper.isEvsavexDevice();

        boolean mdmInstalled = false;
        if (!TextUtils.isEmpty("com.evsavex.gcmdm"))
        {
            // getApplicationInfo throws NameNotFoundException when the package is absent, which
            // leaves info null and mdmInstalled false.
            PackageManager packageManager = getPackageManager();
            ApplicationInfo info = null;
            try
            {
                info = packageManager.getApplicationInfo("com.evsavex.gcmdm", PackageManager.GET_ACTIVITIES);
            }
            catch (PackageManager.NameNotFoundException ignored)
            {
                // 未安装 MDM
            }
            mdmInstalled = info != null;
        }
        hasMdm = mdmInstalled;

        // The fast-login button appears only when the MDM package is present and the device is not
        // in IMEI mode; setInputsEnabled applies the same rule again.
        if (hasMdm && !isImeiMode)
        {
            visible(fastLoginButton);
        }
        else
        {
            gone(fastLoginButton);
        }
        passwordToggleVisible = true;
        this.passwordToggle.setOnCheckedChangeListener(new CheckedListener(this, 4));

        // In IMEI mode no watchers or fast-login click handler exist, which is why onDestroy
        // removes watchers only outside IMEI mode.
        if (!isImeiMode)
        {
            this.passwordWatcher = new SettingsTextWatcher(this, 0);
            this.usernameWatcher = new SettingsTextWatcher(this, 1);
            this.fastLoginButton.setOnClickListener(new SettingsClickListener(this, 0));
        }

        TextView usernameView = this.usernameInput;
        if (usernameView != null)
        {
            // The no-suggestions flag keeps the keyboard from offering or applying corrections to
            // the account name.
            usernameView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        this.loginButton.setOnClickListener(new SettingsClickListener(this, 1));
        this.registerLayout.setOnClickListener(new SettingsClickListener(this, 2));
        // Hides the inputs and shows the spinner, so no input is accepted before refreshLoginState
        // decides between an automatic login and the form.
        setInputsEnabled(false);
        DeviceInfo.init(this);
        // AndroidX requires launchers to be registered before the activity is started, so this
        // registration must stay in setup that runs before onStart.
        this.permissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new AccountResultCallback(this));
    }

    /**
     * Paints the toolbar and content area with the theme color and gives the three buttons
     * selectors built from the theme color and a darker tone blended with black at 0.3. The
     * register layout passes the theme color where the two buttons pass white.
     */
    @Override
    public final void initListener()
    {
        int themeColor = BaseApplication.getSettingItemsController().theme.themeColor;
        this.toolbar.setBackgroundColor(themeColor);
        this.contentLayout.setBackgroundColor(themeColor);
        this.loginButton.setBackground(ViewHelper.createStrokedSelector(
                themeColor, ColorUtil.blendColor(themeColor, 0.3F, Color.BLACK), Color.WHITE, 5));
        this.fastLoginButton.setBackground(ViewHelper.createStrokedSelector(
                themeColor, ColorUtil.blendColor(themeColor, 0.3F, Color.BLACK), Color.WHITE, 5));
        this.registerLayout.setBackground(ViewHelper.createStrokedSelector(
                themeColor, ColorUtil.blendColor(themeColor, 0.3F, Color.BLACK), themeColor, 5));
        this.clearFitsSystemWindows(this.toolbar);
        this.compatibleWithAndroid15(this.rootView, this.getStatusBarColor(themeColor), this.contentLayout);
    }

    /**
     * Binds the view fields. The spinner tint uses SRC_ATOP so the indeterminate drawable takes
     * the light-gray color.
     */
    @Override
    public final void initView()
    {
        this.rootView = this.findViewById(ViewIds.v_top);
        this.toolbar = (Toolbar) this.findViewById(ViewIds.toolbar2);
        this.contentLayout = (LinearLayout) this.findViewById(ViewIds.ll_layout);
        this.usernameInput = (AppCompatEditText) this.findViewById(ViewIds.et_username);
        this.passwordInput = (AppCompatEditText) this.findViewById(ViewIds.et_password);
        this.loginButton = (Button) this.findViewById(ViewIds.btn_login);
        this.passwordToggle = (CheckBox) this.findViewById(ViewIds.cb_enable_password);
        TextView tipsView = (TextView) this.findViewById(ViewIds.tv_tips);
        this.registerLayout = (LinearLayout) this.findViewById(ViewIds.ll_register);
        ProgressBar loadingBar = (ProgressBar) this.findViewById(ViewIds.pb_loading);
        loadingBar.setIndeterminateTintList(ColorStateList.valueOf(this.getResources().getColor(ColorIds.lightGray)));
        loadingBar.setIndeterminateTintMode(PorterDuff.Mode.SRC_ATOP);
        this.loadingLayout = (LinearLayout) this.findViewById(ViewIds.ll_loading_Layout);
        this.fastLoginButton = (AppCompatButton) this.findViewById(ViewIds.btn_fast_login);
    }

    /**
     * Validates the form and picks one of three login shapes: a device login from a bare IMEI, a
     * device login from the prefixed name, or plain credentials sent with
     * DeviceInfo.getDeviceId(). Example: with username and password both equal to 123 and
     * AppHelper.isImei("123") true, pendingUsername becomes 123 and the task gets the prefix plus
     * 123 as both account and password.
     */
    public final void login()
    {
        Editable usernameText = this.usernameInput.getText();
        Editable passwordText = this.passwordInput.getText();
        String username = null;
        if (usernameText != null)
        {
            // 去掉首尾的空白字符
            String raw = usernameText.toString();
            int start = 0;
            int end = raw.length();
            // Trims by code point using Character.isWhitespace, stepping by charCount so a
            // surrogate pair counts as one unit; "  abc\t" becomes "abc".
            while (start < end)
            {
                int codePoint = raw.codePointAt(start);
                if (!Character.isWhitespace(codePoint))
                {
                    break;
                }
                start += Character.charCount(codePoint);
            }
            // Stops at start, so input that is all whitespace becomes an empty string and takes
            // the empty-username tip below.
            while (end > start)
            {
                int codePoint = Character.codePointBefore(raw, end);
                if (!Character.isWhitespace(codePoint))
                {
                    break;
                }
                end -= Character.charCount(codePoint);
            }
            username = raw.substring(start, end);
        }

        String password = null;
        if (passwordText != null)
        {
            password = passwordText.toString();
        }

        // Empty username shows tip 3 in IMEI mode and tip 2 otherwise; the form stays enabled
        // because setInputsEnabled(false) has not run yet.
        if (TextUtils.isEmpty(username))
        {
            if (this.isImeiMode)
            {
                showTip(3, null);
            }
            else
            {
                showTip(2, null);
            }
            return;
        }

        // Only non-IMEI logins need a password; in IMEI mode the password field is hidden and
        // ignored.
        if (!this.isImeiMode && TextUtils.isEmpty(password))
        {
            showTip(2, null);
            return;
        }

        // Switches to the loading state before the task starts; any branch below that does not
        // start a task must re-enable the form, as the invalid-IMEI branch does.
        setInputsEnabled(false);
        if (this.isImeiMode)
        {
            if (AppHelper.isImei(username))
            {
                this.pendingUsername = username;
                startLoginTask(BarcodeFormats.concat("GcAnyOrder_", username),
                        BarcodeFormats.concat("GcAnyOrder_", username), username, null, null, null, false);
            }
            else
            {
                setInputsEnabled(true);
                showTip(0, null);
            }
        }
        else if (username.equals(password) && AppHelper.isImei(username))
        {
            this.pendingUsername = username;
            startLoginTask("GcAnyOrder_" + this.pendingUsername, "GcAnyOrder_" + this.pendingUsername,
                    this.pendingUsername, null, null, null, false);
        }
        else if (username.startsWith("GcAnyOrder_") && username.equals(password))
        {
            // 去掉前缀后的部分作为 IMEI
            String imei = username.substring(username.indexOf("_") + 1);
            if (AppHelper.isImei(imei))
            {
                this.pendingUsername = imei;
                startLoginTask("GcAnyOrder_" + this.pendingUsername, "GcAnyOrder_" + this.pendingUsername,
                        this.pendingUsername, null, null, null, false);
            }
            else
            {
                // Not an IMEI, so the prefixed name is sent as typed and pendingUsername stays
                // unset.
                startLoginTask(username, password, DeviceInfo.getDeviceId(), null, null, null, false);
            }
        }
        else
        {
            startLoginTask(username, password, DeviceInfo.getDeviceId(), null, null, null, false);
        }
    }

    @Override
    public final int getLayoutId()
    {
        return LayoutIds.activity_login_server;
    }

    /**
     * Switches between the input form and the loading state. On enable, the password field stays
     * hidden in IMEI mode, the toggle depends on passwordToggleVisible, and the register and
     * fast-login views follow the same rules as refreshLoginState and initData. On disable, every
     * input, the keyboard and both extra views are hidden.
     */
    public final void setInputsEnabled(boolean enabled)
    {
        this.usernameInput.setEnabled(enabled);
        this.passwordInput.setEnabled(enabled);
        this.loginButton.setEnabled(enabled);
        this.fastLoginButton.setEnabled(enabled);
        if (enabled)
        {
            // INVISIBLE rather than GONE keeps the loading area's space, so the form does not
            // shift when the spinner hides.
            this.loadingLayout.setVisibility(View.INVISIBLE);
            this.usernameInput.setVisibility(View.VISIBLE);
            if (!this.isImeiMode)
            {
                this.passwordInput.setVisibility(View.VISIBLE);
            }

            this.loginButton.setVisibility(View.VISIBLE);
            if (this.passwordToggleVisible)
            {
                this.passwordToggle.setVisibility(View.VISIBLE);
            }

            // The username field is handled last and then takes focus, so the keyboard ends up on
            // it rather than on the password field.
            this.showSoftInput(this.passwordInput);
            this.showSoftInput(this.usernameInput);
            this.usernameInput.requestFocus();
            // Overwrites the IMEI hint that refreshLoginState may have set.
            this.usernameInput.setHint(StringResources.setting_username);
            this.usernameInput.postDelayed(new ShowKeyboardRunnable(this, 1), 200L);
            // Despite the field names, urlBase holds the saved account name and apiUrl the saved
            // password, as refreshLoginState shows by filling the inputs from them.
            String userName = BaseApplication.getSettingItemsController().settings.urlBase;
            String password = BaseApplication.getSettingItemsController().settings.apiUrl;
            boolean userNameEmpty = TextUtils.isEmpty(userName);
            boolean showRegister = false;
            if (!this.isImeiMode && userNameEmpty && TextUtils.isEmpty(password))
            {
                showRegister = true;
            }

            if (showRegister)
            {
                this.registerLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                this.registerLayout.setVisibility(View.GONE);
            }

            boolean showFastLogin;
            if (this.hasMdm && !this.isImeiMode)
            {
                showFastLogin = true;
            }
            else
            {
                showFastLogin = false;
            }

            if (showFastLogin)
            {
                this.fastLoginButton.setVisibility(View.VISIBLE);
            }
            else
            {
                this.fastLoginButton.setVisibility(View.GONE);
            }
        }
        else
        {
            this.hideSoftInput(this.passwordInput);
            this.hideSoftInput(this.usernameInput);
            this.loadingLayout.setVisibility(View.VISIBLE);
            this.passwordToggle.setVisibility(View.GONE);
            this.usernameInput.setVisibility(View.GONE);
            this.passwordInput.setVisibility(View.GONE);
            this.loginButton.setVisibility(View.GONE);
            this.registerLayout.setVisibility(View.GONE);
            this.fastLoginButton.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty message is shown as given and the index is ignored; otherwise the index selects
     * from tipIds, and 5 or more falls back to Strings.tips_error. Example: showTip(4, null) shows
     * tips_no_network, and showTip(1, "x") shows "x".
     */
    public static void showTip(int index, String message)
    {
        int msgId = Strings.tips_error;
        if (!TextUtils.isEmpty(message))
        {
            AppHelper.showTipText(StringResources.login, 0, 10, message);
        }
        else
        {
            if (index < 5)
            {
                msgId = tipIds[index];
            }
            AppHelper.showTip(StringResources.login, msgId, 0, 10);
        }
    }

    /**
     * Removes every scheduler task this screen still owns, detaches the listeners and drops view
     * references. The pending idle task gets the same notify-with-3 as in enterMainActivity.
     */
    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        this.toolbar = null;
        if (this.mdmTaskId != 0)
        {
            TaskScheduler.getInstance().remove(this.mdmTaskId);
            this.mdmTaskId = 0;
        }

        if (this.secondaryTaskId != 0)
        {
            TaskScheduler.getInstance().remove(this.secondaryTaskId);
            this.secondaryTaskId = 0;
        }

        if (!this.isImeiMode)
        {
            this.usernameInput.removeTextChangedListener(this.usernameWatcher);
            this.passwordInput.removeTextChangedListener(this.passwordWatcher);
        }

        this.passwordWatcher = null;
        this.usernameWatcher = null;
        if (this.loginTaskId != 0)
        {
            TaskScheduler.getInstance().remove(this.loginTaskId);
            this.loginTaskId = 0;
        }

        if (this.pendingTaskId != 0)
        {
            TaskScheduler.getInstance().notifyTask(null, this.pendingTaskId, 3, this);
            this.pendingTaskId = 0;
        }

        this.loginButton.setOnClickListener(null);
        this.passwordToggle.setOnCheckedChangeListener(null);
        this.contentLayout = null;
        // Logs are flushed before the scheduler is released and System.exit(0) runs, so buffered
        // entries are written before the process ends.
        if (this.exitRequested)
        {
            LogUtils.log("LoginServer Exit");
            LogManager.getInstance().flushBuffer();
            TaskScheduler.release();
            System.exit(0);
        }
    }

    /**
     * Request 7 is the all-files-access screen that checkPermissions opens. Clearing
     * manageFilesRequested lets it open again if access is still missing, and a passing check
     * reinitializes DeviceInfo before refreshing.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7)
        {
            this.manageFilesRequested = false;
            if (checkPermissions())
            {
                DeviceInfo.init(this);
                this.refreshLoginState();
            }
        }

        // 请求码 8 返回的结果
        else if (requestCode == 8)
        {
            // 返回了成功的结果码（-1 表示 RESULT_OK）
            if (resultCode == Activity.RESULT_OK && data != null)
            {
                // 从返回的 Intent 中提取用户名和密码
                String username = data.getStringExtra("username");
                // getStringExtra returns null for an absent extra, and these values go to
                // startLoginTask unchanged.
                String password = data.getStringExtra("password");

                // 禁用输入并显示加载状态
                setInputsEnabled(false);
                // 使用提取的用户名和密码启动登录任务
                startLoginTask(username, password, DeviceInfo.getDeviceId(),
                        null, null, null, false);
            }
        }
    }

    /**
     * Marks the exit so that onDestroy, reached after finish, terminates the process instead of
     * only closing the screen.
     */
    @Override
    public void onMyBackPressed()
    {
        this.exitRequested = true;
        this.finish();
    }

    /**
     * Request code 1 comes only from the ActivityCompat fallback in checkPermissions. The pending
     * flag must be cleared first, or checkPermissions would return false at once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == 1)
        {
            this.permissionRequestPending = false;
            if (this.checkPermissions())
            {
                DeviceInfo.init(this);
                this.refreshLoginState();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs on every start. When permissions are missing it only waits; the permission and settings
     * callbacks call refreshLoginState themselves once checkPermissions passes.
     */
    @Override
    public final void onStart()
    {
        super.onStart();
        if (!this.checkPermissions())
        {
            return;
        }

        BaseApplication.isMainActivityOn = true;
        this.refreshLoginState();
    }

    /**
     * Creates a LoginTask only when no login task is held, so a call made while one is running is
     * ignored. A positive id means the scheduler accepted it, and only then is it notified with
     * -1, passing this activity as the TaskCallback.
     */
    public final void startLoginTask(String username, String password, String imei,
                                     String url, String secondaryUrl, String keyword,
                                     boolean forceLogin)
    {
        if (this.loginTaskId == 0)
        {
            this.loginTaskId = TaskScheduler.getInstance().createTask(LoginTask.create(username, password, imei, url,
                    secondaryUrl, keyword, forceLogin, useSecureFlag), 0, null);
            if (this.loginTaskId > 0)
            {
                TaskScheduler.getInstance().notifyTask(null, this.loginTaskId, -1, this);
            }
        }
    }

    /**
     * Sets the application login flags, finishes the pending idle task, records
     * DeviceInfo.userName for non-device accounts, opens MainActivity, sends scheduler messages
     * 549 and 552 (the latter carrying loginResultCode) and closes this screen.
     */
    public final void enterMainActivity()
    {
        BaseApplication.isMainActivityDisable = false;
        BaseApplication.isLoginOn = true;

        Intent intent = new Intent(this.getContext(), MainActivity.class);

        if (this.pendingTaskId != 0)
        {
            TaskScheduler.getInstance().notifyTask(null, this.pendingTaskId, 3, this);
            this.pendingTaskId = 0;
        }

        if (!isImeiMode)
        {
            String username = BaseApplication.getSettingItemsController().settings.urlBase;
            String imei = BaseApplication.getSettingItemsController().settings.lastUrl;
            // DeviceInfo.userName is skipped for device logins. Example: with imei "123", the username
            // "GcAnyOrder_123" contains "_123".
            if (TextUtils.isEmpty(imei) || !username.contains("_" + imei))
            {
                DeviceInfo.userName = username;
            }
        }

        this.startActivity(intent);
        ServerControlHandler.getInstance().scheduleDelayed();
        TaskScheduler.getInstance().sendMessage(null, 549, 1,
                IdleHandler.getInstance().handlerId);
        TaskScheduler.getInstance().sendMessage(this.loginResultCode, 552,
                0, ServerControlHandler.getInstance().moduleId);
        // exitRequested is still false here, so the onDestroy that follows finish only releases
        // resources and does not end the process.
        this.finish();
    }

    /**
     * Returns true only when no runtime permission is missing (or the 10-prompt limit is reached)
     * and, on API 30 and later, the app is the external storage manager. Example: on API 33
     * outside IMEI mode with nothing granted, the list holds location, two Bluetooth permissions,
     * notifications and phone state, which makes 5 entries, so one prompt is launched and false is
     * returned.
     */
    public final boolean checkPermissions()
    {
        if (this.permissionRequestPending)
        {
            return false;
        }
        else
        {
            // The write-and-read probe runs until it succeeds once; storageWritable is then stored
            // in the settings, and later calls skip the file access. An exception is only printed
            // and leaves both flags unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                if (BaseApplication.getSettingItemsController().settings.storageWritable)
                {
                    DeviceInfo.storageGranted = true;
                }
                else
                {
                    // 写入并读回检查文件，确认存储可用
                    String checkFilePath = StringUtils.concat(StorageUtils.getStoragePath("evsavex/Cache/orders"), "/check.info");
                    StorageUtils.writeFileBytes(checkFilePath, "1".getBytes(), true);
                    File checkFile = new File(checkFilePath);

                    try
                    {
                        byte[] content = StorageUtils.readFileBytes(checkFile, 0L, 10L);
                        if (content != null)
                        {
                            int length = content.length;
                            if (length > 0)
                            {
                                BaseApplication.getSettingItemsController().settings.storageWritable = true;
                                DeviceInfo.storageGranted = true;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            ArrayList missingPermissions = new ArrayList();
            // Storage permissions are requested only below API 30. Each one is skipped when DeviceInfo.canReadStorage
            // or DeviceInfo.canWriteStorage returns true for it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            {
                String[] permissions = this.storagePermissions;
                int count = permissions.length;

                for (int index = 0; index < count; ++index)
                {
                    String permissionName = permissions[index];
                    if (ContextCompat.checkSelfPermission(this, permissionName) != PackageManager.PERMISSION_GRANTED)
                    {
                        if (permissionName.equals(permission.READ_EXTERNAL_STORAGE))
                        {
                            if (!DeviceInfo.canReadStorage(this))
                            {
                                missingPermissions.add(permissionName);
                            }
                        }
                        else if (permissionName.equals(permission.WRITE_EXTERNAL_STORAGE) && !DeviceInfo.canWriteStorage(this))
                        {
                            missingPermissions.add(permissionName);
                        }
                    }
                }
            }

            String[] permissionGroup;
            int groupSize;
            // Location and Bluetooth are requested only on API 31 and later, and only outside IMEI
            // mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !this.isImeiMode)
            {
                permissionGroup = this.locationPermissions;
                groupSize = permissionGroup.length;

                for (int index = 0; index < groupSize; ++index)
                {
                    if (ContextCompat.checkSelfPermission(this, permissionGroup[index]) != PackageManager.PERMISSION_GRANTED)
                    {
                        missingPermissions.add(permissionGroup[index]);
                    }
                }

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
                {
                    permissionGroup = this.bluetoothPermissions;
                    groupSize = permissionGroup.length;

                    for (int index = 0; index < groupSize; ++index)
                    {
                        if (ContextCompat.checkSelfPermission(this, permissionGroup[index]) != PackageManager.PERMISSION_GRANTED)
                        {
                            missingPermissions.add(permissionGroup[index]);
                        }
                    }
                }
                else
                {
                    permissionGroup = this.legacyBluetoothPermissions;
                    groupSize = permissionGroup.length;

                    for (int index = 0; index < groupSize; ++index)
                    {
                        if (ContextCompat.checkSelfPermission(this, permissionGroup[index]) != PackageManager.PERMISSION_GRANTED)
                        {
                            missingPermissions.add(permissionGroup[index]);
                        }
                    }
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                String[] notificationGroup = this.notificationPermissions;
                groupSize = notificationGroup.length;

                for (int index = 0; index < groupSize; ++index)
                {
                    if (ContextCompat.checkSelfPermission(this, notificationGroup[index]) != PackageManager.PERMISSION_GRANTED)
                    {
                        missingPermissions.add(notificationGroup[index]);
                    }
                }
            }

            // Phone state is checked on every API level and in both modes.
            if (ContextCompat.checkSelfPermission(this, permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            {
                missingPermissions.add(permission.READ_PHONE_STATE);
            }

            // Sets the pending flag and increments the counter before launching, so a second call
            // made before the result arrives returns false instead of prompting again.
            if (missingPermissions.size() > 0 && this.permissionRequestCount < 10)
            {
                String[] requestArray = (String[]) missingPermissions.toArray(new String[0]);
                ++this.permissionRequestCount;
                this.permissionRequestPending = true;
                ActivityResultLauncher launcher = this.permissionLauncher;
                if (launcher != null)
                {
                    launcher.launch(requestArray);
                }
                else
                {
                    ActivityCompat.requestPermissions(this, requestArray, 1);
                }

                missingPermissions.clear();
                return false;
            }
            else
            {
                boolean granted = true;
                // Without all-files access the settings screen opens once, under request code 7;
                // later calls keep returning false without reopening it until onActivityResult
                // clears manageFilesRequested.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                {
                    if (!Environment.isExternalStorageManager())
                    {
                        if (!this.manageFilesRequested)
                        {
                            this.manageFilesRequested = true;
                            this.startActivityForResult(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"), 7);
                        }

                        granted = false;
                    }
                }

                return granted;
            }
        }
    }

    /**
     * Runs once per instance. It sets register visibility, prefills saved credentials, then either
     * starts an automatic login or shows the form. Order of preference: a full saved session, then
     * a device IMEI in IMEI mode, then a saved account and password, and finally the empty form.
     */
    public final void refreshLoginState()
    {
        if (this.loginStarted)
        {
            return;
        }

        this.loginStarted = true;
        TaskScheduler.getInstance().sendMessage(3, 552, 0, 0);

        AppConfig config = BaseApplication.getSettingItemsController().settings;

        if (isImeiMode)
        {
            gone(this.registerLayout);
        }
        else
        {
            String username = config.urlBase;
            String password = config.apiUrl;
            if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password))
            {
                visible(this.registerLayout);
            }
            else
            {
                gone(this.registerLayout);
            }
        }

        boolean isFastLogin = false;
        String fastLoginUser = getIntent().getStringExtra("user");
        String loginUrl;
        String secondaryUrl;
        String keyword;

        // A "user" extra equal to the saved account name turns on fast login and fills all three
        // URL slots with that value; any other value, or none, uses the saved URLs.
        if (TextUtils.isEmpty(fastLoginUser) || !Objects.equals(fastLoginUser, config.urlBase))
        {
            loginUrl = config.loginUrl;
            secondaryUrl = config.secondaryUrl;
            keyword = config.keyword;
        }
        else
        {
            loginUrl = fastLoginUser;
            secondaryUrl = fastLoginUser;
            keyword = fastLoginUser;
            isFastLogin = true;
        }

        if (!isImeiMode)
        {
            String username = config.urlBase;
            String password = config.apiUrl;

            // With a saved password the toggle is hidden for the rest of the screen's life. A
            // saved device account has the prefix stripped from both fields, so the form shows the
            // bare IMEI twice, which login() turns back into a device login.
            if (!TextUtils.isEmpty(password))
            {
                this.passwordToggleVisible = false;
                this.passwordToggle.setVisibility(View.GONE);

                if (Objects.equals(password, username) && password.contains("GcAnyOrder_"))
                {
                    username = username.replace("GcAnyOrder_", "");
                    password = password.replace("GcAnyOrder_", "");
                }
            }

            this.usernameInput.setText(username);
            this.usernameInput.setSelection(username.length());
            this.passwordInput.setText(password);
            // Watchers are attached after setText so the prefill does not fire them.
            this.passwordInput.addTextChangedListener(this.passwordWatcher);
            this.usernameInput.addTextChangedListener(this.usernameWatcher);
        }

        String imei = config.lastUrl;

        // Automatic login needs the saved IMEI and all three URL values; one empty value sends
        // control to the fallbacks below.
        if (!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(loginUrl)
                && !TextUtils.isEmpty(secondaryUrl) && !TextUtils.isEmpty(keyword))
        {
            this.startLoginTask(config.urlBase, config.apiUrl, imei, loginUrl,
                    secondaryUrl, keyword, isFastLogin);

        }
        else
        {
            // The IMEI comes from config first, then the cached DeviceInfo.imei, then DeviceInfo.getDeviceId(). DeviceInfo.getDeviceId() is
            // used and cached only when AppHelper.isImei accepts it.
            if (TextUtils.isEmpty(imei))
            {
                imei = DeviceInfo.imei;
                if (TextUtils.isEmpty(imei))
                {
                    String deviceImei = DeviceInfo.getDeviceId();
                    if (AppHelper.isImei(deviceImei))
                    {
                        DeviceInfo.imei = deviceImei;
                        imei = deviceImei;
                    }
                }
            }

            // IMEI mode without a valid IMEI shows only a numeric IMEI field. This is done
            // directly rather than through setInputsEnabled(true), which would replace the IMEI
            // hint and change the register and fast-login views.
            if (this.isImeiMode)
            {
                if (!AppHelper.isImei(imei))
                {
                    this.passwordToggleVisible = false;
                    this.usernameInput.setEnabled(true);
                    this.passwordInput.setEnabled(false);
                    this.loginButton.setEnabled(true);
                    this.loadingLayout.setVisibility(View.INVISIBLE);
                    this.usernameInput.setVisibility(View.VISIBLE);
                    this.passwordInput.setVisibility(View.GONE);
                    this.loginButton.setVisibility(View.VISIBLE);
                    this.passwordToggle.setVisibility(View.GONE);
                    this.hideSoftInput(this.passwordInput);
                    this.showSoftInput(this.usernameInput);
                    this.usernameInput.setHint(StringResources.tips_imei);
                    this.usernameInput.requestFocus();
                    this.usernameInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    this.usernameInput.postDelayed(new ShowKeyboardRunnable(this, 0), 200L);
                }
                else
                {
                    // pendingUsername is not set on this path, so a success here skips
                    // setCurrentUrl in onTaskSuccess.
                    this.startLoginTask(BarcodeFormats.concat("GcAnyOrder_", imei),
                            BarcodeFormats.concat("GcAnyOrder_", imei), imei, (String) null,
                            (String) null, (String) null, false);
                }
            }
            else
            {
                // keyword and loginUrl are reused here to hold the saved account name and
                // password, not URLs.
                keyword = config.urlBase;
                loginUrl = config.apiUrl;
                if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(loginUrl))
                {
                    this.startLoginTask(keyword, loginUrl, DeviceInfo.getDeviceId(), null,
                            null, null, isFastLogin);
                }
                else
                {
                    // Nothing saved to log in with, so the empty form is shown.
                    this.setInputsEnabled(true);
                }
            }
        }
    }

    /**
     * Type 2 sends message 552 with 3 and then runs login() on the current form contents. Any
     * other type is a finished login: the task is released, result code 1 is stored,
     * pendingUsername is saved when present, and the main screen opens.
     */
    @Override
    public void onTaskSuccess(int type, int code, Object result)
    {
        if (type == 2)
        {
            TaskScheduler.getInstance().sendMessage(3, 552, 0,
                    ServerControlHandler.getInstance().moduleId);
            this.login();
        }
        else
        {
            TaskScheduler.getInstance().remove(this.loginTaskId);
            this.loginTaskId = 0;
            this.loginResultCode = 1;
            String pendingName = this.pendingUsername;
            if (!TextUtils.isEmpty(pendingName))
            {
                BaseApplication.getSettingItemsController().settings.setCurrentUrl(pendingName);
                TaskScheduler.getInstance().sendMessage(null, 527, 9, 0);
            }

            this.enterMainActivity();
        }
    }

    /**
     * Stores result code 2 and releases the task. IMEI mode always continues to the main screen.
     * Outside IMEI mode, type 1 or more only re-enables the form. Type 0 or less may continue
     * through an offline login, or else shows a tip. Example: code 3, a null result and offline
     * login refused give tip index 1, tips_username_or_password_error.
     */
    @Override
    public void onTaskFail(int type, int code, Object result)
    {
        this.loginResultCode = 2;
        TaskScheduler.getInstance().remove(this.loginTaskId);
        this.loginTaskId = 0;
        if (!this.isImeiMode)
        {
            if (type >= 1)
            {
                this.setInputsEnabled(true);
            }
            else
            {
                String message = null;
                if (result != null)
                {
                    message = (String) result;
                }

                byte tipIndex = 1;
                int offlineState;
                // Code 1 selects tip 4 and starts the idle task once, guarded by pendingTaskId,
                // and notifies it with 2; enterMainActivity or onDestroy finishes it later.
                if (code == 1)
                {
                    tipIndex = 4;
                    if (this.pendingTaskId == 0)
                    {
                        int taskId = TaskScheduler.getInstance().createTask(IdleHandler.getInstance(), 0, null);
                        this.pendingTaskId = taskId;
                        if (taskId > 0)
                        {
                            TaskScheduler.getInstance().notifyTask(null, this.pendingTaskId, 2, this);
                        }
                    }

                    offlineState = BaseApplication.getSettingItemsController().settings.checkOfflineLogin() ? 1 : 0;
                }
                else if (code == 5)
                {
                    // Code 5 checks offline login with checkOfflineLoginFor(""); every other code
                    // uses checkOfflineLogin().
                    offlineState = BaseApplication.getSettingItemsController().settings.checkOfflineLoginFor("") ? 1 : 0;
                }
                else
                {
                    offlineState = BaseApplication.getSettingItemsController().settings.checkOfflineLogin() ? 1 : 0;
                }

                if (offlineState > 0)
                {
                    this.enterMainActivity();
                }
                else
                {
                    this.setInputsEnabled(true);
                    if (offlineState < 0)
                    {
                        TaskScheduler.getInstance().sendMessage(null, 527, 9, 0);
                    }

                    showTip(tipIndex, message);
                }
            }
        }
        else
        {
            this.enterMainActivity();
        }
    }
}
