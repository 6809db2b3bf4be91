/*
 * Builds and manages the settings menu. initView lists fifteen entries whose index equals their
 * list position plus one, then runs an OrderSearchTask through TaskManager. The task reports back
 * via onThreadResult with the item names, one row view per item, and a final null that triggers
 * the visibility pass. Visibility depends on the lock flag in BaseApplication, the work mode and
 * the low nibble of settings.width. onStart repeats that pass, and after the theme item was opened
 * it compares stored theme values, rebuilding the list and setting a result flag that is returned
 * when leaving via back or home.
 */
package com.evsavex.uisetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import app.bean.CellHolder;
import app.dialog.TaskScheduler;
import app.order.IdRes;
import app.order.LayoutRes;
import app.order.MenuRes;
import app.order.MipmapRes;
import app.order.OrderSearchTask;
import app.prefs.StringResources;
import app.res.Id;
import app.res.Strings;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;
import com.evsavex.uisetting.activity.RegisterPasswordActivity;
import com.evsavex.uisetting.activity.UnLockActivity;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.material.internal.MultiRoleCallback;

import java.util.ArrayList;
import java.util.concurrent.FutureTask;

public class SettingActivity extends BaseActivity implements ThreadResultListener, View.OnClickListener {
    /**
     * Extra key under which resultFlags is returned to the caller when any flag is set.
     */
    public static final String RESULT_CODE = "result";
    /**
     * Item indices given to CellHolder and Settings2Activity; SETTINGS_MUSIC and
     * SETTINGS_RECEIPT_FORMAT are also compared as request codes in onActivityResult.
     */
    public static final int SETTINGS_ADD_PRODUCTS = 13;
    public static final int SETTINGS_CLEAR_HISTORY = 11;
    public static final int SETTINGS_EMAIL = 3;
    public static final int SETTINGS_FCM_SETTINGS = 15;
    public static final int SETTINGS_GENERAL = 10;
    public static final int SETTINGS_HTML = 4;
    public static final int SETTINGS_LOG = 9;
    public static final int SETTINGS_MAX = 16;
    public static final int SETTINGS_MUSIC = 6;
    public static final int SETTINGS_PRINT = 5;
    public static final int SETTINGS_RECEIPT_FORMAT = 7;
    public static final int SETTINGS_REPORT = 14;
    public static final int SETTINGS_RESPONSE = 8;
    public static final int SETTINGS_SERVER = 1;
    public static final int SETTINGS_SMS = 2;
    public static final int SETTINGS_THEME = 12;
    /**
     * Bit OR-ed into resultFlags when the theme changed; it shares the value 1 with
     * SETTINGS_SERVER but is used only as a flag.
     */
    public static final int SETTINGS_THEME_CHANGE = 1;
    public static final int TYPE_ADD_VIEW = 0;
    public static final int TYPE_DISABLE_MENU_CONFIG = 1;
    public LinearLayout itemsContainer;
    public LinearLayout rootLayout;
    public OrderSearchTask itemAdapter = null;
    /**
     * Holds CellHolder entries in index order, so the entry with index i+1 sits at position i;
     * findItemById depends on this order.
     */
    public ArrayList menuItems;
    /**
     * Handle of the running OrderSearchTask. It is cancelled and cleared before a rebuild, when
     * loading completes, and in onDestroy.
     */
    public FutureTask loadTask = null;
    /**
     * resultCode and resultFlags are sent back on back or home; both stay 0 until onStart sees a
     * theme change.
     */
    public int resultCode = 0;
    public int resultFlags = 0;
    /**
     * Id of the last clicked row, or -1 if none; onStart uses it to decide whether theme values
     * must be rechecked.
     */
    public int lastClickedId = -1;
    public String[] itemNames;
    public View topView;
    public Toolbar toolbar;

    /**
     * Snapshot of the theme tab values and line strings taken in initView, compared in onStart to
     * detect edits made in the theme screen.
     */
    public int settingNumberA;
    public int settingNumberB;
    public String settingTextA;
    public String settingTextB;
    public int themeColor;

    /**
     * Setting value passed to OrderSearchTask; a null from the settings is stored as an empty
     * string so onStart can compare it.
     */
    public String selectedSetting = "";



    @Override
    public final void initData(Bundle savedInstanceState) {
        // The toolbar exists only after initView has run, so without it no action bar or title is
        // set.
        if (this.toolbar != null) {
            setSupportActionBar(this.toolbar);

        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(StringResources.setting_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public final void initListener() {
        if (this.toolbar != null) {
            this.toolbar.setBackgroundColor(themeColor);

        }
        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(topView, getStatusBarColor(themeColor), rootLayout);

    }

    @Override
    public final void initView() {
        this.topView=findViewById(Id.v_top);
        this.toolbar = (Toolbar) findViewById(Id.toolbar2);
        itemsContainer = (LinearLayout) findViewById(IdRes.ll_setting_items);
        rootLayout=(LinearLayout) findViewById(IdRes.setting_root_layout);

        menuItems = new ArrayList();

        selectedSetting = BaseApplication.getSettingItemsController().settings.selectedSetting;
        if(selectedSetting == null){
            selectedSetting = "";
        }

        menuItems.add(new CellHolder(SETTINGS_SERVER, MipmapRes.ic_network_settings, StringResources.setting_network, 1));
        menuItems.add(new CellHolder(SETTINGS_SMS, MipmapRes.ic_sms_settings, StringResources.setting_sms_settings, 1));
        menuItems.add(new CellHolder(SETTINGS_EMAIL, MipmapRes.ic_email_settings, StringResources.setting_email_settings, 1));
        menuItems.add(new CellHolder(SETTINGS_HTML, MipmapRes.ic_html, StringResources.setting_html_setting, 1));
        menuItems.add(new CellHolder(SETTINGS_PRINT, MipmapRes.ic_printer_settings, StringResources.setting_printer, 0));
        menuItems.add(new CellHolder(SETTINGS_MUSIC, MipmapRes.ic_music_settings, StringResources.setting_music_setting, 0));
        menuItems.add(new CellHolder(SETTINGS_RECEIPT_FORMAT, MipmapRes.ic_receipt_format, StringResources.setting_order_content, 0));
        menuItems.add(new CellHolder(SETTINGS_RESPONSE, MipmapRes.ic_response, StringResources.setting_response, 1));
        menuItems.add(new CellHolder(SETTINGS_LOG, MipmapRes.ic_log, StringResources.setting_log_label, 0));
        menuItems.add(new CellHolder(SETTINGS_GENERAL, MipmapRes.ic_general_settings, StringResources.setting_general, 0));
        menuItems.add(new CellHolder(SETTINGS_CLEAR_HISTORY, MipmapRes.ic_clear_history, StringResources.setting_cache, 0));
        menuItems.add(new CellHolder(SETTINGS_THEME, MipmapRes.ic_theme, StringResources.nav_theme, 1));
        menuItems.add(new CellHolder(SETTINGS_ADD_PRODUCTS, MipmapRes.ic_product, StringResources.setting_add_update_product, 0));
        menuItems.add(new CellHolder(SETTINGS_REPORT, MipmapRes.ic_sale_report, StringResources.nav_sales_reports, 0));
        menuItems.add(new CellHolder(SETTINGS_FCM_SETTINGS, MipmapRes.ic_fcm, StringResources.setting_fcm, 1));


        settingNumberA = BaseApplication.getSettingItemsController().theme.tabBg;
        settingNumberB = BaseApplication.getSettingItemsController().theme.tabFg;

        settingTextA = BaseApplication.getSettingItemsController().theme.lightLine;
        settingTextB = BaseApplication.getSettingItemsController().theme.darkLine;

        themeColor = BaseApplication.getSettingItemsController().theme.themeColor;

        // Rows are added to itemsContainer later, as onThreadResult receives them.
        this.itemAdapter = new OrderSearchTask(TaskScheduler.getInstance().context, menuItems, themeColor, selectedSetting);
        this.loadTask = TaskManager.getInstance().execute(this.itemAdapter, this);


    }


    /**
     * Visibility pass used while unlocked. Items with currentPos above 0 are shown, and the
     * product and report entries follow the nibble. updateItemsForMode runs last, so its choice
     * wins for the server, SMS, email and HTML entries. Example: width 0x21 gives 1 and shows
     * them; 0x12 gives 2 and hides them.
     */
    public final void updateSettingVisibility(){
        // Product and report entries are shown only when the low nibble of the flags is 1.
        int otherMode = BaseApplication.getSettingItemsController().settings.width&0xf;
        for (Object menuItem : menuItems) {
            CellHolder item = (CellHolder) menuItem;
            if(item.currentPos > 0){
                visible(item.view);
            }else if(item.index == SETTINGS_ADD_PRODUCTS || item.index == SETTINGS_REPORT){
                if(otherMode != 1){
                    gone(item.view);
                }else {
                    visible(item.view);
                }

            }

        }
        updateItemsForMode(BaseApplication.getSettingItemsController().settings.workMode);

    }


    @Override
    public final int getLayoutId() {
        return LayoutRes.activity_main_setting;
    }

    /**
     * Fast path: any id up to the list size is treated as a position, id-1, and 0 or negative ids
     * fall back to the first entry; id 12 returns the theme entry at position 11. Larger ids fall
     * back to a search by index, which with the fifteen entries from initView finds nothing and
     * returns null.
     */
    public final CellHolder findItemById(int id) {
        if (menuItems == null) {
            return null;
        }
        if(id <= menuItems.size()){
            int pos = id -1;
            if(pos <0){
                pos = 0;
            }
            return (CellHolder) menuItems.get(pos);
        }
        for (Object menuItem : menuItems) {
            CellHolder item = (CellHolder) menuItem;
            if (item.index == id) {
                return item;
            }
        }

        return null;
    }

    /**
     * Cancels the pending load, drops every row and detaches the listeners. It then starts a fresh
     * OrderSearchTask with the current themeColor and selectedSetting, and the new rows arrive
     * again through onThreadResult.
     */
    public final void rebuildList() {
        if (loadTask != null) {
            TaskManager.getInstance().remove2(loadTask);
            loadTask = null;
        }
        itemsContainer.removeAllViews();
        if (menuItems != null) {
            for (Object menuItem : menuItems) {
                CellHolder item = (CellHolder) menuItem;
                View view = item.view;
                if (view != null) {
                    view.setOnClickListener(null);
                }
                item.view = null;
            }
        }

        itemAdapter = new OrderSearchTask(TaskScheduler.getInstance().context, menuItems, themeColor, selectedSetting );
        loadTask = TaskManager.getInstance().execute(itemAdapter, this);

    }

    /**
     * Ids that match no entry are ignored.
     */
    public final void setItemVisible(int id, boolean visible) {
        CellHolder item = findItemById(id);
        if (item != null) {
            if (visible) visible(item.view);
            else gone(item.view);
        }
    }

    /**
     * Only the server, SMS, email and HTML entries are touched. Mode 1 shows SMS alone, 2 shows
     * server and HTML, 3 shows email and HTML, 4 shows email, HTML and SMS, and any other value
     * shows server, HTML and SMS.
     */
    public final void updateItemsForMode(int mode) {
        switch (mode) {
            case 1:
                setItemVisible(SETTINGS_SMS, true);
                setItemVisible(SETTINGS_SERVER, false);
                setItemVisible(SETTINGS_EMAIL, false);
                setItemVisible(SETTINGS_HTML, false);
                break;
            case 2:
                setItemVisible(SETTINGS_SERVER, true);
                setItemVisible(SETTINGS_HTML, true);
                setItemVisible(SETTINGS_SMS, false);
                setItemVisible(SETTINGS_EMAIL, false);
                break;
            case 3:
                setItemVisible(SETTINGS_EMAIL, true);
                setItemVisible(SETTINGS_HTML, true);
                setItemVisible(SETTINGS_SERVER, false);
                setItemVisible(SETTINGS_SMS, false);
                break;
            case 4:
                setItemVisible(SETTINGS_EMAIL, true);
                setItemVisible(SETTINGS_HTML, true);
                setItemVisible(SETTINGS_SERVER, false);
                setItemVisible(SETTINGS_SMS, true);
                break;
            default:
                setItemVisible(SETTINGS_SERVER, true);
                setItemVisible(SETTINGS_HTML, true);
                setItemVisible(SETTINGS_SMS, true);
                setItemVisible(SETTINGS_EMAIL, false);
                break;
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the music screen returns OK, entries are re-shown only while unlocked; the lock
        // icon is refreshed in either case.
        if (requestCode == SETTINGS_MUSIC) {
            if (resultCode == Activity.RESULT_OK) {
                if (BaseApplication.isUnLock) {
                    updateSettingVisibility();
                }
                invalidateOptionsMenu();
            }


        } else if (requestCode == SETTINGS_RECEIPT_FORMAT && resultCode == Activity.RESULT_OK) {
            if (!BaseApplication.isUnLock) {
                protectOption();
            } else {
                updateSettingVisibility();
            }
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        CellHolder item = findItemById(id);
        int currentPos =0;
        if(item != null){
            currentPos = item.endPos;
        }
        lastClickedId = id;

        String title =null;
        if(itemNames != null && id <= itemNames.length){
            title = itemNames[id -1];
        }
        Settings2Activity.startActivity(getContext(), id, currentPos, title);



    }


    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        getMenuInflater().inflate(MenuRes.menu_setting, menu);
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            TaskManager.getInstance().remove2(loadTask);
            loadTask = null;
        }
        itemsContainer.removeAllViews();
        itemAdapter = null;
        if (menuItems != null) {
            for (Object menuItem : menuItems) {
                CellHolder item = (CellHolder) menuItem;
                View view = item.view;
                if (view != null) {
                    view.setOnClickListener(null);
                }
                item.view = null;
            }
            menuItems.clear();
            menuItems = null;
        }
        itemNames = null;
        selectedSetting = null;

    }

    @Override
    public void onMyBackPressed() {
       if(resultFlags > 0){
           Intent data = new Intent();
           data.putExtra(RESULT_CODE, resultFlags);
           setResult(resultCode, data);
       }else{
           setResult(resultCode);
       }
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home behaves like back.
        if (item.getItemId() == android.R.id.home) {
            if(resultFlags > 0){
                Intent data = new Intent();
                data.putExtra(RESULT_CODE, resultFlags);
                setResult(resultCode, data);
            }else{
                setResult(resultCode);
            }
            finish();
        } else if (item.getItemId() == IdRes.menu_lock) {
            if (!BaseApplication.isUnLock) {
                UnLockActivity.startActivityForResult(this, 1, 6);
            } else if (TextUtils.isEmpty(BaseApplication.getSettingItemsController().settings.getAdminPassword())) {
                startActivityForResult(new Intent(getContext(), RegisterPasswordActivity.class), 7);
            } else {
                AppHelper.showConfirmDialog(getContext(), themeColor, StringResources.setting_dialog_title_security, StringResources.setting_dialog_open_protection_message, Strings.version_dialog_ok, Strings.dialog_status_cancel, new MultiRoleCallback(this, 19));
            }
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The icon mirrors the current lock state and is refreshed by each invalidateOptionsMenu
        // call.
        if (BaseApplication.isUnLock) {
            menu.findItem(IdRes.menu_lock).setIcon(MipmapRes.unlock);
        } else {
            menu.findItem(IdRes.menu_lock).setIcon(MipmapRes.lock);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (!BaseApplication.isUnLock) {
            protectOption();
        } else {
            updateSettingVisibility();
        }
        invalidateOptionsMenu();
        // lastClickedId keeps its value, so this check repeats on every later start until another
        // row is clicked. A new theme color recolors the toolbar and rebuilds the rows with that
        // color passed to OrderSearchTask.
        if(lastClickedId==SETTINGS_THEME){
            int color = BaseApplication.getSettingItemsController().theme.themeColor;
            if(color != themeColor){
                resultCode = Activity.RESULT_OK;
                resultFlags |= SETTINGS_THEME_CHANGE;
                themeColor = color;
                toolbar.setBackgroundColor(themeColor);
                compatibleWithAndroid15(topView, getStatusBarColor(themeColor), null);
                rebuildList();

            }
            // Changed tab values or line strings only set the result flag; the rows are not
            // rebuilt for them.
            int numberA = BaseApplication.getSettingItemsController().theme.tabBg;
            int numberB = BaseApplication.getSettingItemsController().theme.tabFg;

            String textA = BaseApplication.getSettingItemsController().theme.lightLine;
            String textB = BaseApplication.getSettingItemsController().theme.darkLine;
            if((settingNumberA != numberA) || (settingNumberB != numberB) || !(settingTextA.equals(textA)) || !(settingTextB.equals(textB))){
                settingNumberA = numberA;
                settingNumberB = numberB;
                settingTextA = textA;
                settingTextB = textB;
                resultCode = Activity.RESULT_OK;
                resultFlags |= SETTINGS_THEME_CHANGE;
            }
        }else{
            // Any other return rebuilds the rows only when the stored setting differs from the
            // current one, with null read as empty; empty before and empty now causes no rebuild.
            String theme = BaseApplication.getSettingItemsController().settings.selectedSetting;
            if(theme == null) {
                theme = "";
            }
            if(TextUtils.isEmpty(theme)){
                if(!TextUtils.isEmpty(selectedSetting)){
                    selectedSetting = theme;
                    rebuildList();
                }
            }else{
                if(!selectedSetting.equals(theme)){
                    selectedSetting = theme;
                    rebuildList();
                }


            }

        }

    }




    @Override
    public void onThreadResult(Object object, boolean status, int type, Object data) {
        if (status) {
            if (type == 1) {
                itemNames = (String[]) data;

            } else if (data != null) {
                View itemView = (View) data;
                itemView.setOnClickListener(this); // ← добавляем обработчик
                itemsContainer.addView(itemView);

            } else {
                if (!BaseApplication.isUnLock) {
                    protectOption();
                } else {
                    updateSettingVisibility();
                }
                if (this.loadTask != null) {
                    TaskManager.getInstance().remove2(this.loadTask);
                    this.loadTask = null;
                }
            }
        }

    }

    /**
     * Visibility pass used while locked. The work mode is applied first, and the loop then hides
     * every item with currentPos above 0, even one the mode just showed. Product and report
     * entries follow the width nibble as in updateSettingVisibility.
     */
    public void protectOption() {
        int mode = BaseApplication.getSettingItemsController().settings.workMode;
        int otherMode = BaseApplication.getSettingItemsController().settings.width&0xf;
        updateItemsForMode(mode);

        if (menuItems != null) {
            for (Object menuItem : menuItems) {
                CellHolder item = (CellHolder) menuItem;
                if (item.currentPos > 0 ) {
                    gone(item.view);
                } else if(item.index == SETTINGS_ADD_PRODUCTS || item.index == SETTINGS_REPORT) {
                    if (otherMode != 1) {
                        gone(item.view);
                    } else {
                        visible(item.view);
                    }

                }

            }
        }



    }

}
