/*
 * Shows the product catalogue as tabbed pages. loadProducts switches to the loading view and sends
 * a type 3 request through ApiRequest. onModelResult turns the type 3 response string into a
 * ProductListTask run by TaskManager. It then handles type 4 results, split by errCode: a category
 * label, the list that builds the pager tabs, stored lists, and the end of loading. The pending
 * request lives in dataRequest and the running task in taskHolder; each is released on completion,
 * on failure or in onDestroy.
 */
package com.evsavex.uisetting.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.OwnerValue;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import app.listener.ModelResultListener;

import app.cache3.ViewHelper;
import app.upload.ProductListTask;
import app.task3.TaskManager;
import color.ColorUtil;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;
import com.evsavex.gcdialog.view.AnimateView;
import com.google.android.material.tabs.TabLayout;

import app.request2.ApiRequest;

import tabs.TabMediator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import app.order.IdRes;
import app.order.LayoutRes;

import app.ui.dispatch.ActionDispatcher;

import app.setting.listeners.ProductsClickListener;

import app.settings.ui.ProductPagerAdapter;

import app.prefs.StringResources;

/**
 * @Description 产品界面
 */
public class ProductsActivity extends BaseActivity implements ModelResultListener {
    /**
     * Zero means no theme colour in initListener; it is also passed as the zero colour arguments
     * of createStrokedSelector.
     */
    public static final int NO_VALUE = 0;
    public RelativeLayout actionBarLayout;
    public View topView;
    public Toolbar toolbar;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    public LinearLayout loadingLayout;
    public LinearLayout errorLayout;
    public TextView errorText;
    public TextView categoryText;
    public Button refreshButton;
    public AnimateView loadingAnim;
    public LinearLayout rootLayout;
    public FrameLayout productsFrame;

    /**
     * Holds the dispatcher and, in payload, the FutureTask of the parsing task; it is null
     * whenever no parse is running.
     */
    public ActionDispatcher taskHolder;
    /**
     * categories, products and items are filled by type 4 results with errCode 5, 6 and 4;
     * loadProducts nulls the first two, and onDestroy clears and nulls all three.
     */
    public ArrayList categories = new ArrayList();
    public ArrayList products = new ArrayList();
    public List items = new ArrayList();
    /**
     * Set back to 0 each time a successful type 3 response with data arrives.
     */
    public int pageIndex;
    /**
     * The request in flight; it is cancelled and nulled as soon as its type 3 response arrives, or
     * in onDestroy.
     */
    public ApiRequest dataRequest;

    @Override
    public final int getLayoutId() {
        return LayoutRes.activity_products;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // Relies on initView having already assigned toolbar, categoryText and refreshButton;
        // otherwise these calls would hit null fields.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(StringResources.setting_product);
        }
        // One listener class serves both views, told apart by the int: 0 for the category text, 1
        // for the refresh button.
        categoryText.setOnClickListener(new ProductsClickListener(this, 0));
        refreshButton.setOnClickListener(new ProductsClickListener(this, 1));
        loadProducts();
    }

    @Override
    public final void initView() {
        actionBarLayout = findViewById(IdRes.rl_action_bar_layout);
        topView = findViewById(IdRes.v_top);
        toolbar = findViewById(IdRes.toolbar2);
        viewPager = findViewById(IdRes.vp_page2);
        tabLayout = findViewById(IdRes.tab_page_layout);
        loadingLayout = findViewById(IdRes.ll_loading_layout);
        errorLayout = findViewById(IdRes.ll_error_layout);
        errorText = findViewById(IdRes.tv_error);
        categoryText = findViewById(IdRes.tv_category);
        refreshButton = findViewById(IdRes.btn_refresh);
        loadingAnim = findViewById(IdRes.av_loading_anim);
        rootLayout = findViewById(IdRes.products_root_layout);
        productsFrame = findViewById(IdRes.products_fl_layout);
    }

    @Override
    public final void initListener() {
        // A theme colour of 0 keeps the layout's own colours; only a nonzero colour is applied
        // below.
        int i = BaseApplication.getSettingItemsController().theme.themeColor;
        clearFitsSystemWindows(rootLayout);
        if (i != NO_VALUE) {
            toolbar.setBackgroundColor(i);
            actionBarLayout.setBackgroundColor(i);
            // The stroke colour is the theme colour blended with black at a 0.3 ratio, so the
            // category chip reads darker than the toolbar.
            categoryText.setBackground(
                    ViewHelper.createStrokedSelector(NO_VALUE, ColorUtil.blendColor(i, 0.3f, Color.BLACK), NO_VALUE, 5));
            rootLayout.setBackgroundColor(i);
            loadingAnim.setColor(i);
            compatibleWithAndroid15(topView, getStatusBarColor(i), productsFrame);
        }
    }

    /**
     * Resets the screen to loading and drops any products and categories parsed earlier, so old
     * data is not mixed with the new response.
     */
    public final void loadProducts() {
        if (loadingAnim != null) {
            loadingAnim.setAnimateStatus(true);
            loadingAnim.showBitmap(null, 1_000, true);
        }
        visible(loadingLayout);
        gone(errorLayout);
        products = null;
        categories = null;

        // The 3 passed here is the type that onModelResult checks to recognise this request's raw
        // response.
        dataRequest = new ApiRequest(3, BaseApplication.getSettingItemsController().settings, this);
        String dataUrl = BaseApplication.getSettingItemsController().settings.buildUrl(0, null);
        dataRequest.requestUrl = dataUrl;
        dataRequest.settingsKey = "products";
        dataRequest.requestFlag = "0";
        dataRequest.sendRequest(dataUrl, null);
    }

    @Override
    public void onModelResult(int type, boolean state, int errCode, Object result, String msg) {
        // The request is released first on both success and failure, so it is never cancelled
        // twice.
        if (type == 3) {
        if (dataRequest != null) {
            dataRequest.cancel();
            dataRequest = null;
        }
            if (state) {
                // A success with a null result changes nothing, so the loading view stays on
                // screen.
                if (result != null) {
                    // The raw response must be a String; any other type would throw
                    // ClassCastException here.
                    String productsJson = (String) result;
                    pageIndex = 0;
                    taskHolder = new ActionDispatcher(this);
                    ProductListTask task = new ProductListTask(productsJson, null, null, 0);
                    // A null future from execute counts as a parse that never started, so the user
                    // is asked to reload.
                    taskHolder.payload = TaskManager.getInstance().execute(task, taskHolder);
                    if (taskHolder.payload == null) {
                        showMessage(getResources().getString(StringResources.please_reload));
                    }
                }
            } else {
                // A failure shows the callback's own message and falls back to the generic
                // request_failed text only when none is given.
                if (msg != null) {
                    showMessage(msg);
                } else {
                    showMessage(getResources().getString(StringResources.request_failed));
                }
            }
        } else if (type == 4) {
            if (state) {
                if (errCode == 1) {
                    if (result != null) {
                        categoryText.setText(String.valueOf(result));
                    }
                } else if (errCode == 3) {
                    if (result != null) {
                        ArrayList categoriesList = (ArrayList) result;
                        // An empty category list is handled like a null one: both show the no_data
                        // message instead of the pager.
                        if (categoriesList.size() > 0) {
                            // 页面适配器
                            ProductPagerAdapter adapter = new ProductPagerAdapter(this, categoriesList, false);
                            viewPager.setAdapter(adapter);
                            int textColor = BaseApplication.getSettingItemsController().theme.themeColor;
                            // The tab mediator gets the same theme colour and is attached only
                            // after the pager has its adapter.
                            TabMediator mediator = new TabMediator(tabLayout, viewPager,
                                    new OwnerValue(this, textColor, 7));
                            mediator.attach();
                        } else {
                            showMessage(getResources().getString(StringResources.no_data));
                        }
                    } else {
                        showMessage(getResources().getString(StringResources.no_data));
                    }
                } else if (errCode == 4) {
                    if (result != null) {
                        items = (List) result;
                    }
                } else if (errCode == 5) {
                    if (result != null) {
                        categories = (ArrayList) result;
                    }
                } else if (errCode == 6) {
                    if (result != null) {
                        products = (ArrayList) result;
                    }
                } else if (errCode == 8) {
                    // errCode 8 ends loading without the error panel, so the pager filled earlier
                    // stays visible.
                    gone(loadingLayout);
                    if (loadingAnim != null) {
                        loadingAnim.setAnimateStatus(false);
                        loadingAnim.release();
                    }
                    if (taskHolder != null) {
                        // Teardown order: clear the dispatcher's target, remove its FutureTask
                        // from TaskManager, then drop the holder. The failure branch and onDestroy
                        // repeat this order.
                        taskHolder.target = null;
                        if ((FutureTask) taskHolder.payload != null) {
                            TaskManager.getInstance().remove2((FutureTask) taskHolder.payload);
                            taskHolder.payload = null;
                        }
                        taskHolder = null;
                    }
                }
            } else {
                // Parse failure does the same teardown as errCode 8, then replaces the screen with
                // the load_failed message.
                gone(loadingLayout);
                if (loadingAnim != null) {
                    loadingAnim.setAnimateStatus(false);
                    loadingAnim.release();
                }
                if (taskHolder != null) {
                    taskHolder.target = null;
                    if ((FutureTask) taskHolder.payload != null) {
                        TaskManager.getInstance().remove2((FutureTask) taskHolder.payload);
                        taskHolder.payload = null;
                    }
                    taskHolder = null;
                }
                showMessage(getResources().getString(StringResources.load_failed));
            }
        }
    }

    /**
     * Swaps the loading panel for the error panel and stops the animation; a null msg keeps
     * whatever text errorText already had.
     */
    public final void showMessage(String msg) {
        visible(errorLayout);
        gone(loadingLayout);
        if (loadingAnim != null) {
            loadingAnim.setAnimateStatus(false);
            loadingAnim.release();
        }
        if (msg != null) {
            errorText.setText(msg);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so the event is marked handled even when it is not the home
        // button.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (dataRequest != null) {
            dataRequest.cancel();
            dataRequest = null;
        }
        if (taskHolder != null) {
            taskHolder.target = null;
            if ((FutureTask) taskHolder.payload != null) {
                TaskManager.getInstance().remove2((FutureTask) taskHolder.payload);
                taskHolder.payload = null;
            }
            taskHolder = null;
        }
        // releaseViewResource nulls loadingAnim, which is why every other use of it is
        // null-checked.
        releaseViewResource();
        // All three lists are cleared before being nulled; categories and products may already be
        // null if a reload was under way.
        if (categories != null) {
            categories.clear();
            categories = null;
        }
        if (products != null) {
            products.clear();
            products = null;
        }
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    /**
     * Stops, hides and drops the loading animation; calling it again does nothing because the
     * field is then null.
     */
    public void releaseViewResource() {
        if (loadingAnim != null) {
            loadingAnim.release();
            loadingAnim.clearAnimation();
            loadingAnim.setVisibility(View.GONE);
            loadingAnim = null;
        }
    }

}
