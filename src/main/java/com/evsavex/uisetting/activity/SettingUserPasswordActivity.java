/*
 * Shows the stored user accounts in a RecyclerView and writes the list back to settings. initData
 * starts the adapter with an empty list, then runs StartupTask(1) on TaskManager with a
 * UserPasswordLoadListener that receives the result; a separate instance of that listener is set
 * on the adapter. The add button opens AddUserPasswordActivity. saveUsers rebuilds the
 * userAccounts string from the adapter's current items, keeping only the string's first '|' field,
 * and then notifies the scheduler.
 */
package com.evsavex.uisetting.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;

import app.task3.TaskManager;

import java.util.ArrayList;
import java.util.List;

import app.order.IdRes;
import app.order.LayoutRes;

import app.setting.listeners.UserPasswordLoadListener;

import app.settings.ui.OptionAdapter;

import app.bean.KeyValuePair;

import app.prefs.StringResources;

import color.ColorUtil;

import app.cache3.ViewHelper;

import app.task4.StartupTask;

import app.res.Id;

import app.dialog.TaskScheduler;

public class SettingUserPasswordActivity extends BaseActivity {


    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public View topView;
    public Button addButton;
    public LinearLayout layout;
    public LinearLayout contentLayout;
    public OptionAdapter adapter;

    @Override
    public final int getLayoutId() {
        return LayoutRes.activity_setting_user_password;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(StringResources.user_account);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter begins empty with mode 2; rows appear only once the background load hands
        // its result to the listener.
        adapter = new OptionAdapter(BaseApplication.getContext(), new ArrayList<KeyValuePair>(), 2);
        recyclerView.setAdapter(adapter);

        adapter.listener = new UserPasswordLoadListener(this);
        addButton.setOnClickListener(v -> AddUserPasswordActivity.startActivity(this, null));

        StartupTask task = new StartupTask(1);
        TaskManager.getInstance().execute(task, new UserPasswordLoadListener(this));
    }

    @Override
    public final void initView() {
        layout = findViewById(IdRes.ll_layout);
        topView = findViewById(Id.v_top);
        toolbar = findViewById(Id.toolbar2);
        recyclerView = findViewById(IdRes.rv_user_list);
        addButton = findViewById(IdRes.btn_add);
        contentLayout = findViewById(IdRes.set_user_content_layout);
    }

    @Override
    public final void initListener() {
        int color = BaseApplication.getSettingItemsController().theme.themeColor;
        toolbar.setBackgroundColor(color);
        layout.setBackgroundColor(color);
        // The add button gets a selector built from the theme color, that color blended with black
        // at 0.3, white and the value 5, the same style UnLockActivity gives its confirm button.
        addButton.setBackground(ViewHelper.createStrokedSelector(
                color,
                ColorUtil.blendColor(color, 0.3f, Color.BLACK),
                Color.WHITE,
                5));
        // Only the toolbar has fitsSystemWindows cleared; the content layout is passed to
        // compatibleWithAndroid15 along with the top view.
        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(topView, getStatusBarColor(color), contentLayout);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home closes the screen, and the superclass handler still runs for every item.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing when the adapter is not yet created. A null item list is treated as empty and
     * stores only the first field.
     */
    public static void saveUsers(SettingUserPasswordActivity activity) {
        if (activity.adapter != null) {
            List<KeyValuePair> items = activity.adapter.items;
            if (items == null) {
                items = new ArrayList<>();
            }
            // Each entry is stored as "key;value|", after the stored first field (the password)
            String stored = BaseApplication.getSettingItemsController().settings.userAccounts;
            // With stored "pw|a;1|", only "pw" survives, so the builder starts as "pw|" and the
            // earlier entries are replaced by the adapter's current list. A null stored value
            // starts the string as "|".
            StringBuilder sb = new StringBuilder(stored == null ? "" : stored.split("\\|")[0]).append("|");
            for (KeyValuePair kv : items) {
                // Two pairs (a,1) and (b,2) add "a;1|b;2|". Keys and values must not contain
                // ';' or '|', because neither separator is escaped.
                sb.append(kv.key).append(";").append(kv.value).append("|");
            }
            BaseApplication.getSettingItemsController().settings.userAccounts = sb.toString();

            // The scheduler is notified only when an adapter existed and userAccounts was
            // rewritten.
            TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
        }
    }
}
