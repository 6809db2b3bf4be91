/*
 * Lets the user keep an ordered list of page-header entries saved as pagerHeaderFile.json in the
 * app's setting storage. initData loads the entries into pagerInfoList, wraps each one in a
 * PagerInfo inside items, and binds items to a PrintInfoAdapter in a RecyclerView with a drag
 * helper attached. PagerHeaderButtonListener receives the add-text, add-logo, edit and delete
 * clicks. A picked logo goes through openImagePicker, then onActivityResult, then a
 * BackgroundTask, and the path is shared in the static selectedImagePath. Saving starts an AppTask
 * whose FutureTask is dropped in onDestroy, and leaving with hasUnsavedChanges set first shows a
 * confirm dialog.
 */
package com.evsavex.uisetting.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.AppTouchListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;
import com.evsavex.gchtml.bean.PagerHeaderAndFooterInfo;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import app.json.JsonFileReader;

import app.order.IdRes;
import app.order.MenuRes;
import app.order.LayoutRes;
import app.order.DrawableRes;

import app.setting.listeners.PagerHeaderCallbacks;
import app.setting.listeners.PagerHeaderButtonListener;

import app.settings.ui.PrintInfoAdapter;

import gesture.GestureListener;
import touch.DragTouchHelper;

import app.bean.PagerInfo;

import app.res.Id;
import app.res.Strings;

import app.prefs.StringResources;

import app.dialog.TaskScheduler;
import app.print.task.AppTask;
import app.tasks.BackgroundTask;
import app.task3.TaskManager;
import log.LogManager;

/**
 * The listeners, callbacks and tasks created below all receive this activity, and the state they
 * may change is kept in these public fields.
 */
public class SettingPagerHeaderActivity extends BaseActivity {
    public View topView;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public Button textAddButton, addLogoButton,editButton,deleteButton;
    public EditText editText;
    public FrameLayout rootLayout;
    public LinearLayout headerContentLayout;
    public boolean isDeleting = false;
    public boolean isEditing = false;
    public PrintInfoAdapter adapter;
    /**
     * Rows shown by the adapter. The list is final, so the object handed to the adapter in
     * initData stays the one that resetEditState clears and passes back.
     */
    public final ArrayList<PagerInfo> items = new ArrayList<>();
    /**
     * Falls back to an empty list when the JSON gives null, so the wrapping loop never iterates
     * over null.
     */
    public List<PagerHeaderAndFooterInfo> pagerInfoList = new ArrayList<>();
    public  int backgroundColor;
    /** If there are unsaved changes */
    public boolean hasUnsavedChanges = false;
    public static int unusedCount;
    public int addRequestCode = 1;
    public int currentPage = 1;
    /**
     * Handle of the save started by savePagerInfo, kept for removal in onDestroy.
     */
    public FutureTask saveTask = null;
    /**
     * Static, so there is one value per class. onActivityResult fills it, and sets it to null when
     * resolving the picked Uri throws.
     */
    public static String selectedImagePath = "";
    @Override
    public final int getLayoutId() {
        // The footer screen uses the same layout resource, so both screens share one set of view
        // ids.
        return LayoutRes.activity_setting_pager_header;
    }

    @Override
    public boolean isHideNavigationBar() {
        return true;
    }

    @Override
    public final void initView() {
        topView = findViewById(Id.v_top);
        toolbar = findViewById(Id.toolbar2);
        recyclerView = findViewById(IdRes.activity_setting_pager_header_recyclerview);
        editText = findViewById(IdRes.activity_setting_pager_header_edit);
        textAddButton = findViewById(IdRes.activity_setting_pager_header_text_add_btn);
        addLogoButton = findViewById(IdRes.activity_setting_pager_header_add_logo_btn);
        editButton = findViewById(IdRes.activity_setting_pager_header_edit_btn);
        deleteButton = findViewById(IdRes.activity_setting_pager_header_delete_btn);
        rootLayout = findViewById(IdRes.rl_root);
        headerContentLayout =findViewById(IdRes.header_content_layout);
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(StringResources.activity_setting_pager_header_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // When the file does not exist, pagerInfoList stays empty and the list opens with no rows.
        File file = new File(StorageUtils.getStoragePath("evsavex/setting/settingPath"), "pagerHeaderFile.json");
        if (file.exists()){
            pagerInfoList = JsonFileReader.readPagerInfo(file.getPath()).getPagerHeaderAndFooterInfoList();
        }
        if (pagerInfoList == null)
            pagerInfoList = new ArrayList<>();
        // set layoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(BaseApplication.getContext()));
        // drag and drop
        PagerHeaderCallbacks callback = new PagerHeaderCallbacks(this, 2);
        // Create a drag helper and bind it to the RecyclerView
        DragTouchHelper itemTouchHelper =new DragTouchHelper(callback);
        itemTouchHelper.attach(recyclerView);
        // Enable dragging functionality
        GestureListener callback1 = itemTouchHelper.gestureListener;
        // With no gesture listener on the helper, it remains attached but dragging is not enabled
        // here.
        if (callback1 != null) {
            callback1.dragEnabled = true;
        }
        // Wrap each saved entry for the adapter
        for(PagerHeaderAndFooterInfo pagerHeaderAndFooterInfo :pagerInfoList){
            PagerInfo pagerInfo = new PagerInfo();
            pagerInfo.headerFooter = pagerHeaderAndFooterInfo;
            items.add(pagerInfo);
        }
        // set to Adapter
        adapter = new PrintInfoAdapter(TaskScheduler.getInstance().context, items);
        adapter.callback = new PagerHeaderCallbacks(this, 3);
        recyclerView.setAdapter(adapter);
        // touch edit text
        editText.setOnTouchListener(new AppTouchListener(this, 3));
        // add text
        textAddButton.setOnClickListener(new PagerHeaderButtonListener(this, 0));
        // add pictures
        addLogoButton.setOnClickListener(new PagerHeaderButtonListener(this, 1));
        // edit
        editButton.setOnClickListener(new PagerHeaderButtonListener(this, 2));
        // delete
        deleteButton.setOnClickListener(new PagerHeaderButtonListener(this, 3));
    }

    @Override
    public final void initListener() {
        // Stored because the two save-confirmation dialogs are tinted with this color.
        backgroundColor = BaseApplication.getSettingItemsController().theme.themeColor;
        toolbar.setBackgroundColor(backgroundColor);
        rootLayout.setBackgroundColor(backgroundColor);
        clearFitsSystemWindows(toolbar, rootLayout);
        compatibleWithAndroid15(topView, getStatusBarColor(backgroundColor), headerContentLayout);
    }

    /**
     * Reset editing state: cancel editing state and reset button status
     */
    public final void resetEditState() {
        // Run before saving and before leaving, so no row is left showing its edit or delete
        // controls.
        isEditing = false;
        isDeleting = false;
        // Clear button visibility status of all items
        for (int i = 0; i < items.size(); i++) {
            items.get(i).showHeader = false;
            items.get(i).showFooter = false;
        }
        adapter.setItems(items);
        // Reset button status and style
        editButton.setBackground(getDrawable(DrawableRes.deep_green_radus));
        editButton.setText(StringResources.activity_setting_pager_header_edit_btn);
        deleteButton.setBackground(getDrawable(DrawableRes.deep_green_radus));
        deleteButton.setText(StringResources.activity_setting_pager_header_delete_btn);
    }


    /**
     * Open the system image selector to select images
     */
    public final void openImagePicker() {
        // Uses request code 1, which is the code onActivityResult accepts. The chooser offers apps
        // able to return an openable image.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "Image"), 1);
        } catch (ActivityNotFoundException ex) {
            try {
                // If there is no system file manager, the alternative is the system gallery
                startActivityForResult(
                        new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        1);
            } catch (Exception e) {
                // If the gallery cannot start either, no result comes back, and this toast is the
                // only feedback.
                Toast.makeText(getContext(), StringResources.activity_open_image_selector_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Save page information
     */
    public final void savePagerInfo() {
        // The AppTask here is built with 6, where the footer screen uses 5. Its FutureTask is kept
        // so that onDestroy can remove a save still pending.
        saveTask = TaskManager.getInstance().execute(new AppTask(this, 6), new PagerHeaderCallbacks(this, 1));
    }


    /**
     * Receives the image chosen in the image selector and loads it in the background.
     *
     * @param requestCode request code of the selector
     * @param resultCode  Result Code
     * @param data        Intent
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // select a picture
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // take image
            try {
                // A null data makes getData() throw a NullPointerException, which is caught below.
                selectedImagePath = StorageUtils.getUriFilePath(this, data.getData());
            } catch (Exception e) {
                // The failure is printed and logged, then the path is set to null so the check
                // below rejects it.
                e.printStackTrace();
                LogManager.logException(e, false);
                selectedImagePath = null;
            }
            // Null and an empty path both fail isEmpty, so either case shows the wrong-picture
            // toast.
            if (!TextUtils.isEmpty(selectedImagePath)) {
                // This task gets no callback and is not stored, so onDestroy leaves it alone.
                TaskManager.getInstance().execute(new BackgroundTask(this, 9), null);
            } else {
                Toast.makeText(getContext(), StringResources.wrong_picture, Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public boolean onCreatePanelMenu(int featureId, @NonNull Menu menu) {
        getMenuInflater().inflate(MenuRes.menu_setting_pager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Handle Navigation Button Click
            resetEditState();
            // Unsaved changes hand the decision to the dialog, whose callback is built with 4;
            // otherwise the activity finishes right away.
            if (hasUnsavedChanges) {
                AppHelper.showConfirmDialog(getContext(), backgroundColor,
                        Strings.tips_title,
                        StringResources.tips_whether_to_save,
                        Strings.dialog_status_confirm,
                        Strings.dialog_status_cancel,
                        new PagerHeaderCallbacks(this, 4));
            } else {
                finish();
            }
        } else if (itemId == IdRes.item_menu_complete) {
            // Handle menu item clicks
            resetEditState();
            // The save starts only after edit state has been reset.
            savePagerInfo();
        }

        // True for every item, so each selection is treated as handled.
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (saveTask != null) {
            // The pending save is removed from TaskManager before the field is cleared.
            TaskManager.getInstance().remove2(saveTask);
            saveTask = null;
        }
    }

    @Override
    public void onMyBackPressed() {
        // Mirrors the toolbar home button, but the dialog callback is built with 0.
        resetEditState();
        if (hasUnsavedChanges) {
            AppHelper.showConfirmDialog(getContext(), backgroundColor,
                    Strings.tips_title,
                    StringResources.tips_whether_to_save,
                    Strings.dialog_status_confirm,
                    Strings.dialog_status_cancel,
                    new PagerHeaderCallbacks(this, 0));
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 2) {
            // Only the first grant result is checked. An empty array, which Android delivers when
            // the request is interrupted, ends in the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            } else {
                Toast.makeText(BaseApplication.getContext(), "don't get what photo permission.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
