/*
 * Hosts settings screens chosen by an integer type, with a title resource and a menu config string
 * passed in the Intent. Types 1 to 10 show a SettingListFragment in fl_fragment, and types 11 and
 * 15 show fixed fragments. Types 12 to 14 start other screens, and an OK result from them is
 * copied to this activity before it finishes. The toolbar lock item follows
 * BaseApplication.isUnLock, and unlock or password results refresh its icon and notify
 * currentFragment. getAction maps the same types 1 to 10 to their item handlers.
 */
package com.evsavex.uisetting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;
import com.evsavex.uisetting.activity.AddEditProductsActivity;
import com.evsavex.uisetting.activity.RegisterPasswordActivity;
import com.evsavex.uisetting.activity.SalesReportsActivity;
import com.evsavex.uisetting.activity.ThemeActivity;
import com.evsavex.uisetting.activity.UnLockActivity;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.material.internal.MultiRoleCallback;

import app.order.IdRes;
import app.order.LayoutRes;
import app.order.MenuRes;
import app.order.MipmapRes;

import app.setting.response.MusicSettingsList;
import app.setting.response.ResponseSettingHandler;
import app.setting.response.SettingItemHandler;
import app.setting.response.SettingPageItems;

import app.settings.ClearCacheFragment;
import app.settings.FcmSettingsFragment;
import app.settings.SettingListFragment;

import app.base.ResponseTarget;

import app.res.Id;
import app.res.Strings;

import callbacks.ResultHandler;

import app.prefs.StringResources;

import app.fragment.BaseFragment;

public class Settings2Activity extends BaseActivity {

    /**
     * The list fragment for types 1 to 10. It stays null for every other type, so unlock changes
     * and forwarded results reach no fragment there. It is cleared in onDestroy.
     */
    public ResponseTarget currentFragment = null;
    public Toolbar toolbar;
    public LinearLayout rootLayout;
    public int themeColor;
    public View topView;

    /**
     * Request codes whose results are passed on unchanged to currentFragment instead of being
     * handled here.
     */
    public static final int REQUEST_CODE_DELIMITER = 100;
    public static final int REQUEST_CODE_KEY_VALUE = 101;

    /**
     * Builds the Intent that initData reads back. A null or empty disableMenuCfg is stored as "0",
     * so an activity opened through this method always finds a non-null value under that key.
     */
    public static void startActivity(Context context, int type, int titleId, String disableMenuCfg) {
        Intent intent = new Intent(context, Settings2Activity.class);
        intent.putExtra("type", type);
        intent.putExtra("titleId", titleId);
        if (TextUtils.isEmpty(disableMenuCfg)) {
            intent.putExtra("disableMenuCfg", "0");
        } else {
            intent.putExtra("disableMenuCfg", disableMenuCfg);
        }
        context.startActivity(intent);
    }

    @Override
    public final int getLayoutId() {
        return LayoutRes.activity_settings2;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // Uses the toolbar found in initView, so initView must run before this method.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Missing extras fall back to 0. Type 0 matches no case and leaves the container empty,
        // while titleId 0 is swapped for the generic tips title below.
        int type = getIntent().getIntExtra("type", 0);
        int titleId = getIntent().getIntExtra("titleId", 0);
        String disableMenu =getIntent().getStringExtra("disableMenuCfg");

        if(titleId==0){
            titleId= Strings.tips_title;
        }

        // Only positive ids are looked up. The title was blanked above so that no default label
        // shows when this branch is skipped.
        if (getSupportActionBar()!=null&&titleId > 0) {
            getSupportActionBar().setTitle(getResources().getString(titleId));
        }

        Bundle extras = new Bundle();
        // Example: type 4 shows a SettingListFragment with arguments type=4 and disableMenu. Type
        // 12 shows no fragment and only opens ThemeActivity with request code 1. Types below 1 or
        // above 15 only set the title.
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                // After recreation the fragment manager may already hold a fragment in
                // fl_fragment. In that case a new list fragment replaces it and the add below is
                // skipped, so the container never gets a second fragment.
                if (savedInstanceState != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    currentFragment = (ResponseTarget) fragmentManager.findFragmentById(IdRes.fl_fragment);
                    if (currentFragment != null) {
                        // The intent key disableMenuCfg reaches the fragment under the shorter key
                        // disableMenu.
                        extras.putInt("type", type);
                        if (disableMenu != null) {
                            extras.putString("disableMenu", disableMenu);
                        }
                        currentFragment = new SettingListFragment();
                        currentFragment.setArguments(extras);
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(IdRes.fl_fragment, currentFragment);
                        transaction.commit();
                        break;
                    }
                }

                // On a fresh start, or on recreation with nothing restored in the container, the
                // list fragment is added rather than replaced.
                extras.putInt("type", type);
                if (disableMenu != null) {
                    extras.putString("disableMenu", disableMenu);
                }
                currentFragment = new SettingListFragment();
                currentFragment.setArguments(extras);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(IdRes.fl_fragment, currentFragment);
                transaction.commit();

                break;
            case 11:
                // The fragment passed here is not stored in currentFragment, so it gets none of
                // the unlock or forwarded result callbacks.
                replaceFragment(new ClearCacheFragment(), savedInstanceState);
                break;
            case 12:
                Intent intentTheme = new Intent(getContext(), ThemeActivity.class);
                // Request codes 1, 10 and 11, used by types 12 to 14, are all handled in
                // onActivityResult by copying RESULT_OK and finishing. Returning from these
                // screens therefore also closes this one.
                startActivityForResult(intentTheme, 1);
                break;
            case 13:
                Intent intentProduct = new Intent(getContext(), AddEditProductsActivity.class);
                startActivityForResult(intentProduct, 10);
                break;
            case 14:
                Intent intentSalesReport = new Intent(getContext(), SalesReportsActivity.class);
                startActivityForResult(intentSalesReport, 11);
                break;
            case 15:
                replaceFragment(new FcmSettingsFragment(), savedInstanceState);
                break;

            default:
                break;
        }
    }


    @Override
    public final void initListener() {
        // The theme color is read once here and reused for the confirm dialog in
        // onOptionsItemSelected.
        themeColor = BaseApplication.getSettingItemsController().theme.themeColor;
        toolbar.setBackgroundColor(themeColor);
        clearFitsSystemWindows(toolbar);

        compatibleWithAndroid15(topView, getStatusBarColor(themeColor), rootLayout );
    }

    @Override
    public final void initView() {
        topView = findViewById(Id.v_top);
        toolbar =  (Toolbar)findViewById(Id.toolbar2);
        rootLayout =  (LinearLayout)findViewById(IdRes.settings2_root_layout);
    }

    /**
     * On recreation the fragment already restored in fl_fragment is replaced by the passed
     * fragment. The fragment is added when nothing was restored.
     */
    public final void replaceFragment(BaseFragment fragment, Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if(null != savedInstanceState){
            Fragment tmpFragment = fragmentManager.findFragmentById(IdRes.fl_fragment);
            if(null != tmpFragment){
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(IdRes.fl_fragment, fragment);
                transaction.commit();
                return;
            }
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(IdRes.fl_fragment, fragment);
        transaction.commit();
    }

    /**
     * 获取事件处理接口
     */
    public static ResultHandler getAction(int type) {
        // Each call builds a new handler. Types outside 1 to 10 match no case and return null, so
        // callers must handle a null result. Example: type 9 yields SettingItemHandler(1) with
        // enabled set to true, while type 10 yields SettingItemHandler(0) with enabled false.
        ResultHandler action = null;
        SettingItemHandler handler;
        switch (type) {
            case 1:
                // Types 1 to 5 and 7 share SettingPageItems and differ only in the int passed: 4,
                // 5, 0, 1, 2 and 3 in that order.
                action = new SettingPageItems(4);
                break;

            case 2:
                action = new SettingPageItems(5);
                break;

            case 3:
                action = new SettingPageItems(0);
                break;

            case 4:
                action = new SettingPageItems(1);
                break;

            case 5:
                action = new SettingPageItems(2);
                break;

            case 6:
                action = new MusicSettingsList();
                break;

            case 7:
                action = new SettingPageItems(3);
                break;

            case 8:
                action = new ResponseSettingHandler(4);
                break;

            case 9:
                handler = new SettingItemHandler(1);
                action = handler;
                handler.enabled = true;
                break;

            case 10:
                handler = new SettingItemHandler(0);
                action = handler;
                handler.enabled = false;
                break;
        }
        return action;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK is copied to this activity's own result before it finishes. Any other result
        // code still finishes it, with no result set.
        switch (requestCode) {
            case 1:
            case 11:
            case 9:
            case 10:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case 6:
                if (resultCode == RESULT_OK) {
                    // The fragment is told only when the app is now unlocked, and it receives the
                    // negated flag, so it gets false. The menu is rebuilt on every OK result
                    // through invalidateOptionsMenu, which runs onPrepareOptionsMenu again.
                    if (BaseApplication.isUnLock) {
                        if (currentFragment!=null) {
                            currentFragment.onUnlockStateChanged(!BaseApplication.isUnLock);
                        }
                    }
                    invalidateOptionsMenu();
                }
                break;
            case 7:
                // Unlike case 6, every OK result of the password screen notifies the fragment,
                // again with the negated lock flag.
                if (resultCode == RESULT_OK) {
                    if (currentFragment!=null) {
                        currentFragment.onUnlockStateChanged(!BaseApplication.isUnLock);
                    }
                    invalidateOptionsMenu();
                }
                break;

            case REQUEST_CODE_DELIMITER:
            case REQUEST_CODE_KEY_VALUE:
                if(currentFragment!=null) {
                    currentFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // menu_setting is inflated for every panel feature id, and returning true keeps the panel
        // shown.
        getMenuInflater().inflate(MenuRes.menu_setting, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Runs again after each invalidateOptionsMenu, so the lock icon follows the current
        // isUnLock value.
        if (BaseApplication.isUnLock) {
            menu.findItem(IdRes.menu_lock).setIcon(MipmapRes.unlock);
        } else {
            menu.findItem(IdRes.menu_lock).setIcon(MipmapRes.lock);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id=item.getItemId();
        if(id== android.R.id.home) {
            finish();
        }else if (id==IdRes.menu_lock) {
            if(!BaseApplication.isUnLock) {
                UnLockActivity.startActivityForResult(this, 1, 6);
            } else if(!TextUtils.isEmpty(BaseApplication.getSettingItemsController().settings.getAdminPassword())) {
                AppHelper.showConfirmDialog(getContext(),
                        themeColor,
                        StringResources.setting_dialog_title_security,
                        StringResources.setting_dialog_open_protection_message,
                        Strings.version_dialog_ok,
                        Strings.dialog_status_cancel, new MultiRoleCallback(this, 20));
            } else {
                Intent intent = new Intent(getContext(), RegisterPasswordActivity.class);
                startActivityForResult(intent, 7);
            }
        }

        // Returning true marks every item as handled, including the ones this method ignores.
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dropping the reference makes the null checks in onActivityResult skip the fragment.
        currentFragment = null;
    }

}
