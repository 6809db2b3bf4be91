/*
 * Lets the user build and edit a list of key/value pairs in an on-screen form. A caller launches
 * it through startActivityForResult with a title, toolbar color, encoded data string and optional
 * button labels as extras. initData decodes that string into a numbered label plus a key/value row
 * per pair, and the toolbar add action appends empty rows. keyEdits and valueEdits grow together
 * in createKeyValueRow, so the same index in both lists is one row. initListener and initData use
 * the views found in initView, so initView must run first.
 */
package com.evsavex.uisetting.activity;

import app.order.IdRes;
import app.order.LayoutRes;
import app.prefs.DrawableIds;
import app.res.Color2;
import app.res.Id;
import app.res.Menu2;
import app.setting.listeners.KeyValueSaveListener;
import app.util.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evsavex.gcdialog.base.BaseActivity;

import java.util.ArrayList;

public class AddKeyValueActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;
    public Toolbar toolbar;
    public Button acceptButton;
    public Button rejectButton;
    public View topView;
    public LinearLayout responseLayout;
    /**
     * Parallel to valueEdits: both grow only in createKeyValueRow, in row order, and both are
     * cleared before a reload and on destroy.
     */
    public final ArrayList<EditText> keyEdits = new ArrayList<>();
    public final ArrayList<EditText> valueEdits = new ArrayList<>();
    public LinearLayout contentLayout;
    /**
     * The raw encoded pairs from the "data" extra; null when the caller passed no value, which
     * leaves the form with no rows.
     */
    public String data;

    /**
     * Null title, value, accept or reject arguments are simply not put, so initData reads null for
     * them; color is always put, so the orange fallback in initListener only matters for other
     * callers.
     */
    public static void startActivityForResult(Activity activity, String title, int color, String value, String accept, String reject, int requestCode) {
        Intent intent = new Intent(activity, AddKeyValueActivity.class);
        if (title != null) {
            intent.putExtra("title", title);
        }
        intent.putExtra("color", color);
        if (value != null) {
            intent.putExtra("data", value);
        }
        if (accept != null) {
            intent.putExtra("confirmLabel", accept);
        }
        if (reject != null) {
            intent.putExtra("cancelLabel", reject);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public final void initView() {
        topView = findViewById(Id.v_top);
        toolbar = findViewById(Id.toolbar2);
        contentLayout = findViewById(IdRes.ll_key_value_content);
        acceptButton = (Button) findViewById(Id.dialog_bottom_btn_accept);
        rejectButton = (Button) findViewById(Id.dialog_bottom_btn_reject);
        responseLayout = findViewById(IdRes.keyvalue_root_layout);
    }

    @Override
    public final void initListener() {
        int defaultColor = getResources().getColor(Color2.orange);
        int color = getIntent().getIntExtra("color", defaultColor);

        toolbar.setBackgroundColor(color);
        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(topView, getStatusBarColor(color), responseLayout);
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        String title = getIntent().getStringExtra("title");
        data = getIntent().getStringExtra("data");
        String acceptLabel = getIntent().getStringExtra("confirmLabel");
        String rejectLabel = getIntent().getStringExtra("cancelLabel");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Labels are replaced only when supplied; otherwise the buttons keep the text from the
        // layout.
        if (acceptLabel != null) {
            acceptButton.setText(acceptLabel);
        }
        if (rejectLabel != null) {
            rejectButton.setText(rejectLabel);
        }
        // Both buttons share KeyValueSaveListener and differ only by the code argument: 0 for
        // accept, 1 for reject.
        acceptButton.setOnClickListener(new KeyValueSaveListener(this, 0));
        rejectButton.setOnClickListener(new KeyValueSaveListener(this, 1));

        // Rebuilds the options menu now that the toolbar is the action bar, so
        // onPrepareOptionsMenu runs and shows the add item.
        invalidateOptionsMenu();
        // Entries are "key:value" pairs separated by ';', with ':' and ';' escaped as %3A and %3B
        if (!TextUtils.isEmpty(data)) {
            // Emptied first so the lists hold only the rows created below.
            keyEdits.clear();
            valueEdits.clear();

            // Each pair is split with a negative limit so empty parts are kept. So "a:1;b:" gives
            // "a:1" and "b:", and "b:" loads with an empty value. ":1" keeps length 2
            // and loads with an empty key.
            String[] params = data.split(";");
            for (String param : params) {
                String[] keyValue = param.split(":", -1);
                // Pieces without exactly one raw ':' get no row: "a" splits to length 1 and
                // "a:b:c" to length 3, so a colon inside a key or value must arrive as %3A.
                if (keyValue.length == 2) {
                    // Numbering uses the row count before this row is added, so the first loaded
                    // pair is labelled "Param 1".
                    String text = "Param " + (keyEdits.size() + 1);
                    contentLayout.addView(createTextView(text));
                    // Unescaping turns "x%3Ay%3Bz" into "x:y;z"; an empty piece just stays an
                    // empty string.
                    String key = TextUtils.isEmpty(keyValue[0]) ? "": keyValue[0].replace("%3A", ":").replace("%3B", ";");
                    String value = TextUtils.isEmpty(keyValue[1]) ? "": keyValue[1].replace("%3A", ":").replace("%3B", ";");
                    contentLayout.addView(createKeyValueRow(key, value));
                }
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return LayoutRes.activity_add_key_value;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // onPrepareOptionsMenu looks the add item up by Id.menu_add and calls setVisible on it, so
        // Menu2.menu_add must contain that item.
        getMenuInflater().inflate(Menu2.menu_add, menu);
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(Id.menu_add);
        item.setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes without calling setResult, so the caller gets RESULT_CANCELED unless
        // a result was set elsewhere.
        if (id == android.R.id.home) {
            finish();
        } else if (id == Id.menu_add) {
            // Adds a blank row numbered after the existing ones, e.g. "Param 3" when two rows
            // exist; its edits go to the end of both lists.
            String text = "Param " + (keyEdits.size() + 1);
            contentLayout.addView(createTextView(text));
            contentLayout.addView(createKeyValueRow("", ""));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        keyEdits.clear();
        valueEdits.clear();
    }

    /**
     * Width 0 with weight 1 makes the key and value boxes split the row evenly; margin is the left
     * gap (0 for the key, 10dp for the value), and a null value leaves only the hint showing.
     */
    public final EditText createEditText(int margin, String hint, String value) {
        EditText edit = new EditText(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, AppUtils.dpToPx(40.0f));
        params.weight = 1.0f;
        params.topMargin = AppUtils.dpToPx(10.0f);
        params.leftMargin = margin;
        edit.setLayoutParams(params);
        edit.setBackgroundResource(DrawableIds.input_edit_box);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edit.setPadding(AppUtils.dpToPx(5.0f), 0, AppUtils.dpToPx(5.0f), 0);
        if (value != null) {
            edit.setText(value);
        }
        edit.setHint(hint);
        edit.setHintTextColor(Color.LTGRAY);
        edit.setTextColor(Color.BLACK);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return edit;
    }

    public final TextView createTextView(String text) {
        TextView textView = new TextView(getApplicationContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (text != null) {
            textView.setText(text);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.BLACK);
        return textView;
    }

    /**
     * The key box is added to keyEdits and the value box to valueEdits before either is placed in
     * the row, keeping both lists the same length.
     */
    public final LinearLayout createKeyValueRow(String key, String value) {
        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // This padding is 10 raw pixels, not dp like the edit boxes.
        layout.setPadding(10, 10, 10, 10);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        EditText keyEdit = createEditText(0, "Key", key);
        keyEdits.add(keyEdit);
        layout.addView(keyEdit);

        EditText valueEdit = createEditText(AppUtils.dpToPx(10.0f), "Value", value);
        valueEdits.add(valueEdit);
        layout.addView(valueEdit);
        return layout;
    }


}
