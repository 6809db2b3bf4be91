/*
 * Lists theme modes and reports to the caller whether the theme changed. initListener records the
 * current theme color in both initialColor and currentColor. initData sets up the adapter and runs
 * AppTask(this, 7), whose result arrives in onThreadResult and replaces the mode list. A result
 * for request code 1 marks the mode as changed, applies the new theme color and selects the last
 * mode. The back key and the home button return RESULT_OK only when the color differs from the
 * recorded one or a mode was changed.
 */
package com.evsavex.uisetting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;

import app.widget.DividerItemDecoration;

import app.task3.ThreadResultListener;
import app.task3.TaskManager;

import java.util.ArrayList;
import java.util.List;

import app.order.IdRes;
import app.order.LayoutRes;

import app.setting.listeners.CallbackDispatcher;

import app.settings.ui.ListOptionAdapter;

import app.prefs.StringResources;

import app.print.task.AppTask;

import app.res.Id;

import app.dialog.TaskScheduler;

public class ThemeActivity extends BaseActivity implements ThreadResultListener {

    public static final int DEFAULT_MODE = 0;

    public int currentColor;
    public int initialColor;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public View topView;
    public ListOptionAdapter themeAdapter;

    @Override
    public final int getLayoutId() {
        return LayoutRes.activity_theme;
    }

    /**
     * A raw list that is replaced wholesale by the task result; onActivityResult uses its size to
     * pick the last index.
     */
    public java.util.List modes = new ArrayList<>();

    // 记录是否修改过皮肤
    public boolean modeChanged = false;

    @Override
    public final void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(StringResources.nav_theme);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(BaseApplication.getContext()));
        themeAdapter = new ListOptionAdapter();
        themeAdapter.context = BaseApplication.getContext();
        themeAdapter.color = initialColor;
        // Adapter events go to a CallbackDispatcher holding this activity, selected with mode 6.
        themeAdapter.listener = new CallbackDispatcher(this, 6);
        themeAdapter.notifyDataSetChanged();

        recyclerView.setAdapter(themeAdapter);
        // This activity itself is the listener that receives the task result.
        TaskManager.getInstance().execute(new AppTask(this, 7), this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK counts; any other result leaves the state untouched.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            modeChanged = true;
            currentColor = BaseApplication.getSettingItemsController().theme.themeColor;
            toolbar.setBackgroundColor(currentColor);
            // Here the color goes to compatibleWithAndroid15 unchanged, without getStatusBarColor
            // as in initListener, and with no content view.
            compatibleWithAndroid15(topView, currentColor, null);
            // The last mode becomes selected: with 5 modes, selectIndex is 4, and an empty list
            // gives -1.
            BaseApplication.getSettingItemsController().theme.selectIndex = modes.size() - 1;
            TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
        }
    }

    @Override
    public final void initView() {
        topView = findViewById(Id.v_top);
        toolbar = findViewById(Id.toolbar2);
        recyclerView = findViewById(IdRes.rv_mode_list);
    }

    @Override
    public final void initListener() {
        initialColor = BaseApplication.getSettingItemsController().theme.themeColor;
        currentColor = initialColor;
        toolbar.setBackgroundColor(initialColor);
        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(topView, getStatusBarColor(initialColor), recyclerView);
    }

    @Override
    public void onMyBackPressed() {
        // Without setResult, the caller receives Activity's default RESULT_CANCELED.
        if (currentColor != initialColor || modeChanged) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (currentColor != initialColor || modeChanged) {
                setResult(RESULT_OK);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onThreadResult(Object task, boolean localValue, int i, Object result) {
        // A result with localValue false or a null payload keeps the current list and adapter
        // contents.
        if (localValue) {
            if (result != null) {
                modes = (List) result;
                themeAdapter.items = modes;
                themeAdapter.notifyDataSetChanged();
            }
        }
    }

}
