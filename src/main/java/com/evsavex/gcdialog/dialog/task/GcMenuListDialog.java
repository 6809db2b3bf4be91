/*
 * Shows the strings from the intent's "data" extra as numbered rows in a RecyclerView list, titled
 * by the "type" extra when it is non-empty. initView first registers this activity as the
 * TaskScheduler callback under mParentHandlerId. If registration fails or the array is empty, the
 * activity finishes at once. The home arrow and onTaskSuccess both close the screen through the
 * same teardown, guarded by the finished flag. onDestroy cancels the registration, posts exitSig
 * unless the activity is being recreated, then restores the window state.
 */
package com.evsavex.gcdialog.dialog.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.widget.DividerItemDecoration;

import com.evsavex.gcdialog.base.BaseUIAnimActivity;

import app.dialog.TaskScheduler;
import app.dialog3.ActionCallback;
import app.list.GcListAdapter;
import app.list.ListItem;
import app.res.Id;
import app.res.Layout2;
import app.res.Strings;

import widgetutil.TaskCallback;
import widgetutil.ViewDecorHelper;

import java.util.ArrayList;

public class GcMenuListDialog extends BaseUIAnimActivity implements TaskCallback {
    /**
     * Created in initView only when registration succeeds and the array has items; teardown nulls
     * it so it is not used again.
     */
    public GcListAdapter adapter;
    public RecyclerView listView;
    /**
     * Set once inside a lock on GcMenuListDialog.class, so back-arrow and task-success teardown
     * run at most once; the lock is shared by every instance of the class.
     */
    public boolean finished=false;
    public Toolbar toolbar;
    public View topView;
    /**
     * Posted by onDestroy on every exit but a recreation (e.g. rotation); this class never changes
     * it.
     */
    public int exitSig=-1;

    @Override
    public final int getLayoutId() {
        return Layout2.dialog_gc_list;
    }

    @Override
    public final void initView(Bundle savedInstanceState) {
        final ViewDecorHelper vdHelper = ViewDecorHelper.getInstance();
        // refreshWindows here is paired with attachWindows at the end of onDestroy; both act on
        // the shared ViewDecorHelper instance.
        vdHelper.refreshWindows();
        vdHelper.hasTintMode = true;

        Intent intent = getIntent();
        String[] array=intent.getStringArrayExtra("data");
        String ttl=intent.getStringExtra("type");
        int idx=intent.getIntExtra("idx",0);

        listView=findViewById(Id.listView1);
        toolbar = ((Toolbar) findViewById(Id.toolbar2));
        topView = findViewById(Id.v_top);
        setSupportActionBar(toolbar);
        clearFitsSystemWindows(toolbar);
        int status_bar_color = 0;
        // A titleColor of 0 keeps the layout's toolbar colour, but the value still goes through
        // getStatusBarColor for the top view.
        status_bar_color = intent.getIntExtra("titleColor",0);
        if(status_bar_color!=0) toolbar.setBackgroundColor(status_bar_color);
        compatibleWithAndroid15(topView,getStatusBarColor(status_bar_color),listView);
        if(getSupportActionBar()!=null){
            //显示Toolbar后退按钮
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            //设置Toolbar标题
            getSupportActionBar().setTitle(Strings.title_gc_ui_menu);
        }

        // Rows are built only after notifyTask reports a successful registration; otherwise the
        // activity finishes below.
        ArrayList<ListItem>datas=new ArrayList<ListItem>();
        //注册任务回调失败则中断
        if(TaskScheduler.getInstance().notifyTask(null,mParentHandlerId,0,this)) {
            //没有条目中断
            if (array.length >= 1) {
                //生成列表项数据
                for (int i = 0; i < array.length; i++) {
                    ListItem li = new ListItem();
                    // Keys are 1-based positions, so {"Red","Blue"} becomes rows "1"→"Red" and
                    // "2"→"Blue".
                    li.key = String.valueOf(i + 1);
                    li.value = array[i];
                    datas.add(li);
                }

                //RecyclerView适配器
                Context context = TaskScheduler.getInstance().context;
                // The adapter takes its context from TaskScheduler rather than from this activity.
                adapter = new GcListAdapter();
                adapter.context = context;
                adapter.items = datas;
                //回调
                adapter.listener = new ActionCallback(this,5);

                // Orientation 1 is vertical and the order is not reversed.
                LinearLayoutManager manager = new LinearLayoutManager(this, 1, false);
                listView.setLayoutManager(manager);
                listView.addItemDecoration(new DividerItemDecoration(this));
                //设置适配器
                listView.setAdapter(adapter);
                //设置标题
                if (ttl != null ) {
                    // A non-empty "type" replaces the resource title set above; null or "" keeps
                    // it.
                    if (ttl.length() > 0 && getSupportActionBar() != null)
                        getSupportActionBar().setTitle(ttl);
                }
            }else{
                // An empty array leaves nothing to show, so the dialog closes without an adapter.
                finish();
            }
        }
        else{
            // Registration failed, so no task can close this screen; it closes itself.
            finish();
        }
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
    }

    //BaseUIAnimActivity
    @Override
    public final void onDestroy(){
        // Cancels the registration on every destroy, even when a teardown path already did so.
        TaskScheduler.getInstance().cancel(mParentHandlerId);
        //退出反馈
        if (!isChangingConfigurations()) {
            // Skipped only during recreation, so the caller gets one exit signal per real exit.
            postHandlerExitSig(exitSig);
        }
        // attachWindows runs after the base teardown to undo refreshWindows from initView.
        super.onDestroy();
        //还原窗口状态
        ViewDecorHelper.getInstance().attachWindows();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            // Here the cancel happens before taking the lock; onTaskSuccess cancels inside it.
            TaskScheduler.getInstance().cancel(mParentHandlerId);
            //后退箭头按钮
            synchronized (GcMenuListDialog.class){
                if(finished==false){
                    finished=true;
                    //释放适配器
                    listView.setAdapter(null);
                    adapter.listener = null;
                    adapter=null;
                    finish();
                }
            }
        }
        // The home event still goes to super after the guarded teardown.
        return super.onOptionsItemSelected(item);
    }

    //TaskCallback
    @Override
    public void onTaskSuccess(int action, int msgId, Object ctx){
        synchronized (GcMenuListDialog.class){
            // Cancels even when finished is already true, making repeated successes harmless.
            TaskScheduler.getInstance().cancel(mParentHandlerId);
            if(finished==false){
                finished=true;
                //释放适配器
                listView.setAdapter(null);
                adapter.listener = null;
                adapter=null;
                finish();
            }
        }
    }
    @Override
    public void onTaskFail(int action, int msgId, Object ctx){
    }
}
