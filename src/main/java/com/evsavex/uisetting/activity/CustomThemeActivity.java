package com.evsavex.uisetting.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;
import com.google.android.gms.internal.measurement.AppHelper;

import color.ColorUtil;

import app.dialog.TaskScheduler;

import java.util.Arrays;
import java.util.List;

import app.order.IdRes;
import app.order.LayoutRes;
import app.order.MenuRes;

import toggle.CheckedChangeHandler;

import app.setting.listeners.ThemeDialogCallback;

import dialogs.SelectDialog;

import app.res.Id;
import app.res.Strings;
import app.res.Style;

import app.prefs.StringResources;

/**
 * Theme editor for the toolbar, tab and title colors and the add-line option. Edits stay in the
 * saved* fields and themeColor until the complete menu item copies them back to the theme settings.
 */
public class CustomThemeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Callback index used for the save-confirmation dialog. The color dialogs use 1, 2 and 3 and
     * the add-line switch uses 1, so this value must stay distinct from the color indexes.
     */
    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    public View topView;
    public Toolbar toolbar;
    public Button colorButton;
    public TextView titleView;
    public TextView normalColorView;
    public TextView selectedColorView;
    public TextView todayTab;
    public TextView allTab;
    public TextView pendingTab;
    public Switch addLineSwitch;
    public LinearLayout addLineLayout;
    public LinearLayout rootLayout;
    /**
     * A value of -1 marks unsaved edits. Only -1 makes the back button ask before leaving and
     * makes the complete item write the settings.
     */
    public int changeState = 0;
    public int savedNormalColor;
    public int savedSelectedColor;
    public int themeColor;
    public String savedAddLineValue;
    public String savedTitle;

    @Override
    public final void initData(Bundle savedInstanceState) {
        // Setup the toolbar
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(StringResources.nav_theme);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Get saved configuration from the settings controller
        savedNormalColor = BaseApplication.getSettingItemsController().theme.tabBg;
        savedSelectedColor = BaseApplication.getSettingItemsController().theme.tabFg;
        savedTitle = BaseApplication.getSettingItemsController().theme.darkLine;
        savedAddLineValue = BaseApplication.getSettingItemsController().theme.lightLine;

        // Initialize UI elements based on:
        // 1. Check the add line switch only when a value is saved
        addLineSwitch.setChecked(true);
        // Both null and an empty string leave the switch unchecked. Any non-empty value, even a
        // single character, keeps it checked.
        if (savedAddLineValue == null || savedAddLineValue.length() < 1) {
            addLineSwitch.setChecked(false);
        }

        // 2. Style the switch with the theme color
        AppHelper.tintSwitch(addLineSwitch, themeColor);

        // Setup listeners for different UI interactions
        // Add line switch.
        addLineSwitch.setOnCheckedChangeListener(new CheckedChangeHandler(this, 1));
        // Clicking the whole row flips the switch in onClick, which also fires the checked-change
        // listener above.
        addLineLayout.setOnClickListener(this);

        // Action bar color: button and title.
        colorButton.setOnClickListener(this);
        titleView.setOnClickListener(this);

        // Normal color selection: preview and today/all tabs.
        normalColorView.setOnClickListener(this);
        todayTab.setOnClickListener(this);
        allTab.setOnClickListener(this);

        // Selected color selection: preview and pending tab.
        selectedColorView.setOnClickListener(this);
        pendingTab.setOnClickListener(this);
    }

    @Override
    public final void initListener() {
        // 1. Toolbar background color
        themeColor = BaseApplication.getSettingItemsController().theme.themeColor;
        // themeColor is read here from uiSettings. The complete item writes it back unchanged
        // unless the dialog callbacks replace it.
        toolbar.setBackgroundColor(themeColor);

        // 2. Action bar color button
        colorButton.setBackgroundColor(themeColor);

        // 3. Title text view
        titleView.setBackgroundColor(themeColor);

        // 4. Color selection areas - preview current normal/selected colors
        int mNormalColor = BaseApplication.getSettingItemsController().theme.tabBg;
        int mSelectedColor = BaseApplication.getSettingItemsController().theme.tabFg;

        // Set background colors
        normalColorView.setBackgroundColor(mNormalColor);
        setTabsBackground(mNormalColor);
        selectedColorView.setBackgroundColor(mSelectedColor);
        setPendingTabBackground(mSelectedColor);

        // 5. Apply status bar and navigation adjustments
        clearFitsSystemWindows(toolbar);
        // The status bar gets a color derived from the theme color, so it matches the toolbar on
        // Android 15 edge-to-edge layouts.
        compatibleWithAndroid15(topView, getStatusBarColor(themeColor), rootLayout);
    }

    @Override
    public final void initView() {
        topView = findViewById(Id.v_top);
        toolbar = findViewById(Id.toolbar2);
        colorButton = findViewById(IdRes.btn_action_bar_color);
        titleView = findViewById(IdRes.tv_theme_title);
        normalColorView = findViewById(IdRes.tv_theme_select_normal_color);
        selectedColorView = findViewById(IdRes.tv_theme_select_selected_color);
        pendingTab = findViewById(IdRes.tv_theme_tab_pending);
        allTab = findViewById(IdRes.tv_theme_tab_all);
        todayTab = findViewById(IdRes.tv_theme_tab_today);
        addLineSwitch = findViewById(IdRes.switch_add_line);
        addLineLayout = findViewById(IdRes.ll_switch_add_line);
        rootLayout = findViewById(IdRes.custom_theme_root_layout);
    }

    @Override
    public final int getLayoutId() {
        return LayoutRes.activity_custom_theme;
    }


    /**
     * change normal color
     *
     * @param mNormalColor color
     */
    public final void setTabsBackground(int mNormalColor) {
        todayTab.setBackgroundColor(mNormalColor);
        allTab.setBackgroundColor(mNormalColor);
    }

    public final void setPendingTabBackground(int mSelectedColor) {
        pendingTab.setBackgroundColor(mSelectedColor);
    }

    /**
     * Whether it is a light color
     *
     * @param activity activity
     * @param color color
     * @return true:light color, false:dark color
     */
    public static boolean isLightColor(CustomThemeActivity activity, int color) {
        // Convert the sRGB color to CIE XYZ and compare its luminance (Y)
        ThreadLocal tempArray = ColorUtil.TEMP_ARRAY;
        // A per-thread scratch array is reused so that repeated calls do not allocate. It is
        // created on the first call in each thread.
        double[] outXyz = (double[]) tempArray.get();
        if (outXyz == null) {
            outXyz = new double[3];
            tempArray.set(outXyz);
        }
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // The shared array must hold exactly X, Y and Z. A wrongly sized array stored in the
        // thread-local is rejected here rather than indexed out of bounds.
        if (outXyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }
        double sr = red / 255.0;
        // Linearizes the sRGB gamma. Values below 0.04045 use the linear segment and the rest use
        // the 2.4 power curve.
        sr = sr < 0.04045 ? sr / 12.92 : Math.pow((sr + 0.055) / 1.055, 2.4);
        double sg = green / 255.0;
        sg = sg < 0.04045 ? sg / 12.92 : Math.pow((sg + 0.055) / 1.055, 2.4);
        double sb = blue / 255.0;
        sb = sb < 0.04045 ? sb / 12.92 : Math.pow((sb + 0.055) / 1.055, 2.4);
        outXyz[0] = (0.1805 * sb + (0.3576 * sg + 0.4124 * sr)) * 100.0;
        outXyz[1] = (0.0722 * sb + (0.7152 * sg + 0.2126 * sr)) * 100.0;
        outXyz[2] = (sb * 0.9505 + (sg * 0.1192 + sr * 0.0193)) * 100.0;
        // Light means a relative luminance Y of at least 0.6. For example, white gives Y = 1.0 and
        // is light, while gray 128 gives about 0.216 and is dark.
        return outXyz[1] / 100.0 >= 0.6;
    }

    /**
     * Shade of the color mixed with black
     *
     * @param activity activity
     * @param color color
     */
    public static int shadeColor(CustomThemeActivity activity, int color) {
        // Blends the color with black using a ratio of 0.3.
        return ColorUtil.blendColor(color, 0.3f, Color.BLACK);
    }

    //////////响应事件
    @Override
    public void onClick(View v) {
        // --- Goal ---
        // Displays a dialog listing the ways to pick a color ("Input Color Code",
        // "Select Color") when a color element is clicked by the user.

        // --- Key Logic Explanation ---
        // 1. Defines the options the user can choose from.
        // 2. Gets the ID of the clicked view.
        // 3. Checks which color element the clicked view belongs to.
        // 4. Creates and shows a selection dialog with the options and theme color,
        //    whose callback is told which color is being edited.
        String[] items = new String[]{"Input Color Code", "Select Color"};
        final int viewId = v.getId();
        // The three color branches differ only in the callback index: 1 for the action bar color,
        // 2 for the normal color and 3 for the selected color. The callback uses this index to
        // tell which color was edited.
        if (viewId == IdRes.btn_action_bar_color || viewId == IdRes.tv_theme_title) {
            // Show dialog for the action bar color
            Context context = getContext();
            List list = Arrays.asList(items);
            ThemeDialogCallback callback = new ThemeDialogCallback(this, 1);
            SelectDialog dialog = new SelectDialog(context, Style.alert_dialog);
            dialog.dialogContext = context;
            dialog.title = "Select";
            dialog.message = null;
            dialog.type = 2;
            dialog.items = list;
            dialog.callback = callback;
            dialog.cancelable = true;
            dialog.themeColor = themeColor;
            dialog.show();
        } else if (viewId == IdRes.tv_theme_select_normal_color || viewId == IdRes.tv_theme_tab_all || viewId == IdRes.tv_theme_tab_today) {
            // Show dialog for the normal color
            Context context = getContext();
            List list = Arrays.asList(items);
            ThemeDialogCallback callback = new ThemeDialogCallback(this, 2);
            SelectDialog dialog = new SelectDialog(context, Style.alert_dialog);
            dialog.dialogContext = context;
            dialog.title = "Select";
            dialog.message = null;
            dialog.type = 2;
            dialog.items = list;
            dialog.callback = callback;
            dialog.cancelable = true;
            dialog.themeColor = themeColor;
            dialog.show();
        } else if (viewId == IdRes.tv_theme_select_selected_color || viewId == IdRes.tv_theme_tab_pending) {
            // Show dialog for the selected color
            Context context = getContext();
            List list = Arrays.asList(items);
            ThemeDialogCallback callback = new ThemeDialogCallback(this, 3);
            SelectDialog dialog = new SelectDialog(context, Style.alert_dialog);
            dialog.dialogContext = context;
            dialog.title = "Select";
            dialog.message = null;
            dialog.type = 2;
            dialog.items = list;
            dialog.callback = callback;
            dialog.cancelable = true;
            dialog.themeColor = themeColor;
            dialog.show();
        } else if (viewId == IdRes.ll_switch_add_line) {
            addLineSwitch.setChecked(!addLineSwitch.isChecked());
        }
    }

    //////////item menu
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        getMenuInflater().inflate(MenuRes.menu_setting_pager, menu);
        return super.onCreatePanelMenu(featureId, menu);
    }

    /**
     * Gets triggered when user clicks on any menu item in the action bar.
     * Currently handles:
     * 1. Check/Save functionality: saves changed color settings and finishes the activity
     * 2. Return/Back navigation: asks whether to save when there are changes,
     *    otherwise finishes the activity
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int menuId = item.getItemId();
        if (menuId == android.R.id.home) {
            // When there are unsaved edits, a confirm/cancel dialog is shown, and its callback
            // decides whether to save before leaving.
            if (changeState == -1) {
                AppHelper.showConfirmDialog(getContext(), themeColor,
                        Strings.tips_title,
                        StringResources.tips_whether_to_save,
                        Strings.dialog_status_confirm,
                        Strings.dialog_status_cancel,
                        new ThemeDialogCallback(this, DEFAULT_INDEX));
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if (menuId == IdRes.item_menu_complete) {
            if (changeState == -1) {
                // Commits every working copy at once, including values the user did not change.
                // The values are reread in initData, so the unchanged ones are written back as
                // they were.
                BaseApplication.getSettingItemsController().theme.setThemeColor(themeColor);
                BaseApplication.getSettingItemsController().theme.tabBg = savedNormalColor;
                BaseApplication.getSettingItemsController().theme.tabFg = savedSelectedColor;
                BaseApplication.getSettingItemsController().theme.lightLine = savedAddLineValue;
                BaseApplication.getSettingItemsController().theme.darkLine = savedTitle;
                TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
                // RESULT_OK tells the caller that the theme changed, and RESULT_CANCELED tells it
                // that nothing was saved.
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
