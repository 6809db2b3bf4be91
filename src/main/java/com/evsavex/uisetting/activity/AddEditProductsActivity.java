/*
 * Lists the user's products for editing. loadProducts fetches product JSON, and a ProductListTask
 * reports its results in onModelResult under id 4, with one type code per list; the type 3 list
 * fills the pager and tabs. Clicking a product opens EditProductActivity with the current lists.
 * An edited product comes back through onActivityResult and is saved by a ProductRequest whose
 * result arrives as id 5, after which the list is rebuilt on the same category. onDestroy cancels
 * pending work and empties every list.
 */
package com.evsavex.uisetting.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.OwnerValue;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import app.listener.ModelResultListener;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import app.task3.TaskManager;

import app.request2.ApiRequest;
import api.ProductRequest;

import tabs.TabMediator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import app.order.IdRes;
import app.order.LayoutRes;

import app.ui.dispatch.ActionDispatcher;
import app.ui.TaskHandler;

import app.settings.ui.ProductPagerAdapter;

import app.bean.Catalog;

import app.setting.listeners.ProductListClickListener;

import app.upload.ProductListTask;

import app.cache3.ViewHelper;

import color.ColorUtil;

import callbacks.ClickListener;

import app.prefs.StringResources;

public class AddEditProductsActivity extends BaseActivity implements ModelResultListener,ClickListener {


    public RelativeLayout actionBarLayout;
    public LinearLayout rootLayout, loadingLayout, errorLayout;
    public Toolbar toolbar;
    public View topView;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    public TextView errorText, categoryText;
    public Button refreshButton;
    public AppCompatImageView addButton;

    /**
     * Raw lists filled from the id 4 results. They are handed to the edit screen and reused when
     * the list is rebuilt, and onDestroy sets each one to null.
     */
    public ArrayList productList = new ArrayList<>();
    public ArrayList categoryList = new ArrayList<>();
    public ArrayList addonsList = new ArrayList<>();
    public ArrayList optionList = new ArrayList<>();
    public ArrayList extraList = new ArrayList<>();
    public List tabTitles = new ArrayList<>();

    /**
     * Three pending jobs, each cleared when its result arrives or in onDestroy. productLoader is
     * the network request reporting as id 3. addonsTask saves an edited product and reports as id
     * 5. imageLoadTask runs the product list task and holds its future in payload.
     */
    public ApiRequest productLoader;
    public TaskHandler addonsTask;
    public ActionDispatcher imageLoadTask;

    /**
     * Kept across a save so the rebuilt list uses the same category. It is reset to DEFAULT_MODE
     * whenever fresh JSON arrives.
     */
    public int selectedCategory;
    public static final int DEFAULT_MODE = 0;
    public boolean loading = false;

    public ProgressBar loadingProgress;

    public FrameLayout fragmentLayout;


    @Override
    public final int getLayoutId() {
        return LayoutRes.activity_add_edit_products;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(StringResources.setting_product);
        }

        // One listener class serves all three views, told apart by the index 0, 1 or 2.
        categoryText.setOnClickListener(new ProductListClickListener(this,0));
        refreshButton.setOnClickListener(new ProductListClickListener(this,1));
        addButton.setOnClickListener(new ProductListClickListener(this,2));
        loading = true;
        loadProducts();// Load all product data
    }

    @Override
    public final void initListener() {
        int color = BaseApplication.getSettingItemsController().theme.themeColor;
        clearFitsSystemWindows(rootLayout);

        // A theme color of 0 leaves every view with its layout defaults and also skips the status
        // bar handling below.
        if (color != 0) {
            toolbar.setBackgroundColor(color);
            actionBarLayout.setBackgroundColor(color);
            // The category label and the add button get borders mixed from the theme color and
            // black with a 0.3 factor.
            categoryText.setBackground(ViewHelper.createStrokedSelector(0, ColorUtil.blendColor(color, 0.3f, Color.BLACK), 0, 5));
            rootLayout.setBackgroundColor(color);
            addButton.setBackground(ViewHelper.createStrokedSelectorWidth(color, ColorUtil.blendColor(color, 0.3f, Color.BLACK),0,0,0));

            ColorStateList colorStateList = ColorStateList.valueOf(color);
            //The ProgressBar needs to display different colors based on the theme colors.
            if (loadingProgress != null) {
                loadingProgress.setIndeterminateTintList(colorStateList);
            }

            compatibleWithAndroid15(topView, getStatusBarColor(color),fragmentLayout);
        }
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
        addButton = findViewById(IdRes.iv_add);
        loadingProgress = findViewById(IdRes.pb_loading_img);
        rootLayout = findViewById(IdRes.add_edit_root_layout);
        fragmentLayout = findViewById(IdRes.add_edit_fl_layout);
    }


    /**
     * Display error message and refresh button
     */
    public final void showError(String error) {
        visible(errorLayout);
        gone(loadingLayout);
        // A null message keeps whatever text the error view showed before.
        if (error != null) {
            errorText.setText(error);
        }
    }


    /**
     * Load my all product information
     */
    public final void loadProducts() {
        visible(loadingLayout);
        gone(errorLayout);
        // These two fields stay null until the type 6 and type 5 results arrive again, and
        // onDestroy skips them through its null checks.
        optionList = null;
        categoryList = null;

        // The id 3 given here is the id checked first in onModelResult. The URL comes from the
        // saved settings, and the request is tagged with the products key and flag "0".
        productLoader = new ApiRequest(3, BaseApplication.getSettingItemsController().settings, this);
        String baseUrl = BaseApplication.getSettingItemsController().settings.buildUrl(0, null);
        productLoader.requestUrl = baseUrl;
        productLoader.settingsKey = "products";
        productLoader.requestFlag = "0";
        productLoader.sendRequest(baseUrl, null);
    }


    /**
     * Called on a type 8 result, on a failed task result and in onDestroy. It clears the
     * dispatcher's target and removes its future from TaskManager before dropping the reference.
     */
    public final void cancelImageTask() {
        // The spinner is hidden first, so the loading view disappears even when no task is
        // pending.
        gone(loadingLayout);

        if (imageLoadTask != null) {
            imageLoadTask.target = null;
            if (imageLoadTask.payload != null) {
                TaskManager.getInstance().remove2((FutureTask) imageLoadTask.payload);
                imageLoadTask.payload = null;
            }

            imageLoadTask = null;
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When editing, carry parameter configuration
        if ((requestCode == 1 || requestCode==2) && resultCode == RESULT_OK && data != null) {
            // Get editor content
            Catalog edit = (Catalog) data.getSerializableExtra("data");
            ArrayList newAddonsList = (ArrayList) data.getSerializableExtra("addonsInfo");
            // A missing add-on extra keeps the current list. A present one replaces it after the
            // old list is emptied.
            if (newAddonsList != null) {
                // Clear out the original attribute panels
                if (addonsList != null) {
                    addonsList.clear();
                }
                addonsList = newAddonsList;
            }

            if (edit != null) {
                // The handler is built with 5, matching the id 5 branch of onModelResult, and this
                // activity is its target.
                addonsTask = new TaskHandler(5, (byte) 0);
                addonsTask.size = 5;
                addonsTask.target = this;
                ProductRequest request = new ProductRequest(0);
                request.options = optionList;
                request.product = edit;
                // A null future from TaskManager is treated as failure at once and shows the
                // refresh error.
                if ((addonsTask.extra = TaskManager.getInstance().execute(request, addonsTask)) == null) {

                    showError(getResources().getString(StringResources.refresh_failed));
                }
            }
        }
    }


    @Override
    public void onClick(View v, Object item, int pos) {
        // item is the clicked Catalog. A null click is ignored.
        if (item != null) {
            // The lists are passed as they stand at the click. A click before the type 7, 9 or 10
            // results arrive hands over the initial empty lists.
            EditProductActivity.startActivity(this,(Catalog) item,productList,addonsList,extraList,true,1);

        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        //Resource cleaning
        if (productLoader != null) {
            productLoader.cancel();
            productLoader = null;
        }
        cancelImageTask();
        if (addonsTask != null) {
            addonsTask.target = null;
            if (addonsTask.extra != null) {
                TaskManager.getInstance().remove2((FutureTask) addonsTask.extra);
                addonsTask.extra = null;
            }
            addonsTask = null;
        }
        if (productList != null) {
            productList.clear();
            productList = null;
        }
        if (categoryList != null) {
            categoryList.clear();
            categoryList = null;
        }
        if (addonsList != null) {
            addonsList.clear();
            addonsList = null;
        }
        if (optionList != null) {
            optionList.clear();
            optionList = null;
        }
        if (extraList != null) {
            extraList.clear();
            extraList = null;
        }
        if (tabTitles != null) {
            tabTitles.clear();
            tabTitles = null;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()== android.R.id.home) {
            finish();
        }
        return true;
    }


    @Override
    public void onModelResult(int id, boolean success, int type, Object data, String errMsg) {
        // API Call
        if (id == 3) {
            // Clean up API requests
            if (productLoader != null) {
                // The loader is dropped before its result is read, so a later refresh always
                // builds a fresh ApiRequest.
                productLoader.cancel();
                productLoader = null;
            }

            // A success with null data changes nothing, so the loading view stays up. A failure
            // shows the server message, or a generic request error when there is none.
            if (success) {
                if (data != null) {
                    String jsonData = (String) data;
                    // Set thread and params
                    selectedCategory = DEFAULT_MODE;
                    loading = true;
                    imageLoadTask = new ActionDispatcher(this);

                    // Fresh JSON starts the task with null for both list arguments and a limit of
                    // 0, unlike the rebuild after a save.
                    if ((imageLoadTask.payload = TaskManager.getInstance().execute(new ProductListTask(jsonData, null, null, 0), imageLoadTask)) == null) {
                        showError(getResources().getString(StringResources.please_reload));
                    }
                }
            } else {
                if (errMsg != null) {
                    showError(errMsg);
                } else {
                    showError(getResources().getString(StringResources.request_failed));
                }
            }
        }

        // Results of the product list task
        else if (id == 4) {
            // Any success clears loading, and then the type code decides what data holds: 1 the
            // category label, 2 the selected category index, 3 the pager list, 4 tab titles, 5
            // categories, 6 options, 7 all products, 9 add-ons and 10 extras. Type 8 only cancels
            // and clears the task and hides the spinner.
            if (success) {
                loading = false;
                if (type == 1) {
                    // Display the current category
                    if (data != null) {
                        categoryText.setText(String.valueOf(data));
                    }
                } else if (type == 2) {
                    if (data != null) {
                        selectedCategory = (int) data;
                    }

                } else if (type == 3) {
                    if (data != null) {
                            ArrayList list = (ArrayList) data;
                            if(list.size()>0) {
                                // Each type 3 result builds a new adapter and attaches a new
                                // TabMediator in the theme color. An empty or null list shows the
                                // no-data error instead.
                                ProductPagerAdapter adapter = new ProductPagerAdapter(this, list, true);
                                adapter.activity=this;
                                viewPager.setAdapter(adapter);

                                int color = BaseApplication.getSettingItemsController().theme.themeColor;
                                new TabMediator(tabLayout, viewPager, new OwnerValue(this, color, 4)).attach();

                            } else {
                                showError(getResources().getString(StringResources.no_data));
                            }
                    } else {
                        showError(getResources().getString(StringResources.no_data));
                    }
                } else if (type == 4) {
                    if (data != null) {
                        //All tabTitles
                        tabTitles = (List) data;
                    }
                } else if (type == 7) {
                    if (data != null) {
                        //All productList
                        productList = (ArrayList) data;
                    }
                } else if (type == 5) {
                    if (data != null) {
                        //All categoryList
                        categoryList = (ArrayList) data;
                    }
                } else if (type == 6) {
                    if (data != null) {
                        optionList = (ArrayList) data;
                    }
                } else if (type == 8) {
                    cancelImageTask();
                } else if (type == 9) {
                    if (data != null) {
                        addonsList = (ArrayList) data;
                    }
                } else if (type == 10) {
                    if (data != null) {
                        extraList = (ArrayList) data;
                    }
                }

            } else {
                // A failed task result stops the task and shows the load error.
                cancelImageTask();
                showError(getResources().getString(StringResources.load_failed));
            }
        }

        // Result of saving an edited product
        else if (id == 5) {
            // The save job is detached first, whatever the outcome. A failed save shows nothing
            // and leaves the list as it was.
            if (addonsTask != null) {
                addonsTask.target = null;
                if (addonsTask.extra != null) {
                    TaskManager.getInstance().remove2((FutureTask) addonsTask.extra);
                    addonsTask.extra = null;
                }
                addonsTask = null;
            }

            if (success) {
                // Update the product list
                if (data != null) {
                    // When data is null, the previous optionList is kept for the rebuild.
                    optionList = (ArrayList) data;
                }

                // Set thread and params
                loading = true;
                imageLoadTask = new ActionDispatcher(this);

                // The reload reuses all categories, the updated products and the selected
                // category, so the view stays on the same category.

                ProductListTask task = new ProductListTask();
                task.loaded = true;
                task.allItems = productList;
                task.products = optionList;
                task.limit = selectedCategory;

                if ((imageLoadTask.payload = TaskManager.getInstance().execute(task, imageLoadTask)) == null) {
                    showError(getResources().getString(StringResources.please_reload));
                }
            }
        }
    }


}
