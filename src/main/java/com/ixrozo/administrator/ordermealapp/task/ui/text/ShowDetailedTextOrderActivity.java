/*
 * Shows one order's details, built by a ComponentHost loader from a data string or file path
 * passed in the intent, with optional accept, reject and reprint actions. initData relies on the
 * views that initView looks up, so initView must run first. initData reads the extras, styles the
 * toolbar and buttons, registers with TaskScheduler and starts the first load. The loader reports
 * back through onModelResult: views are appended as they arrive, and a type 1 result ends the load
 * and forwards its TaskData to the parent handler. onTaskSuccess with code 1 replaces the content
 * with a new order, and onTaskFail closes the screen. Both these paths and onDestroy go through
 * stopModel, which shares the loadTask and failed fields with them.
 */
package com.ixrozo.administrator.ordermealapp.task.ui.text;

import app.dispatch.ComponentHost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.crash.LayoutIds;
import app.crash.MenuIds;
import app.crash.ViewIds;
import app.data.holder.TaskData;
import app.dialog.TaskScheduler;
import app.listener.ModelResultListener;
import app.orderdetail.OrderActionClickListener;
import app.prefs.ColorIds;
import app.prefs.StringResources;
import app.task3.TaskManager;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseUIAnimActivity;
import com.google.android.gms.internal.measurement.AppHelper;
import com.ixrozo.administrator.ordermealapp.body.RefreshDetailsInfo;

import app.util.StringUtils;

import widgetutil.TaskCallback;

import java.io.File;
import java.util.concurrent.FutureTask;

public class ShowDetailedTextOrderActivity extends BaseUIAnimActivity implements TaskCallback, ModelResultListener {
    public static final String STEP_COLOR = "stepColor";
    public static final String SHOW_BUTTON_LABEL = "showBtnLabel";
    public static final String SHOW_BUTTON = "showBtn";
    public static final String SHOW_ORDER_NUMBER = "orderNumber";
    public static final String SCREEN_LIGHT = "screenLight";
    public static final String IS_SHOW_REPRINT_BTN = "isShowReprintBtn";
    public static final String USE_XML_LAYOUT = "useXmlLayout";
    public static final String THEME_COLOR = "color";
    /**
     * Set once by the first onTaskFail; after that, loader results no longer change the screen.
     */
    public boolean failed = false;
    public String dataOrPath;
    public boolean useXmlLayout;
    /**
     * The current loader; stopModel sets it to null, so it is non-null only while a load is in
     * progress.
     */
    public ComponentHost loadTask;
    public View topView;
    public Toolbar toolbar;
    public LinearLayout contentLayout;
    public Button acceptButton;
    public Button rejectButton;
    public LinearLayout bottomLayout;
    //是否显示重打印按钮
    public boolean showReprintBtn = false;
    /**
     * Default order type, also used when the intent has no extras or no "type" extra.
     */
    public int orderType = 9;

    @Override
    public final void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String orderNumber = getIntent().getStringExtra(SHOW_ORDER_NUMBER);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            String title = getResources().getString(StringResources.activity_simple_order_title);
            if (!TextUtils.isEmpty(orderNumber)) {
                title = StringUtils.concat(title, " #");
                title = StringUtils.concat(title, orderNumber);
            }
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (bundle != null) {
            dataOrPath = bundle.getString("data");
            // The type is read only when extras exist; otherwise orderType keeps its default of 9.
            orderType = intent.getIntExtra("type", 9);
        }
        if (dataOrPath == null) {
            // A missing "data" extra becomes an empty string, which later makes the screen finish
            // instead of loading.
            dataOrPath = "";
        }
        useXmlLayout = getIntent().getBooleanExtra(USE_XML_LAYOUT, false);
        setScreenLight(getIntent().getBooleanExtra(SCREEN_LIGHT, false));

        //获取主题颜色，决定上下栏的颜色
        int color = intent.getIntExtra(THEME_COLOR, 0);
        // A color of 0 means no theme color was passed, and the toolbar keeps its layout color.
        if (color != 0) {
            toolbar.setBackgroundColor(color);
        }

        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(topView, getStatusBarColor(color), bottomLayout);

        int flag = intent.getIntExtra(SHOW_BUTTON, 0);
        // Bits 0 and 1 of the flag pick the buttons, and bit 15 picks a sky-blue accept button.
        // For example, 0x8003 gives options 0x8000 and buttonFlag 3, so both buttons show and
        // accept turns sky blue unless a step color is given.
        int options = flag & 0x8000;
        int buttonFlag = flag & 0x0003;
        String label = intent.getStringExtra(SHOW_BUTTON_LABEL);
        int underColor = intent.getIntExtra(STEP_COLOR, -1);
        String[] btnLabels = null;
        if (label != null) {
            // Labels take the form "accept;reject". split drops trailing empty parts, so "Take;"
            // gives one label and the reject button keeps its default text.
            btnLabels = label.split(";");
        }
        // buttonFlag 1 or 3 shows accept; 0 or 2 hides it.
        if (buttonFlag == 1 || buttonFlag == 3) {
            //获取接单按钮的颜色，决定按钮的颜色
            if (underColor != -1) {
                // An explicit step color takes precedence over the sky-blue option bit.
                acceptButton.setBackgroundColor(underColor);
            } else if (options == 0x8000) {
                acceptButton.setBackgroundColor(getResources().getColor(ColorIds.keySkyBlue));
            }
            acceptButton.setVisibility(View.VISIBLE);
            if (btnLabels != null && btnLabels.length > 0) {
                // An empty first label leaves the layout's default accept text.
                if (btnLabels[0].length() > 0) {
                    acceptButton.setText(btnLabels[0]);
                }
            }
        } else {
            acceptButton.setVisibility(View.GONE);
        }

        // buttonFlag 2 or 3 shows reject, independently of the accept check above.
        if (buttonFlag == 2 || buttonFlag == 3) {
            rejectButton.setVisibility(View.VISIBLE);
            //获取拒单按钮的文案
            if (btnLabels != null && btnLabels.length > 1) {
                if (btnLabels[1].length() > 0) {
                    rejectButton.setText(btnLabels[1]);
                }
            }
        } else {
            rejectButton.setVisibility(View.GONE);
        }

        showReprintBtn = getIntent().getBooleanExtra(IS_SHOW_REPRINT_BTN, false);
        // Both buttons share one listener class; the second argument, 0 or 1, tells accept from
        // reject.
        acceptButton.setOnClickListener(new OrderActionClickListener(this, 0));
        rejectButton.setOnClickListener(new OrderActionClickListener(this, 1));

        // If notifyTask for the parent handler returns false, the screen closes without starting
        // any load.
        if (!TaskScheduler.getInstance().notifyTask(null, mParentHandlerId, 0,
                this)) {
            finish();
        } else {
            if (!TextUtils.isEmpty(dataOrPath)) {
                String data = dataOrPath;
                int type = orderType;
                boolean xmlLayout = useXmlLayout;
                Context context = BaseApplication.context;
                // This activity is passed as both callback arguments, so results arrive in
                // onModelResult and the task callbacks below.
                loadTask = new ComponentHost(this, this, null, data, type, xmlLayout);
                loadTask.initProvider();
            } else {
                finish();
            }
        }
    }

    @Override
    public final void initView(Bundle savedInstanceState) {
        topView = findViewById(ViewIds.v_top);
        toolbar = (Toolbar) findViewById(ViewIds.toolbar2);
        contentLayout = (LinearLayout) findViewById(ViewIds.activity_simple_order_layout);
        acceptButton = (Button) findViewById(ViewIds.activity_simple_order_btn_accept);
        rejectButton = (Button) findViewById(ViewIds.activity_simple_order_btn_reject);
        bottomLayout = (LinearLayout) findViewById(ViewIds.simple_order_bottom_layout);
    }

    @Override
    public final int getLayoutId() {
        return LayoutIds.activity_simple_order;
    }

    @Override
    public boolean isHideNavigationBar() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //添加菜单项
        getMenuInflater().inflate(MenuIds.menu_simple_order, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the scheduler registration and any running load, then signals the parent
        // handler to exit, unless the screen is only recreated (e.g. rotated).
        TaskScheduler.getInstance().cancel(mParentHandlerId);
        stopModel();
        if (!isChangingConfigurations()) {
            postHandlerExitSig(0);
        }
    }

    @Override
    public void onModelResult(int id, boolean success, int type, Object data, String modelName) {
        // A success of type 1 marks the end of the load; any other success type delivers a View to
        // append.
        if (success) {
            if (type == 1) {
                // The loader is released before the failed check, so it is stopped even when the
                // screen has already failed.
                stopModel();
                if (!failed) {
                    contentLayout.setVisibility(View.VISIBLE);
                    TaskData taskData = (TaskData) data;
                    if (taskData != null) {
                        // The TaskData goes to the parent handler, and then its payload and extra
                        // are set to null so this activity keeps no hold on them.
                        TaskScheduler.getInstance().notifyTask(taskData, mParentHandlerId, 0, null);
                        taskData.payload = null;
                        taskData.extra = null;
                    }
                }
            } else {
                if (!failed) {
                    // Appended views are kept only while no failure has been recorded.
                    contentLayout.addView((View) data);
                }
            }
        } else if (!failed) {
            // After a failure has been recorded, onTaskFail has already stopped the loader.
            stopModel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == ViewIds.item_print) {// 重打印按钮
            // Reprint is requested by sending custom signal 3 to the parent handler.
            postHandlerCusSig(3);
        }
        // Returning true for every item marks each selection as handled here.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //设置菜单项是否可见
        menu.findItem(ViewIds.item_print).setVisible(showReprintBtn);
        // The details item is always hidden on this screen.
        menu.findItem(ViewIds.item_details).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onTaskFail(int taskId, int code, Object obj) {
        // The class-wide lock makes the check and set of failed atomic, so only the first failure
        // stops the loader and finishes. Later calls only cancel the scheduler registration again.
        synchronized (ShowDetailedTextOrderActivity.class) {
            TaskScheduler.getInstance().cancel(mParentHandlerId);
            if (!failed) {
                failed = true;
                stopModel();
                finish();
            }
        }
    }

    @Override
    public void onTaskSuccess(int taskId, int code, Object result) {
        // Only code 1 with a non-null result reloads; any other success is ignored.
        if (code == 1) {
            if (result != null) {  // 清空页面，结束当前任务，再加载新的订单内容
                contentLayout.removeAllViews();
                stopModel();
                // A result of another type keeps the previous dataOrPath, so the same order is
                // loaded again.
                if (result instanceof String) {
                    dataOrPath = (String) result;
                } else if (result instanceof RefreshDetailsInfo) {
                    RefreshDetailsInfo refreshDetailsInfo = (RefreshDetailsInfo) result;
                    dataOrPath = refreshDetailsInfo.getFilePath();
                    acceptButton.setText(refreshDetailsInfo.getBtnLabel());
                    int btnColor = refreshDetailsInfo.getBtnColor();
                    // The refresh info replaces both the label and the background color of the
                    // accept button.
                    acceptButton.setBackgroundColor(btnColor);
                    //隐藏拒单按钮
                    rejectButton.setVisibility(View.GONE);
                }

                File file = new File(dataOrPath);
                // The prefix check runs only for a path that exists on disk; the reload below
                // happens either way.
                if(file.exists()) {
                    String fileName = file.getName();
                    int length1 = 2;

                    // File names shorter than two characters skip the prefix check, so the buttons
                    // keep their current visibility.
                    if (fileName.length() >= length1) {
                        String orderState = AppHelper.substring(0, length1, fileName);

                        if ("R-".equals(orderState)) {   //文件名以 R- 开头时，隐藏接单和拒单按钮
                            acceptButton.setVisibility(View.GONE);
                            rejectButton.setVisibility(View.GONE);
                        }
                    }
                }

                String data = dataOrPath;
                int type = orderType;
                boolean xmlLayout = useXmlLayout;
                Context context = BaseApplication.context;
                // The new loader reuses the current order type and layout mode; only the data
                // source changes.
                loadTask = new ComponentHost(this, this, null, data, type, xmlLayout);
                loadTask.initProvider();
            }
        }
    }

    public void postHandlerCusSig(Object msg) {
        // Sends the message with code 517 from this handler's ID to the parent handler's ID.
        TaskScheduler.getInstance().sendMessage(msg,
                517, mHandlerId,
                mParentHandlerId);
    }

    public final void stopModel() {
        if (loadTask != null) {
            if (loadTask.secondary != null) {
                // The running load is the loader's secondary FutureTask, which is removed from
                // TaskManager.
                TaskManager.getInstance().remove2((FutureTask) loadTask.secondary);
            }
            loadTask.secondary = null;
            loadTask.primary = null;
            loadTask.tertiary = null;
            // With loadTask set to null, a later call does nothing, so the several callers may
            // each call it.
            loadTask = null;
        }
    }
}
