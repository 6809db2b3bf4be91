/*
 * Lets the user edit one delimited value as labelled fields and returns the joined text.
 * startActivity packs the extras, initView finds the views, and initData reads the extras after
 * that. initData splits "value" into one NamePair per label, or into a repeatable numbered list
 * when the labels are [name, "..."]. It then inflates one input row per pair and attaches an
 * InputWatcher to each. Accept joins the fields in row order and returns them as "data". The add
 * menu item is visible only in repeatable mode and appends a row.
 */
package com.evsavex.gcdialog.dialog.task.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evsavex.gcdialog.base.BaseUIAnimActivity;

import app.print.data.NamePair;
import app.res.Id;
import app.res.Layout2;
import app.res.Menu2;

import input.InputWatcher;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 多值输出
 */
public class DelimiterActivity extends BaseUIAnimActivity implements View.OnClickListener {
    public View topView;
    public LinearLayout rootLayout;
    public Toolbar toolbar;
    public LinearLayout inputLayout;
    public Button acceptButton;
    public Button rejectButton;
    public LinearLayout bottomLayout;

    /**
     * Filled from the intent extras in initData; each stays null when its extra is absent.
     */
    public String title;
    public String[] labels;
    public String delimiter;
    public String value;
    /**
     * Raw list of NamePair items, in the same order as the rows; each InputWatcher gets a
     * reference to it.
     */
    public final ArrayList items = new ArrayList();

    public int[] inputTypes;
    /**
     * True only for the [name, "..."] label form; onPrepareOptionsMenu uses it to show the add
     * item.
     */
    public boolean repeatable;
    public NamePair currentItem;

    /**
     * EditTexts in row order; accept concatenates them in this order. onDestroy nulls it.
     */
    public ArrayList editTexts=new ArrayList();



    /**
     * The extra keys must match those read in initData. The joined text comes back as the "data"
     * extra with RESULT_OK under requestCode.
     */
    public static void startActivity(
            Activity context,
            String title,
            int themeColor,
            String[] labels,
            int[] inputTypes,
            String delimiter,
            String defaultValue,
            String confirm,
            String cancel,
            int requestCode){
        Intent intent=new Intent(context, DelimiterActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("array",labels);
        intent.putExtra("delimiter",delimiter);
        intent.putExtra("value",defaultValue);
        intent.putExtra("inputTypes",inputTypes);
        intent.putExtra("confirm",confirm);
        intent.putExtra("cancel",cancel);
        intent.putExtra("actionBarColor",themeColor);

        // The result comes back to the calling Activity's onActivityResult under requestCode.
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // Relies on the views already found in initView.
        setSupportActionBar(toolbar);
        // Uses toolbar and rootLayout, which initView must already have found.
        clearFitsSystemWindows(toolbar,rootLayout);
        Intent intent=getIntent();
        if(intent!=null){
            title=intent.getStringExtra("title");
            labels=intent.getStringArrayExtra("array");
            delimiter=intent.getStringExtra("delimiter");
            value=intent.getStringExtra("value");
            inputTypes=intent.getIntArrayExtra("inputTypes");
            String confimStr = intent.getStringExtra("confirm");
            String cancelStr = intent.getStringExtra("cancel");
            // A colour of 0 leaves the toolbar and root backgrounds as in the layout.
            int status_bar_color = intent.getIntExtra("actionBarColor", 0);
            if(confimStr!=null)
                acceptButton.setText(confimStr);
            if(cancelStr!=null)
                rejectButton.setText(cancelStr);
            if(status_bar_color!=0) {
                toolbar.setBackgroundColor(status_bar_color);
                rootLayout.setBackgroundColor(status_bar_color);
            }
            compatibleWithAndroid15(topView,getStatusBarColor(status_bar_color),bottomLayout);
        }

        if(title!=null && getSupportActionBar()!=null){
            getSupportActionBar().setTitle(title);
        }

        acceptButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);

        // With null or empty labels no rows are built, and accept then does nothing because
        // editTexts stays empty.
        if (labels!=null&&labels.length > 0) {
            boolean isSplit=true;
            repeatable=false;
            //键值对
            currentItem = new NamePair();
            //多值输出
            if (delimiter!=null && delimiter.length() > 0) {
                //多值分割（label1|label2|label3|label4）
                //字符|在正则表达式中需要转义
                String s_delimiter=Pattern.quote(delimiter);
                // String.split takes a regex, and a bare "|" would split between every character,
                // so it is escaped; "a|b" then gives ["a","b"]. Other delimiters are quoted
                // and matched literally as well.
                if(delimiter.equals("|"))
                    s_delimiter="\\|";
                // A null value gives no parts, so every row starts empty. split drops trailing
                // empty strings, so "a|b|" gives ["a","b"].
                String[]parts=value!=null?value.split(s_delimiter):new String[0];
                //禁止拆分（自定循环条目）
                if(labels.length==2 && labels[1].equals("...")){
                    isSplit=false;
                    repeatable=true;
                    for (int i = 0; i < parts.length; i++) {
                        currentItem = new NamePair();
                        currentItem.key = labels[0]+" "+(i+1);
                        currentItem.value = parts[i];
                        items.add(currentItem);
                    }
                }

                //对多条目按组拆分
                if(isSplit){
                    // One row per label. Labels [A,B,C] with value "x|y" leave C null, which shows
                    // as empty, and parts beyond the label count are dropped.
                    for(int i=0;i<labels.length;i++){
                        currentItem = new NamePair();
                        currentItem.key = labels[i];
                        if(parts.length>i)
                            currentItem.value = parts[i];
                        items.add(currentItem);
                    }
                }
            } else {
                //内容默认只取值第一个
                NamePair item = new NamePair();
                // Without a delimiter only the first label is used, and the whole value goes into
                // that single row.
                item.key = labels[0];
                item.value = value;
                items.add(item);
            }

            //刷新menu菜单（通过setVisible改变） 方法 使用onPrepareOptionsMenu回调
            invalidateOptionsMenu();

            //生成列表界面
            int itemsCount = items.size();
            // Rows are built only when items exist; editTexts is cleared first so its indexes
            // match the rows.
            if(itemsCount!=0){
                editTexts.clear();
                for (int i = 0; i < items.size(); i++) {
                    NamePair item=(NamePair)items.get(i);
                    View view = createInputView(item,isSplit,i);
                    inputLayout.addView(view);
                }
                //增加输入监听
                for(int i=0;i< editTexts.size();i++){
                    // The watcher gets the same EditText and the shared items list.
                    EditText editText=(EditText) editTexts.get(i);
                    EditText editText2=(EditText) editTexts.get(i);
                    InputWatcher inputWatcher=new InputWatcher();
                    inputWatcher.editText = editText2;
                    inputWatcher.list=items;
                    editText.addTextChangedListener(inputWatcher);
                }
            }
        }
    }

    @Override
    public final void initView(Bundle savedInstanceState) {
        // Must run before initData, which uses every view found here.
        topView = findViewById(Id.v_top);
        toolbar = (Toolbar) findViewById(Id.toolbar2);
        inputLayout = (LinearLayout) findViewById(Id.ll_input);
        acceptButton= (Button) findViewById(Id.dialog_bottom_btn_accept);
        rejectButton= (Button) findViewById(Id.dialog_bottom_btn_reject);
        rootLayout=(LinearLayout) findViewById(Id.root_layout);
        bottomLayout=(LinearLayout) findViewById(Id.dialog_bottom_layout);
        bottomLayout.setBackgroundColor(Color.WHITE);
    }

    /**
     * Inflates one label/input row and records its EditText in editTexts. When isSplit is true,
     * row i uses inputTypes[i], and rows past the end reuse the last entry: types [A,B] give row 3
     * type B. When isSplit is false, every row uses the first entry. The row index is stored as
     * the EditText's tag.
     */
    public final View createInputView(NamePair item,boolean isSplit,int i) {
        View view = LayoutInflater.from(this).inflate(Layout2.item_input, null,false);
        TextView label = (TextView) view.findViewById(Id.item_input_label);
        EditText content = (EditText) view.findViewById(Id.item_input_content);
        if(item.key!=null)
            label.setText(item.key);
        else
            label.setText("");
        if(item.value!=null)
            content.setText(item.value);
        else
            content.setText("");

        if(inputTypes!=null && inputTypes.length>0){
            if(isSplit){
                if(i<inputTypes.length)
                    content.setInputType(inputTypes[i]);
                else{
                    content.setInputType(inputTypes[inputTypes.length-1]);
                }
            }
            else{
                content.setInputType(inputTypes[0]);
            }
        }
        // Places the cursor after any prefilled text.
        content.setSelection(content.getText().length());
        content.setTag(i);
        //保存editText
        editTexts.add(content);
        return view;
    }



    @Override
    public final int getLayoutId() {
        return Layout2.activity_delimiter;
    }

    @Override
    public void onClick(View v){
        int id=v.getId();
        if(id==Id.dialog_bottom_btn_accept){
            //确定
            if(editTexts.size()>0){
                StringBuilder builder=new StringBuilder();
                //取出输入值合并
                for(Object it : editTexts){
                    EditText editText=(EditText)it;
                    builder.append(editText.getText().toString());
                    // The delimiter follows every field, including the last: "a","b" with "," give
                    // "a,b,". A null delimiter gives plain concatenation "ab".
                    if(delimiter!=null)
                        builder.append(delimiter);
                }

                Intent intent = new Intent();
                intent.putExtra("data", builder.toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
        else if(id==Id.dialog_bottom_btn_reject){
            //回退
            finish();//actionbar箭头也适配此事件
        }
    }
    //创建菜单

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        //调用MenuInflater.inflate(R.menu.),绑定XML中的菜单
        // 前面的menu是java对象，R.menu.是xml资源
        getMenuInflater().inflate(Menu2.menu_add, menu);
        // The menu_add resource must contain Id.menu_add, which onPrepareOptionsMenu looks up.
        return super.onCreatePanelMenu(featureId, menu);
    }
    @Override
    public final void onDestroy(){
        super.onDestroy();
        // editTexts is released after the base teardown.
        if(editTexts!=null){
            editTexts.clear();
            editTexts=null;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        else if(item.getItemId()==Id.menu_add){
            //添加条目
            NamePair value = new NamePair();
            // The new label is numbered from the current count: with 2 items it becomes "label 3".
            // Passing isSplit false gives it the first input type.
            int count = items.size();
            value.key = labels[0] + " " + (count + 1);
            value.value = "";
            items.add(value);
            View view = createInputView(value,false,count);
            inputLayout.addView(view);
        }
        return super.onOptionsItemSelected(item);
    }
    //也可以使用onPreparePanel回调
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        // The add item is shown only in repeatable mode.
        menu.findItem(Id.menu_add).setVisible(repeatable);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean isHideNavigationBar() {
        // Asks the base activity to hide the navigation bar for this screen.
        return true;
    }
}
