/*
 * Shows a form for adding or editing a product: a name, a price, an on/off switch, a category
 * list, and a side drawer that lists and edits addon groups. Callers launch it through
 * startActivity, which passes the product, categories, addon groups and addon choices as intent
 * extras. initView binds the views and initListener tints them with the theme colour. initData
 * reads the extras, fills the form, attaches the adapters and listeners, and then calls loadData.
 * Add, update and delete requests are tracked in three id fields, and onTaskSuccess and onTaskFail
 * act on a callback only while its id is still stored. Results go back to the caller with
 * RESULT_OK under "data" and "addonsInfo".
 */
package com.evsavex.uisetting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.OwnerValue;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bean.Catalog;
import app.bean.CountedItem;
import app.bean.Group;
import app.bean.TitleInfo;
import app.bean.Timetable;
import app.cache3.ViewHelper;
import app.dialog.TaskScheduler;
import app.dialog3.AddonTypeSelectListener;
import app.dialog3.DismissClickListener;
import app.dialog3.LoadingDialog;
import app.dialog3.ProductSaveClickListener;
import app.order.IdRes;
import app.order.LayoutRes;
import app.order.MenuRes;
import app.prefs.StringResources;
import app.res.Id;
import app.res.Layout2;
import app.res.Strings;
import app.setting.listeners.EditProductClickListener;
import app.setting.listeners.ProductAddonListener;
import app.settings.ui.AddonAdapter;
import app.settings.ui.OptionAdapter;
import app.task3.TaskManager;
import app.tasks.BackgroundTask;
import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.material.navigation.NavigationView;

import color.ColorUtil;

import widgetutil.TaskCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class EditProductActivity extends BaseActivity implements TaskCallback {
    public static final int NO_ID = 0;
    public AddonAdapter addonsAdapter;
    public Button addonsButton;
    /**
     * Categories taken from the "cateList" extra; null when the caller passed none.
     */
    public ArrayList cateList;
    public OptionAdapter categoryAdapter;
    public RecyclerView categoryList;
    /**
     * Product from the "product" extra. After a successful add or update it is replaced by the
     * first course the server returns.
     */
    public Catalog course;
    public Switch courseStateSwitch;
    public LoadingDialog dialogLoading;
    public AppCompatEditText nameInput;
    public AppCompatEditText priceInput;
    public Toolbar toolbar;
    public LinearLayout topLinearLayout;
    public View topView;
    /**
     * Set in initListener from the settings theme. Every themed background, selector and switch
     * tint reads it from here.
     */
    public int themeColor = 0;
    public boolean isEdit = false;
    /**
     * These three ids belong to the pending update, delete and add requests, and 0 means none is
     * pending. The task callbacks match incoming request ids against them.
     */
    public int updateReqId = 0;
    public int delReqId = 0;
    public int addRequestId = 0;
    /**
     * Holds the product's addon ids, parsed from course.cover in initData. Keys are the parsed
     * Integer and values are the original strings, so a repeated id is stored once.
     */
    public HashMap moreAddon = new HashMap();
    public HashMap cacheMap = new HashMap();
    public DrawerLayout drawerLayout = null;
    public RecyclerView rv_addons_list = null;
    public TextView tv_addons_Label = null;
    public ImageView iv_add_addon = null;
    public ImageView iv_del_addon = null;
    public Group selectedAddonsInfo = null;
    /**
     * Set to false in initData when no addon groups were passed. The toolbar menu is then not
     * inflated, so there is nothing that opens the drawer.
     */
    public boolean isAddonsEnable = true;
    /**
     * Entries for the parent spinner in showAddonDialog, where position 0 stands for no parent. If
     * this is still null when the dialog opens, it becomes an empty array.
     */
    public String[] addonsParent = null;
    /**
     * Addon groups from the "addonsInfo" extra. A successful update or delete replaces them with
     * the list the server returns.
     */
    public ArrayList addonsInfo = null;
    public ArrayList addonsChoice = null;
    /**
     * Becomes true once an addon update or delete succeeds. Leaving by back or home then returns
     * RESULT_OK with the current product and addon groups.
     */
    public boolean isUpdate = false;

    @Override // com.evsavex.gcdialog.base.BaseActivity
    public final int getLayoutId() {
        return LayoutRes.activity_edit_product;
    }

    @Override // com.evsavex.gcdialog.base.BaseActivity
    public final void initData(Bundle bundle) {
        // Reset on every initData, so a fresh start does not report changes from an earlier run.
        this.isUpdate = false;
        // Any of these extras can be absent, which leaves the matching field null. Later code
        // checks for null before using course and addonsInfo.
        this.course = (Catalog) getIntent().getSerializableExtra("product");
        this.cateList = (ArrayList) getIntent().getSerializableExtra("cateList");
        this.addonsInfo = (ArrayList) getIntent().getSerializableExtra("addonsInfo");
        this.addonsChoice = (ArrayList) getIntent().getSerializableExtra("addonChoice");
        this.isEdit = getIntent().getBooleanExtra("isEdit", false);
        this.nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setSupportActionBar(this.toolbar);
        ArrayList arrayList = this.addonsInfo;
        // A null or empty addon list turns the addon feature off and changes the drawer's lock
        // mode, so the drawer cannot be used.
        if (arrayList == null || arrayList.size() < 1) {
            this.isAddonsEnable = false;
            DrawerLayout drawerLayout = this.drawerLayout;
            if (drawerLayout != null) {
                drawerLayout.setDrawerLockMode(1);
            }
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Catalog catalog = this.course;
            // The title is the product name when one exists. The "new product" title is used only
            // when not editing and there is no name. Editing a product with a null name keeps the
            // default title.
            if (catalog != null) {
                String name = catalog.name;
                if (name != null) {
                    getSupportActionBar().setTitle(name);
                    this.nameInput.setText(name);
                    // Puts the cursor after the prefilled name instead of at the start.
                    this.nameInput.setSelection(name.length());
                } else if (!this.isEdit) {
                    getSupportActionBar().setTitle(StringResources.setting_new_product);
                }
            } else if (!this.isEdit) {
                getSupportActionBar().setTitle(StringResources.setting_new_product);
            }
        }
        Catalog catalog2 = this.course;
        if (catalog2 != null) {
            // The switch is on for any nonzero count, so a count of 0 shows the product as off.
            this.courseStateSwitch.setChecked(catalog2.count != 0);
            // The product's intro field prefills the price input.
            String priceText = this.course.intro;
            if (priceText != null) {
                this.priceInput.setText(priceText);
            }
            // addon ids of the product, stored as an underscore-separated list
            String addonIds = this.course.cover;
            if (addonIds != null) {
                // Example: "3_12_" splits into "3" and "12", because String.split drops trailing
                // empty strings. "_5" splits into "" and "5", and the empty part is skipped. A
                // part that is not a number makes Integer.parseInt throw NumberFormatException.
                for (String addonId : addonIds.split("_")) {
                    if (!TextUtils.isEmpty(addonId)) {
                        this.moreAddon.put(Integer.parseInt(addonId), addonId);
                    }
                }
            }
        }
        BaseApplication.getContext();
        this.categoryList.setLayoutManager(new LinearLayoutManager(this, 1, false));
        // The category adapter starts with an empty list; its items arrive later through
        // ProductAddonListener.
        this.categoryAdapter = new OptionAdapter(BaseApplication.getContext(), new ArrayList(), 1);
        this.categoryList.setAdapter(this.categoryAdapter);
        this.categoryAdapter.listener = new ProductAddonListener(this);
        BaseApplication.getContext();
        this.rv_addons_list.setLayoutManager(new LinearLayoutManager(this, 1, false));
        Context context = BaseApplication.getContext();
        ArrayList arrayList3 = new ArrayList();
        // The adapter's items and context are set as fields, not through a constructor.
        AddonAdapter addonAdapter = new AddonAdapter();
        addonAdapter.items = arrayList3;
        addonAdapter.context = context;
        this.addonsAdapter = addonAdapter;
        this.rv_addons_list.setAdapter(this.addonsAdapter);
        // Edit, select, delete and save on an addon row each get their own ProductAddonListener
        // bound to this activity.
        this.addonsAdapter.onEditListener = new ProductAddonListener(this);
        this.addonsAdapter.onSelectListener = new ProductAddonListener(this);
        this.addonsAdapter.onDeleteListener = new ProductAddonListener(this);
        this.addonsAdapter.onSaveListener = new ProductAddonListener(this);
        // The three buttons share EditProductClickListener and are told apart by the int passed
        // with each one: 0, 1 or 2.
        this.iv_del_addon.setOnClickListener(new EditProductClickListener(this, 0));
        // The same button reads "update" when editing and "add product" when creating.
        if (this.isEdit) {
            this.addonsButton.setText(StringResources.update);
        } else {
            this.addonsButton.setText(StringResources.setting_add_product);
        }
        this.addonsButton.setOnClickListener(new EditProductClickListener(this, 1));
        this.iv_add_addon.setOnClickListener(new EditProductClickListener(this, 2));
        // Runs last, after both adapters and their listeners are attached.
        loadData();
    }

    @Override // com.evsavex.gcdialog.base.BaseActivity
    public final void initListener() {
        // Read once here and cached in themeColor for the selectors below and for
        // showAddonDialog's title bar.
        this.themeColor = BaseApplication.getSettingItemsController().theme.themeColor;
        int i = this.themeColor;
        this.toolbar.setBackgroundColor(i);
        this.topLinearLayout.setBackgroundColor(i);
        TextView textView = this.tv_addons_Label;
        if (textView != null) {
            textView.setBackgroundColor(i);
            this.tv_addons_Label.setTextColor(Color.WHITE);
        }
        ImageView imageView = this.iv_add_addon;
        if (imageView != null) {
            // The selector's second colour is the theme colour blended with black at 0.3. The
            // third argument, 0, gives this icon no stroke colour, while the main button below
            // uses the theme colour as its stroke.
            imageView.setBackground(ViewHelper.createStrokedSelector(this.themeColor, ColorUtil.blendColor(this.themeColor, 0.3f, Color.BLACK), 0, 5));
        }
        Button button = this.addonsButton;
        int buttonColor = this.themeColor;
        button.setBackground(ViewHelper.createStrokedSelector(buttonColor, ColorUtil.blendColor(buttonColor, 0.3f, Color.BLACK), this.themeColor, 5));
        // Tints the status switch to match the theme.
        AppHelper.tintSwitch(this.courseStateSwitch, this.themeColor);
        clearFitsSystemWindows(this.toolbar, this.topLinearLayout);
        // Passes a status-bar colour derived from the theme colour, together with the top view and
        // the root layout.
        compatibleWithAndroid15(this.topView, getStatusBarColor(this.themeColor), this.topLinearLayout);
    }

    @Override // com.evsavex.gcdialog.base.BaseActivity
    public final void initView() {
        this.topLinearLayout = (LinearLayout) findViewById(IdRes.root_layout);
        this.topView = findViewById(Id.v_top);
        this.toolbar = (Toolbar) findViewById(Id.toolbar2);
        this.nameInput = (AppCompatEditText) findViewById(IdRes.et_input_name);
        this.priceInput = (AppCompatEditText) findViewById(IdRes.et_input_price);
        this.courseStateSwitch = (Switch) findViewById(IdRes.switch_status);
        this.categoryList = (RecyclerView) findViewById(IdRes.rv_category_list);
        this.addonsButton = (Button) findViewById(IdRes.btn_update);
        this.drawerLayout = (DrawerLayout) findViewById(IdRes.dl_drawer_layout);
        // The addon label, list and the add and delete icons live in the drawer's header view.
        // When there is no header they stay null, which is why initListener checks the label and
        // the add icon before using them.
        View view = ((NavigationView) findViewById(IdRes.nv_content)).getHeaderView(0);
        if (view != null) {
            this.tv_addons_Label = (TextView) view.findViewById(IdRes.tv_addons_Label);
            this.rv_addons_list = (RecyclerView) view.findViewById(IdRes.rv_addons_list);
            this.iv_add_addon = (ImageView) view.findViewById(IdRes.iv_add_addons);
            this.iv_del_addon = (ImageView) view.findViewById(IdRes.iv_exit_delete_addons);
        }
    }

    public final void loadData() {
        // Runs a BackgroundTask built with this activity and code 7. Its outcome goes to a fresh
        // ProductAddonListener. It is called again after every successful addon update or delete.
        TaskManager.getInstance().execute(new BackgroundTask(this, 7), new ProductAddonListener(this));
    }

    /**
     * isEdit becomes the "isEdit" extra and requestCode is what the caller gets back in onActivityResult. Null
     * lists or product are not added as extras.
     */
    public static void startActivity(Activity activity, Catalog catalog, ArrayList<CountedItem> categories, ArrayList<Group> addonGroups, ArrayList<TitleInfo> addonChoices, boolean isEdit, int requestCode) {
        Intent intent = new Intent(activity, EditProductActivity.class);
        intent.putExtra("isEdit", isEdit);
        if (catalog != null) {
            intent.putExtra("product", catalog);
        }
        if (categories != null) {
            intent.putExtra("cateList", categories);
        }
        if (addonGroups != null) {
            intent.putExtra("addonsInfo", addonGroups);
        }
        if (addonChoices != null) {
            intent.putExtra("addonChoice", addonChoices);
        }
        // The caller gets RESULT_OK only after a successful add, or after addon changes when
        // leaving. Otherwise the activity finishes without setting a result.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * i is a string resource id, and the other arguments of AppHelper.showTip are fixed.
     */
    public static void showTip(int i) {
        AppHelper.showTip(0, i, 0, 3);
    }

    /**
     * Closes and drops the loading dialog. It also removes a still-pending add request from
     * TaskScheduler and resets addRequestId to 0, so a later callback with the old id no longer
     * matches the add branch.
     */
    public final void cancelDialogLoading() {
        LoadingDialog loadingDialog = this.dialogLoading;
        if (loadingDialog != null) {
            loadingDialog.cancel();
            this.dialogLoading = null;
        }
        if (this.addRequestId != 0) {
            TaskScheduler.getInstance().remove(this.addRequestId);
        }
        this.addRequestId = 0;
    }

    /**
     * i is passed to the confirm action, and parentStartIndex is the parent group's startIndex, 0 for a
     * top-level addon. choiceTitle is the title of the preselected choice; name and price prefill the
     * two inputs.
     */
    public static void showAddonDialog(EditProductActivity editProductActivity, int i, int parentStartIndex, String choiceTitle, String name, String price) {
        Context context;
        int choicePosition;
        int titleColor = BaseApplication.getSettingItemsController().theme.themeColor;
        // With an empty array the parent spinner has no entries.
        if (editProductActivity.addonsParent == null) {
            editProductActivity.addonsParent = new String[0];
        }
        // spinner position of the parent group; 0 when there is none
        int parentPosition = 0;
        // A parentStartIndex of 0 marks a top-level addon, so there is no parent to look up and
        // position 0 stays selected.
        if (parentStartIndex != 0) {
            int groupIndex = 0;
            while (true) {
                if (groupIndex >= editProductActivity.addonsInfo.size()) {
                    break;
                } else if (((Group) editProductActivity.addonsInfo.get(groupIndex)).startIndex == parentStartIndex) {
                    // Parent spinner positions are shifted by one against addonsInfo because
                    // position 0 means no parent; a parent matching addonsInfo[2] is shown at
                    // position 3. The loop keeps the first group whose startIndex equals parentStartIndex.
                    parentPosition = groupIndex + 1;
                    break;
                } else {
                    groupIndex++;
                }
            }
        }
        // Entries whose subtitle is null are shown as empty text. The preselected choice is the
        // last one whose title equals choiceTitle, else position 0.
        String[] strArr = new String[0];
        if (editProductActivity.addonsChoice != null) {
            choicePosition = 0;
            strArr = new String[editProductActivity.addonsChoice.size()];
            for (int i7 = 0; i7 < editProductActivity.addonsChoice.size(); i7++) {
                String subtitle = ((TitleInfo) editProductActivity.addonsChoice.get(i7)).subtitle;
                strArr[i7] = subtitle != null ? subtitle : "";
                // Only entries that have a subtitle can be preselected, even when their title
                // matches choiceTitle.
                if (subtitle != null) {
                    TitleInfo titleInfo = (TitleInfo) editProductActivity.addonsChoice.get(i7);
                    // Example: titles [A, B, A] with subtitles present and choiceTitle "A" give
                    // choicePosition 2. A null choiceTitle keeps position 0.
                    if (choiceTitle != null && choiceTitle.equals(titleInfo.title)) {
                        choicePosition = i7;
                    }
                }
            }
        } else {
            choicePosition = 0;
        }
        Context context2 = editProductActivity.getContext();
        String[] strArr2 = editProductActivity.addonsParent;
        // The confirm action carries the caller's i and is handed to the save listener below.
        OwnerValue confirmAction = new OwnerValue(editProductActivity, i, 6);
        View inflate = LayoutInflater.from(context2).inflate(Layout2.dialog_spinner_input, null, false);
        TextView textView = (TextView) inflate.findViewById(Id.dialog_title);
        Spinner spinner = (Spinner) inflate.findViewById(Id.sp_content);
        EditText editText = (EditText) inflate.findViewById(Id.et_input_addons_name);
        EditText editText2 = (EditText) inflate.findViewById(Id.et_input_addons_price);
        Button button = (Button) inflate.findViewById(Id.dialog_bottom_btn_accept);
        Button button2 = (Button) inflate.findViewById(Id.dialog_bottom_btn_reject);
        TextView textView2 = (TextView) inflate.findViewById(Id.tv_choice_label);
        Spinner spinner2 = (Spinner) inflate.findViewById(Id.sp_choice_content);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(Id.ll_sp_select_choice);
        button.setText(Strings.dialog_status_confirm);
        button2.setText(Strings.dialog_status_cancel);
        textView.setBackgroundColor(titleColor);
        if (name != null) {
            editText.setText(name);
        }
        if (price != null) {
            editText2.setText(price);
        }
        textView.setText(context2.getResources().getString(StringResources.tips_addon_parent));
        // With no parent (position 0) the dialog shows the choice selector and hides the price
        // input. With a parent it hides the choice selector and shows the price input.
        if (parentPosition == 0) {
            textView2.setVisibility(View.VISIBLE);
            context = context2;
            linearLayout.setVisibility(View.VISIBLE);
            editText2.setVisibility(View.GONE);
        } else {
            context = context2;
            textView2.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            editText2.setVisibility(View.VISIBLE);
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(context, 17367048, strArr2);
        arrayAdapter.setDropDownViewResource(17367049);
        spinner.setAdapter(arrayAdapter);
        // Assumes addonsParent holds at least parentPosition + 1 entries, with the no-parent entry at position
        // 0.
        spinner.setSelection(parentPosition);
        // The listener gets the views whose visibility depends on the parent selection.
        spinner.setOnItemSelectedListener(new AddonTypeSelectListener(textView2, linearLayout, editText2, context, editText, textView));
        ArrayAdapter arrayAdapter2 = new ArrayAdapter(context, 17367048, strArr);
        arrayAdapter2.setDropDownViewResource(17367049);
        spinner2.setAdapter(arrayAdapter2);
        // The choice spinner opens on the position worked out in the loop above.
        spinner2.setSelection(choicePosition);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(inflate);
        final AlertDialog create = dialogBuilder.create();

        button2.setOnClickListener(new DismissClickListener(create));
        // The save listener receives both inputs, both spinners, the confirm action and the dialog
        // itself.
        button.setOnClickListener(new ProductSaveClickListener(editText2, editText, context, spinner, spinner2, confirmAction, create));
        create.show();
        AppHelper.setDialogWidth(create);
    }

    @Override // widgetutil.TaskCallback
    public void onTaskSuccess(int requestId, int status, Object dataObj) {
        // addRequestId is cleared before cancelDialogLoading, so that method does not ask
        // TaskScheduler to remove a request that has already finished.
        if (requestId == this.addRequestId) {
            this.addRequestId = 0;
            cancelDialogLoading();
            // Anything other than status 1 with non-null data shows the generic failure tip for
            // the current mode.
            if (status == 1 && dataObj != null) {
                Timetable timetable = (Timetable) dataObj;
                // A Timetable id of 200 is treated as success; any other id takes the failure
                // branch.
                if (timetable.id == 200) {
                    if (this.isEdit) {
                        showTip(StringResources.update_success);
                    } else {
                        showTip(StringResources.tips_add_success);
                    }
                    // The result is set and the activity finishes only when the server returned at
                    // least one course. Otherwise the success tip is shown and the screen stays
                    // open.
                    if (timetable.courses != null && timetable.courses.size() > 0) {
                        this.course = (Catalog) timetable.courses.get(0);
                        Intent intent = new Intent();
                        intent.putExtra("data", this.course);
                        ArrayList arrayList = this.addonsInfo;
                        if (arrayList != null) {
                            intent.putExtra("addonsInfo", arrayList);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    // A message returned in timetable.name is shown as it is. Without one, the tip
                    // depends on whether this is an edit or an add.
                    String str = timetable.name;
                    if (str != null) {
                        AppHelper.showTipText(0, 0, 3, str);
                    } else if (this.isEdit) {
                        showTip(StringResources.update_failed);
                    } else {
                        showTip(StringResources.settings_tips_add_failed);
                    }
                }
            } else if (this.isEdit) {
                showTip(StringResources.update_failed);
            } else {
                showTip(StringResources.settings_tips_add_failed);
            }
        } else if (requestId == this.updateReqId) {
            this.updateReqId = 0;
            if (this.dialogLoading != null) {
                LoadingDialog loadingDialog = this.dialogLoading;
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                this.dialogLoading = null;
            }
            if (this.updateReqId != 0) {
                TaskScheduler.getInstance().remove(this.updateReqId);
            }
            this.updateReqId = 0;
            if (status == 1 && dataObj != null) {
                Timetable timetable2 = (Timetable) dataObj;
                if (timetable2.id == 200) {
                    // The returned groups replace addonsInfo, and isUpdate makes leaving return
                    // them. loadData then refreshes the screen with the new list.
                    this.addonsInfo = timetable2.holidays;
                    this.isUpdate = true;
                    loadData();
                } else {
                    String str2 = timetable2.name;
                    if (str2 != null) {
                        AppHelper.showTipText(0, 0, 3, str2);
                    } else if (this.isEdit) {
                        showTip(StringResources.update_failed);
                    } else {
                        showTip(StringResources.settings_tips_add_failed);
                    }
                }
            }
        } else if (requestId == this.delReqId) {
            this.delReqId = 0;
            if (this.dialogLoading != null) {
                LoadingDialog loadingDialog2 = this.dialogLoading;
                if (loadingDialog2 != null) {
                    loadingDialog2.cancel();
                }
                this.dialogLoading = null;
            }
            if (this.delReqId != 0) {
                TaskScheduler.getInstance().remove(this.delReqId);
            }
            this.delReqId = 0;
            // Handled the same way as an update. Only the fallback tip differs, being specific to
            // deletion.
            if (status == 1 && dataObj != null) {
                Timetable timetable3 = (Timetable) dataObj;
                if (timetable3.id == 200) {
                    this.addonsInfo = timetable3.holidays;
                    this.isUpdate = true;
                    loadData();
                } else {
                    String str3 = timetable3.name;
                    if (str3 != null) {
                        AppHelper.showTipText(0, 0, 3, str3);
                    } else {
                        showTip(StringResources.tips_delete_failed);
                    }
                }
            }
        }
    }

    @Override // widgetutil.TaskCallback
    public void onTaskFail(int requestId, int errType, Object errBody) {
        if (requestId == this.addRequestId) {
            // Cleared before cancelDialogLoading for the same reason as in onTaskSuccess.
            this.addRequestId = 0;
            cancelDialogLoading();
            if (errBody != null) {
                AppHelper.showTipText(0, 0, 3, (String) errBody);
            } else if (this.isEdit) {
                showTip(StringResources.update_failed);
            } else {
                showTip(StringResources.settings_tips_add_failed);
            }
        } else if (requestId == this.updateReqId) {
            this.updateReqId = 0;
            if (this.dialogLoading != null) {
                LoadingDialog loadingDialog = this.dialogLoading;
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                this.dialogLoading = null;
            }
            if (this.updateReqId != 0) {
                TaskScheduler.getInstance().remove(this.updateReqId);
            }
            this.updateReqId = 0;
            if (errBody != null) {
                AppHelper.showTipText(0, 0, 3, (String) errBody);
            } else if (this.isEdit) {
                showTip(StringResources.update_failed);
            } else {
                showTip(StringResources.settings_tips_add_failed);
            }
        } else if (requestId == this.delReqId) {
            this.delReqId = 0;
            if (this.dialogLoading != null) {
                LoadingDialog loadingDialog2 = this.dialogLoading;
                if (loadingDialog2 != null) {
                    loadingDialog2.cancel();
                }
                this.dialogLoading = null;
            }
            if (this.delReqId != 0) {
                TaskScheduler.getInstance().remove(this.delReqId);
            }
            this.delReqId = 0;
            if (errBody != null) {
                AppHelper.showTipText(0, 0, 3, (String) errBody);
            } else {
                showTip(StringResources.tips_delete_failed);
            }
        }
    }

    @Override // android.app.Activity
    public final void onPause() {
        super.onPause();
        // Hides the keyboard for both inputs, so it does not stay open over the next screen.
        hideSoftInput(this.nameInput);
        hideSoftInput(this.priceInput);
    }

    @Override // android.app.Activity
    public final void onStop() {
        super.onStop();
        DrawerLayout drawerLayout = this.drawerLayout;
        if (drawerLayout != null) {
            // Closes the addon drawer, so the screen does not come back with the drawer still
            // open.
            drawerLayout.closeDrawers();
        }
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        // Pending update and delete requests are removed from TaskScheduler here. The pending add
        // request and the loading dialog are handled by cancelDialogLoading.
        if (this.updateReqId != 0) {
            TaskScheduler.getInstance().remove(this.updateReqId);
            this.updateReqId = 0;
        }
        if (this.delReqId != 0) {
            TaskScheduler.getInstance().remove(this.delReqId);
            this.delReqId = 0;
        }
        cancelDialogLoading();
        super.onDestroy();
        // Clears and drops the collections and adapter listeners, so the adapters no longer hold
        // references to this activity.
        HashMap hashMap = this.moreAddon;
        if (hashMap != null) {
            hashMap.clear();
            this.moreAddon = null;
        }
        HashMap hashMap2 = this.cacheMap;
        if (hashMap2 != null) {
            hashMap2.clear();
            this.cacheMap = null;
        }
        ArrayList arrayList = this.addonsInfo;
        if (arrayList != null) {
            arrayList.clear();
            this.addonsInfo = null;
        }
        ArrayList arrayList2 = this.cateList;
        if (arrayList2 != null) {
            arrayList2.clear();
            this.cateList = null;
        }
        ArrayList arrayList3 = this.addonsChoice;
        if (arrayList3 != null) {
            arrayList3.clear();
            this.addonsChoice = null;
        }
        OptionAdapter optionAdapter = this.categoryAdapter;
        if (optionAdapter != null) {
            optionAdapter.listener = null;
            this.categoryAdapter = null;
        }
        AddonAdapter addonAdapter = this.addonsAdapter;
        if (addonAdapter != null) {
            addonAdapter.onSelectListener = null;
            this.addonsAdapter = null;
        }
        this.selectedAddonsInfo = null;
        this.addonsParent = null;
        this.course = null;
    }

    @Override // com.evsavex.gcdialog.base.BaseActivity
    public void onMyBackPressed() {
        // Without addon changes the activity finishes with no result set, so the caller receives
        // Android's default cancelled result.
        if (this.isUpdate) {
            Intent intent = new Intent();
            Catalog catalog = this.course;
            if (catalog != null) {
                intent.putExtra("data", catalog);
            }
            ArrayList arrayList = this.addonsInfo;
            if (arrayList != null) {
                intent.putExtra("addonsInfo", arrayList);
            }
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up button follows the same result logic as onMyBackPressed.
        if (itemId == android.R.id.home) {
            if (this.isUpdate) {
                Intent intent = new Intent();
                Catalog catalog = this.course;
                if (catalog != null) {
                    intent.putExtra("data", catalog);
                }
                ArrayList arrayList = this.addonsInfo;
                if (arrayList != null) {
                    intent.putExtra("addonsInfo", arrayList);
                }
                setResult(RESULT_OK, intent);
            }
            finish();
        } else if (itemId == IdRes.menu_addons) {
            DrawerLayout drawerLayout = this.drawerLayout;
            if (drawerLayout != null) {
                // Opens the drawer. This is only possible when initData left addons enabled,
                // because only then is the menu inflated.
                drawerLayout.openDrawer(8388613);
            }
        }
        // Returns true for every item, including ones not handled above.
        return true;
    }

    @Override // android.app.Activity
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // When addons are disabled no menu is inflated, so the toolbar has no item for opening the
        // drawer.
        if (this.isAddonsEnable) {
            getMenuInflater().inflate(MenuRes.menu_add_product, menu);
        }
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override // com.evsavex.gcdialog.base.BaseActivity
    public boolean isHideNavigationBar() {
        return true;
    }
}
