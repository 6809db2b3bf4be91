/*
 * Edits a list of colored response options shown in a RecyclerView with swipe menus and long-press
 * dragging, then writes them back into the app settings. initData wires the adapter over the items
 * list and posts deferred work to the decor view. Swipe-menu clicks, adapter events and both
 * confirm dialogs go through AdvancedResponseCallbacks, each with its own code. The modified flag
 * decides whether leaving by home or back asks to save first. saveResponses encodes the items as
 * "color:name:text;" entries, stores them only for response type 7, and always sends message 527
 * to TaskScheduler.
 */
package com.evsavex.uisetting.activity;

import app.bean.ColorTag;
import app.dialog.TaskScheduler;
import app.order.IdRes;
import app.order.LayoutRes;
import app.order.MenuRes;
import app.prefs.StringResources;
import app.res.Id;
import app.res.Strings;
import app.setting.listeners.AdvancedResponseButtonListener;
import app.setting.listeners.AdvancedResponseCallbacks;
import app.setting.listeners.AdvancedResponseDragListener;
import app.setting.listeners.AdvancedResponseDragStarter;
import app.setting.response.LoadTask;
import app.settings.ui.OptionAdapter;
import app.tasks2.UiTaskRunner;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;
import com.evsavex.gcswipe.RecyclerView;
import com.google.android.gms.internal.measurement.AppHelper;

import java.util.ArrayList;


public class AdvancedSettingResponseActivity extends BaseActivity {

    /**
     * Intent extra keys: TITLE carries a string resource id and TYPE the response type read in
     * initData.
     */
    public static final String TITLE = "title";
    public final static String TYPE = "type";
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public EditText displayEdit;
    public EditText sendEdit;

    public Button selectColorButton;
    public Button addButton;
    /**
     * Read on home and back to choose between a save prompt and an immediate RESULT_OK exit;
     * cleared after the complete action saves.
     */
    public boolean modified = false;
    /**
     * The same list instance is given to OptionAdapter, so it is both what the adapter shows and
     * what saveResponses writes.
     */
    public final ArrayList<ColorTag> items = new ArrayList<>();
    public OptionAdapter adapter;
    /**
     * Starts white, but initData replaces it with #0880f8 before any user input.
     */
    public int customColor = Color.WHITE;
    public final LoadTask swipeMenuCreator = new LoadTask(2);
    public int responseType;
    public View topView;
    public LinearLayout rootLayout;
    public ProgressBar loadingBar;
    public int themeColor;
    public ConstraintLayout responseLayout;
    public int lastIndex;
    public boolean isLocked = false;
    public String responseText;
    /**
     * Dismissed in onDestroy if still showing, so it does not outlive the window.
     */
    public AlertDialog dialog;

    @Override
    public final void initView() {
        topView = findViewById(Id.v_top);
        toolbar = findViewById(Id.toolbar2);
        recyclerView = findViewById(IdRes.activity_setting_response_recyclerview);
        displayEdit = findViewById(IdRes.activity_setting_response_display);
        sendEdit = findViewById(IdRes.activity_setting_response_send);
        addButton = findViewById(IdRes.activity_setting_response_add_btn);
        rootLayout = findViewById(IdRes.ll_root);
        responseLayout = findViewById(IdRes.response_cl_layout);
        selectColorButton = findViewById(IdRes.activity_setting_response_select_color_btn);
        loadingBar = findViewById(IdRes.pb_loading_options);
    }

    @Override
    public final void initListener() {
        // Theme color from the settings controller, reused for the toolbar, root layout, progress
        // tint and both confirm dialogs.
        themeColor = BaseApplication.getSettingItemsController().theme.themeColor;

        toolbar.setBackgroundColor(themeColor);
        rootLayout.setBackgroundColor(themeColor);
        ColorStateList colorStateList = ColorStateList.valueOf(themeColor);
        // Guarded so a layout without the loading bar does not fail here.
        if (loadingBar != null) {
            loadingBar.setIndeterminateTintList(colorStateList);
        }
        clearFitsSystemWindows(toolbar, rootLayout);
        compatibleWithAndroid15(topView, getStatusBarColor(themeColor), responseLayout);
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // 0 means no title resource was passed and the bar falls back to "Content"; any other
        // value is used as a string resource id.
        int title = getIntent().getIntExtra(TITLE, 0);
        // Defaults to 1 when absent; only type 7 makes saveResponses store the list.
        responseType = getIntent().getIntExtra(TYPE, 1);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (title == 0) {
                getSupportActionBar().setTitle("Content");
            } else {
                getSupportActionBar().setTitle(title);
            }
        }
        int defaultColor = Color.parseColor("#0880f8");
        customColor = defaultColor;
        selectColorButton.setBackgroundColor(defaultColor);

        BaseApplication.getContext();
        // Vertical list, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // The code picks the role of each AdvancedResponseCallbacks: 2 for swipe-menu item clicks,
        // 3 for adapter events, 4 for the home confirm dialog, 0 for the back confirm dialog.
        recyclerView.setOnItemMenuClickListener(new AdvancedResponseCallbacks(this, 2));

        recyclerView.setLongPressDragEnabled(true);
        recyclerView.setOnItemMoveListener(new AdvancedResponseDragListener(this));
        recyclerView.setOnItemStateChangedListener(new AdvancedResponseDragStarter(this));
        adapter = new OptionAdapter(getContext(), items, 0);
        recyclerView.setAdapter(adapter);
        adapter.listener = new AdvancedResponseCallbacks(this, 3);
        selectColorButton.setOnClickListener(new AdvancedResponseButtonListener(this, 0));
        addButton.setOnClickListener(new AdvancedResponseButtonListener(this, 1));

        // Posting to the decor view queues UiTaskRunner with code 2 to run later on the UI thread,
        // after initData has returned, instead of running it inline.
        getWindow().getDecorView().post(new UiTaskRunner(this, 2));
    }

    @Override
    public final int getLayoutId() {
        return LayoutRes.activity_advanced_setting_response;
    }

    @Override
    public boolean isHideNavigationBar() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.menu_setting_pager, menu);
        // Returning true shows the inflated menu, whose complete item is handled in
        // onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // With unsaved edits the up arrow opens a confirm dialog instead of leaving; the
            // choice goes to the callback with code 4.
            if (modified) {
                Context context = this.getContext();
                int title = Strings.tips_title;
                int del = StringResources.tips_whether_to_save;
                int ok = Strings.dialog_status_confirm;
                int cancel = Strings.dialog_status_cancel;
                AdvancedResponseCallbacks listener = new AdvancedResponseCallbacks(this, 4);
                AppHelper.showConfirmDialog(context, themeColor, title, del, ok, cancel, listener);
            } else {
                // Nothing changed, so RESULT_OK is returned without saving.
                setResult(RESULT_OK);
                finish();
            }
        } else if (id == IdRes.item_menu_complete) {
            // Complete always saves, then clears modified so nothing prompts again, and reports
            // RESULT_OK.
            saveResponses();
            modified = false;
            setResult(RESULT_OK);
            finish();
        }
        // Consumes every item, including ones not matched above.
        return true;
    }

    @Override
    public void onMyBackPressed() {
        // Same rule as the up arrow, but the dialog callback uses code 0.
        if (modified) {
            AppHelper.showConfirmDialog(this.getContext(), themeColor, Strings.tips_title, StringResources.tips_whether_to_save, Strings.dialog_status_confirm, Strings.dialog_status_cancel, new AdvancedResponseCallbacks(this, 0));
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Entries are written in list order, so drag reordering changes the saved order. Two items
     * with colors 1 and 2, names A and B and texts x and y give "1:A:x;2:B:y;"; an empty list
     * gives "", which for type 7 still replaces the stored spec.
     */
    public final void saveResponses() {
        ArrayList<ColorTag> optionDataArrayList = items;
        StringBuilder stringBuilder = new StringBuilder();
        for (ColorTag optionData : optionDataArrayList) {
            stringBuilder.append(optionData.getColor()).append(":").append(optionData.name).append(":").append(optionData.text).append(";");
        }
        if (responseType == 7) {
            String responseParams = stringBuilder.toString();
            BaseApplication.getSettingItemsController().settings.setItemSpec(responseParams);
        }
        // Sent for every response type, whether or not anything was stored.
        TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
    }

}
