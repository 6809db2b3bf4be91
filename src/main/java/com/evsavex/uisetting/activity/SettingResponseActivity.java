/*
 * Lets the user edit an ordered list of short text options that the app keeps in its settings as
 * one string, with each entry followed by ';'. The TYPE extra picks the stored field: 1 uses the
 * primary page value, 6 the bottom text, and any other value the reject options. initData loads
 * that string into the shared options list, or seeds the list from a string array and stores it
 * when the field is empty. It then wires a swipe-and-drag RecyclerView whose listeners receive
 * this activity. saveOptions joins the list back and notifies the scheduler, while the back key,
 * the home button and the complete menu item decide whether to save, confirm or just finish.
 */
package com.evsavex.uisetting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;
import com.evsavex.gchtml.bean.ResponseOptionInfo;
import com.evsavex.gcswipe.RecyclerView;
import com.google.android.gms.internal.measurement.AppHelper;

import app.dialog.TaskScheduler;

import java.util.ArrayList;

import app.order.IdRes;
import app.order.LayoutRes;
import app.order.MenuRes;

import app.setting.response.DataMatrixWriter;

import app.setting.listeners.ResponseCallbacks;
import app.setting.listeners.ResponseDragStarter;
import app.setting.listeners.ResponseItemMoveCallback;
import app.setting.listeners.ResponseMenuListener;
import app.setting.listeners.ResponseOptionSaveListener;
import app.setting.listeners.ResponseSaveListener;

import app.settings.ui.ResponseOptionAdapter;

import app.res.Id;
import app.res.Strings;

import app.prefs.SettingOptions;
import app.prefs.StringResources;

public class SettingResponseActivity extends BaseActivity {

    /**
     * Intent extra holding a string resource id for the toolbar title; when it is absent or 0, the
     * literal "Content" is used instead.
     */
    public static final String TITLE = "title";
    /**
     * Intent extra selecting which settings field is edited; it defaults to 1 when absent.
     */
    public static final String TYPE = "type";

    public Toolbar toolbar;
    public EditText responseInput;
    public EditText responseEdit;
    public Button addButton;
    public Button alterButton;
    public LinearLayout responseLayout;
    public View topView;
    public RecyclerView recyclerView;
    public int statusBarColor;
    public int responseType;
    public LinearLayout rootLayout;
    public ResponseOptionAdapter adapter;
    /**
     * Back and home ask whether to save only while this is true; the complete menu item clears it
     * after saving.
     */
    public boolean hasChanges = false;
    public int pendingState;
    public boolean pendingReload = false;

    public boolean optionsLoaded = false;
    /**
     * The same list instance is handed to the adapter as its items, so the entries and order shown
     * by the adapter are exactly what saveOptions writes out.
     */
    public final ArrayList<ResponseOptionInfo.ResponseOption> options = new ArrayList<>();

    /**
     * Passed to the RecyclerView as its swipe menu creator.
     */
    public final DataMatrixWriter swipeMenuCreator = new DataMatrixWriter(3);

    @Override
    public final int getLayoutId() {
        return LayoutRes.activity_setting_response;
    }

    /**
     * Reads the toolbar, RecyclerView and buttons assigned in initView, so initView must have run
     * first or these calls fail on a null reference.
     */
    @Override
    public final void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int title = intent.getIntExtra(TITLE, 0);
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
        // The alter button starts hidden, though its click listener is still attached further
        // down.
        gone(alterButton);

        if (responseType == 1) {
            String autoPlay = BaseApplication.getSettingItemsController().settings.getPrimaryPage();
            if (!TextUtils.isEmpty(autoPlay)) {
                // A stored "a;b;" splits into two options, "a" and "b", because String.split drops
                // the trailing empty string left by the final ';'.
                for (String item : autoPlay.split(";")) {
                    ResponseOptionInfo.ResponseOption option = new ResponseOptionInfo.ResponseOption();
                    option.setOption(item);
                    options.add(option);
                }
            } else {
                // When nothing is stored, defaults come from the accepted-item array and are
                // written back at once in the same "x;y;" form, so the next visit takes the stored
                // branch.
                String[] accepted = getResources().getStringArray(SettingOptions.AcceptedItem);
                StringBuilder saved = new StringBuilder();
                for (String ac : accepted) {
                    ResponseOptionInfo.ResponseOption option = new ResponseOptionInfo.ResponseOption();
                    option.setOption(ac);
                    saved.append(ac).append(";");
                    options.add(option);
                }
                BaseApplication.getSettingItemsController().settings.setPrimaryPage(saved.toString());
            }
        } else if (responseType == 6) {
            String input = BaseApplication.getSettingItemsController().settings.getBottomText();
            if (!TextUtils.isEmpty(input)) {
                for (String item : input.split(";")) {
                    ResponseOptionInfo.ResponseOption option = new ResponseOptionInfo.ResponseOption();
                    option.setOption(item);
                    options.add(option);
                }
            } else {
                // Type 6 seeds from the same accepted-item array as type 1 but stores the result
                // in the bottom text field.
                String[] accepted = getResources().getStringArray(SettingOptions.AcceptedItem);
                StringBuilder saved = new StringBuilder();
                for (String ac : accepted) {
                    ResponseOptionInfo.ResponseOption option = new ResponseOptionInfo.ResponseOption();
                    option.setOption(ac);
                    saved.append(ac).append(";");
                    options.add(option);
                }
                BaseApplication.getSettingItemsController().settings.bottomText = saved.toString();
            }
        } else {
            String input = BaseApplication.getSettingItemsController().settings.getRejectOptions();
            if (!TextUtils.isEmpty(input)) {
                for (String item : input.split(";")) {
                    ResponseOptionInfo.ResponseOption option = new ResponseOptionInfo.ResponseOption();
                    option.setOption(item);
                    options.add(option);
                }
            } else {
                // Every other type seeds from the rejected-item array instead.
                String[] rejected = getResources().getStringArray(SettingOptions.RejectedItem);
                StringBuilder saved = new StringBuilder();
                for (String ac : rejected) {
                    ResponseOptionInfo.ResponseOption option = new ResponseOptionInfo.ResponseOption();
                    option.setOption(ac);
                    saved.append(ac).append(";");
                    options.add(option);
                }
                BaseApplication.getSettingItemsController().settings.setRejectOptions(saved.toString());
            }
        }


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // Items get a swipe menu and can be long-pressed and dragged to reorder; moves and
        // drag-state changes go to listeners that each hold this activity.
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(new ResponseMenuListener(this));
        recyclerView.setLongPressDragEnabled(true);
        recyclerView.setOnItemMoveListener(new ResponseItemMoveCallback(this));
        recyclerView.setOnItemStateChangedListener(new ResponseDragStarter(this));

        adapter = new ResponseOptionAdapter();
        // The adapter's context comes from the TaskScheduler singleton, not from this activity.
        adapter.context = TaskScheduler.getInstance().context;
        adapter.items = options;
        recyclerView.setAdapter(adapter);

        // The same callback class serves edit (mode 1), delete (mode 2) and the two save dialogs
        // (modes 0 and 3), told apart by the int argument.
        adapter.editListener = new ResponseCallbacks(this, 1);

        adapter.deleteListener = new ResponseCallbacks(this, 2);

        alterButton.setOnClickListener(new ResponseSaveListener(this));
        addButton.setOnClickListener(new ResponseOptionSaveListener(this));
    }

    @Override
    public boolean isHideNavigationBar() {
        return true;
    }

    @Override
    public final void initView() {
        topView = findViewById(Id.v_top);
        toolbar = findViewById(Id.toolbar2);
        recyclerView = findViewById(IdRes.activity_setting_response_recyclerview);
        responseEdit = findViewById(IdRes.activity_setting_recponse_edit);
        addButton = findViewById(IdRes.activity_setting_response_add_btn);
        alterButton = findViewById(IdRes.activity_setting_response_alter_btn);
        rootLayout = findViewById(IdRes.ll_root);
        responseLayout = findViewById(IdRes.response_ll_layout);
    }

    @Override
    public final void initListener() {
        // The theme color is kept in statusBarColor because the save-confirmation dialogs are
        // tinted with it too.
        statusBarColor = BaseApplication.getSettingItemsController().theme.themeColor;
        toolbar.setBackgroundColor(statusBarColor);
        rootLayout.setBackgroundColor(statusBarColor);
        clearFitsSystemWindows(toolbar, rootLayout);
        compatibleWithAndroid15(topView, getStatusBarColor(statusBarColor), responseLayout);
    }

    /**
     * Joins every option with a trailing ';', so options "a" and "b" become "a;b;", then writes
     * the string to the field chosen by responseType.
     */
    public final void saveOptions() {
        StringBuilder sb = new StringBuilder();
        for (ResponseOptionInfo.ResponseOption option : options) {
            sb.append(option.getOption()).append(";");
        }

        if (responseType == 1) {
            String songName = sb.toString();
            BaseApplication.getSettingItemsController().settings.setPrimaryPage(songName);
            // When auto play is off, the first entry is also copied to songName; for "a;b;" that
            // is "a". An empty list gives "", whose split returns one empty element, so songName
            // becomes "".
            if (!BaseApplication.getSettingItemsController().settings.isAutoPlay()) {
                String[] split = songName.split(";");
                if (split.length > 0) {
                    BaseApplication.getSettingItemsController().settings.songName = split[0];
                }
            }
        } else if (responseType == 6) {
            String remuneration = sb.toString();
            BaseApplication.getSettingItemsController().settings.bottomText = remuneration;
        } else {
            String catoName = sb.toString();
            BaseApplication.getSettingItemsController().settings.setRejectOptions(catoName);
            // The same first-entry copy goes into categoryName for the reject options.
            if (!BaseApplication.getSettingItemsController().settings.isAutoPlay()) {
                String[] split = catoName.split(";");
                if (split.length > 0) {
                    BaseApplication.getSettingItemsController().settings.categoryName = split[0];
                }
            }
        }
        // Sends message 527 to the scheduler, the same call the other settings screens here make
        // after changing settings.
        TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.menu_setting_pager, menu);
        return true;
    }

    /**
     * With unsaved changes, the back key opens a confirm dialog whose callback uses mode 0;
     * otherwise it finishes with RESULT_OK without saving.
     */
    @Override
    public void onMyBackPressed() {
        if (hasChanges) {
            AppHelper.showConfirmDialog(getContext(), statusBarColor, Strings.tips_title, StringResources.tips_whether_to_save, Strings.dialog_status_confirm,
                    Strings.dialog_status_cancel, new ResponseCallbacks(this, 0));
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Behaves like the back key, but the dialog callback uses mode 3.
            if (hasChanges) {
                AppHelper.showConfirmDialog(getContext(), statusBarColor, Strings.tips_title, StringResources.tips_whether_to_save,
                        Strings.dialog_status_confirm, Strings.dialog_status_cancel, new ResponseCallbacks(this, 3));
            } else {
                setResult(RESULT_OK);
                finish();
            }
            return true;
        } else if (id == IdRes.item_menu_complete) {
            // The complete item saves unconditionally, clears hasChanges and closes with
            // RESULT_OK.
            saveOptions();
            hasChanges = false;
            setResult(RESULT_OK);
            finish();
            return true;
        }
        // Every item is reported as handled, so the superclass handler is never called.
        return true;
    }
}
