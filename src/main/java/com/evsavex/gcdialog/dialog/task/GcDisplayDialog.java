/*
 * Displays views supplied by a ComponentHost built from the intent's "data", "type" and
 * "useXmlLayout" extras. initData calls TaskScheduler.notifyTask with the parent handler id and
 * finishes at once when it returns false; otherwise a non-empty data string starts the host and
 * shows the tips layout. onModelResult either appends views to the still-invisible display layout
 * or, on contentType 1, swaps the tips layout for it. OK, Cancel, Home and both task callbacks all
 * go through the finished flag under a class-wide lock, so only the first of them closes the
 * screen.
 */
package com.evsavex.gcdialog.dialog.task;

import app.dialog.TaskScheduler;
import app.dispatch.ComponentHost;
import app.listener.ModelResultListener;
import app.res.Id;
import app.res.Layout2;
import app.res.Strings;
import app.task3.TaskManager;
import widgetutil.TaskCallback;
import widgetutil.ViewDecorHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.evsavex.gcdialog.base.BaseUIAnimActivity;

import java.util.concurrent.FutureTask;

/**
 * Shows content built from the "data" extra. onDestroy reports exitCode to the parent handler: 0
 * for OK, and 4 for Cancel, Home, a task result or a refused task; nothing when the screen is only
 * recreated (e.g. rotated).
 */
public class GcDisplayDialog extends BaseUIAnimActivity implements TaskCallback, ModelResultListener {

    @Override
    public final int getLayoutId() {
        return Layout2.dialog_gc_display;
    }

    @Override
    public final void initView(Bundle savedInstanceState) {
    }

    public LinearLayout displayLayout;
    public Button okButton;
    public Button cancelButton;
    public LinearLayout tipsLayout;
    public TextView noteText;
    public ComponentHost task;

    @Override
    public final void initData(Bundle savedInstanceState) {
        Intent it = getIntent();
        ViewDecorHelper viewDecorHelper = ViewDecorHelper.getInstance();
        viewDecorHelper.refreshWindows();
        viewDecorHelper.hasTintMode = true;

        String strData = it.getStringExtra("data");
        // Defaults to 9 when the extra is absent; it and the layout flag go unchanged to
        // ComponentHost.
        int barcodeType = it.getIntExtra("type", 9);
        boolean flag = it.getBooleanExtra("useXmlLayout", false);

        if (strData == null) {
            strData = "";
        }

        displayLayout = this.findViewById(Id.ll_display_layout);
        okButton = this.findViewById(Id.btn_ok);
        cancelButton = this.findViewById(Id.btn_cancel);
        View topLayout = this.findViewById(Id.v_top);
        Toolbar topTitleLayout = this.findViewById(Id.toolbar2);
        tipsLayout = (LinearLayout) this.findViewById(Id.ll_tips);
        noteText = (TextView) this.findViewById(Id.tv_note_text);
        // Kept invisible, not gone, while views are added to it, until onModelResult receives
        // contentType 1.
        displayLayout.setVisibility(View.INVISIBLE);
        LinearLayout bottomLayout = findViewById(Id.gc_display_bottom_layout);
        setSupportActionBar(topTitleLayout);
        this.clearFitsSystemWindows(topTitleLayout);

        int color = it.getIntExtra("titleColor", 0);
        // 0 means the extra is absent, and the toolbar keeps its layout background.
        if (color != 0) {
            topTitleLayout.setBackgroundColor(color);
        }
        this.compatibleWithAndroid15(topLayout, getStatusBarColor(color), bottomLayout);

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(Strings.title_gc_ui_display_order);
        }

        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        tipsLayout.setVisibility(View.GONE);
        // On false the dialog closes at once with the default exitCode 4. With empty data no host
        // is started and the tips layout stays hidden.
        if (!TaskScheduler.getInstance().notifyTask(null, mParentHandlerId, 0, this)) {
            this.finish();
        } else if (!TextUtils.isEmpty(strData)) {
            tipsLayout.setVisibility(View.VISIBLE);
            // Kept in task so stopModel can remove its pending work.
            task = new ComponentHost(this, this, strData, null, barcodeType, flag);
            task.initProvider();
        }
    }

    /**
     * 模块运行结果
     */
    @Override
    public void onModelResult(int handlerID, boolean isMain, int contentType, Object data, String msg) {
        // A main result with contentType 1 stops the host and reveals the display layout, while
        // other main results carry a View that is appended. A non-main result stops the host and
        // shows the error text. The finished checks keep the UI untouched once closing has begun.
        if (isMain) {
            if (contentType == 1) {
                stopModel();
                if (!finished) {
                    tipsLayout.setVisibility(View.GONE);
                    displayLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (!finished) {
                    displayLayout.addView((View) data);
                }
            }
        } else {
            if (!finished) {
                stopModel();
                noteText.setText(Strings.tips_error);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // The scheduler entry and host are released first. The exit code is then posted only for a
        // real exit, not a configuration change.
        TaskScheduler.getInstance().cancel(mParentHandlerId);
        stopModel();
        if (!isChangingConfigurations()) {
            postHandlerExitSig(exitCode);
        }
        super.onDestroy();
        // Pairs with the refreshWindows call in initData and runs after super.onDestroy.
        ViewDecorHelper.getInstance().attachWindows();
    }

    @Override
    public void onTaskSuccess(int event, int mainActivityHandlerId, Object obj) {
        // The lock is on the class and so is shared by all instances, and finished lets only the
        // first close path act. Later callers only cancel the scheduler entry.
        synchronized (GcDisplayDialog.class) {
            TaskScheduler.getInstance().cancel(mParentHandlerId);
            if (!this.finished) {
                this.finished = true;
                stopModel();
                // Detaching the listeners stops a late button tap from acting after the task
                // ended; exitCode stays 4.
                okButton.setOnClickListener(null);
                cancelButton.setOnClickListener(null);
                clickListener = null;
                this.finish();
            }
        }
    }

    @Override
    public void onTaskFail(int event, int mainActivityHandlerId, Object obj) {
        synchronized (GcDisplayDialog.class) {
            TaskScheduler.getInstance().cancel(mParentHandlerId);
            if (!this.finished) {
                this.finished = true;
                stopModel();
                okButton.setOnClickListener(null);
                cancelButton.setOnClickListener(null);
                clickListener = null;
                this.finish();
            }
        }
    }

    public boolean finished = false;
    /**
     * The default 4 is what every close path except the OK button reports; only OK sets 0.
     */
    public int exitCode = 4;
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == Id.btn_ok) {
                synchronized (GcDisplayDialog.class) {
                    if (!finished) {
                        finished = true;
                        stopModel();
                        exitCode = 0;
                        finish();
                    }
                }
            } else if (viewId == Id.btn_cancel) {
                synchronized (GcDisplayDialog.class) {
                    if (!finished) {
                        finished = true;
                        stopModel();
                        exitCode = 4;
                        finish();
                    }
                }
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) { // 确保処理的是 Home 键
            // Home cancels the scheduler entry before taking the lock, then closes like Cancel.
            // super still runs for every item.
            TaskScheduler.getInstance().cancel(mParentHandlerId);
            synchronized (GcDisplayDialog.class) {
                if (!finished) {
                    finished = true;
                    stopModel();
                    exitCode = 4;
                    finish();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Can be called repeatedly, because task is nulled and later calls then do nothing. The
     * FutureTask in secondary is removed from TaskManager before the host's fields are cleared.
     */
    public final void stopModel() {
        ComponentHost host = task;
        if (host != null) {
            if ((FutureTask) host.secondary != null) {
                TaskManager.getInstance().remove2((FutureTask) host.secondary);
            }
            host.secondary = null;
            host.tertiary = null;
            host.primary = null;
            task = null;
        }
    }

}
