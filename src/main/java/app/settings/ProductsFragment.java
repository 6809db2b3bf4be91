/*
 * Lists the products passed in the arguments and applies the outcome of a two-step count update to
 * one row. A command 0x00 reply carries an XML string that is handed to a ModelTask running a
 * ParseTask with command 0x01, and the command 0x01 reply carries a Timetable whose first course
 * supplies the new count. position and currentStatus name the row and its state. Any failure sets
 * that row's count to 1 when currentStatus is 0 and to 0 otherwise, then shows update_failed.
 * releaseTasks cancels both tasks and dismisses the dialog; it runs after each outcome and in
 * onDestroy.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.ui.ProductListAdapter;
import app.request2.ApiRequest;
import app.bean.Catalog;
import app.bean.Timetable;
import app.dialog3.LoadingDialog;
import app.fragment.BaseFragment;
import app.listener.ModelResultListener;
import app.parse.ParseTask;
import app.prefs.StringResources;
import app.order.IdRes;
import app.order.LayoutRes;
import app.upload.ModelTask;

import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.activity.AddEditProductsActivity;
import com.google.android.gms.internal.measurement.AppHelper;

import java.util.ArrayList;

public class ProductsFragment extends BaseFragment implements ModelResultListener {

    public RecyclerView productsList;
    public ProductListAdapter productsAdapter;
    /**
     * Raw list of Catalog items from the "products" argument, on which the adapter is built.
     */
    public ArrayList products;
    /**
     * 0 makes a failure set the row's count to 1; any other value sets it to 0.
     */
    public int currentStatus;
    /**
     * Row index that onModelResult reads from and writes back to the adapter.
     */
    public int position;
    public int themeColor;
    public LoadingDialog progressDialog;
    public ApiRequest updateTask;
    public AddEditProductsActivity editActivity;
    /**
     * Runs the ParseTask for a 0x00 reply; at most one is kept, as a new one cancels the old.
     */
    public ModelTask uploadTask = null;

    @Override
    public final int getLayoutId() {
        return LayoutRes.fragment_products;
    }

    @Override
    public final void setup(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        themeColor = BaseApplication.getSettingItemsController().theme.themeColor;
        // Without arguments or a products list, no adapter or click listeners are created, and
        // onModelResult then skips its row updates.
        if (bundle != null) {
            products = (ArrayList) bundle.getSerializable("products");
            boolean isEdit = bundle.getBoolean("isEdit");
            if (products != null) {
                RecyclerView.LayoutManager layoutManager =
                        new LinearLayoutManager(BaseApplication.getContext(), RecyclerView.VERTICAL, false);
                productsList.setLayoutManager(layoutManager);
                productsAdapter = new ProductListAdapter(BaseApplication.getContext(), products);
                // isEdit only toggles the row arrows.
                productsAdapter.showArrow = isEdit;
                productsAdapter.tintColor = themeColor;
                productsList.setAdapter(productsAdapter);
                // Edit and delete clicks both go to ProductClickAdapterListener, which hands the
                // row to editActivity.
                productsAdapter.editListener = new ProductClickAdapterListener(this);
                productsAdapter.deleteListener = new ProductClickAdapterListener(this);
            }
        }
    }

    @Override
    public final void bindViews(View view) {
        productsList = view.findViewById(IdRes.rv_products_list);
    }

    /**
     * Each member is null-checked and then set to null, so a second call does nothing more.
     */
    public final void releaseTasks() {
        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }
        if (uploadTask != null) {
            uploadTask.cancel();
            uploadTask = null;
        }
        if (progressDialog != null) {
            progressDialog.dismissAndReset();
            progressDialog = null;
        }
    }

    @Override
    public final void onModelResult(int command, boolean working, int code, Object result, String hint) {
        if (command == 0x00) {
            // The update request is cancelled and dropped on every 0x00 reply, whatever the
            // outcome.
            if (updateTask != null) {
                updateTask.cancel();
                updateTask = null;
            }
            if (working) {
                if (result != null) {
                    String backXml = (String) result;
                    // A parse still running is cancelled before the next starts; its command 0x01
                    // routes the reply to the branch below.
                    if (uploadTask != null) {
                        uploadTask.cancel();
                        uploadTask = null;
                    }
                    uploadTask = new ModelTask(0, this);
                    uploadTask.start(0x01, new ParseTask(backXml, 0));
                } else {
                    // A success status without a body is handled as a failure.
                    releaseTasks();
                    if (productsAdapter != null) {
                        Catalog product = (Catalog) productsAdapter.getItem(position);
                        product.count = currentStatus == 0 ? 1 : 0;
                        productsAdapter.setItem(position, product);
                    }
                    AppHelper.showTip(0, StringResources.update_failed, 0, 2);
                }
            } else {
                releaseTasks();
                if (productsAdapter != null) {
                    Catalog product = (Catalog) productsAdapter.getItem(position);
                    product.count = currentStatus == 0 ? 1 : 0;
                    productsAdapter.setItem(position, product);
                }
                AppHelper.showTip(0, StringResources.update_failed, 0, 2);
            }
        } else if (command == 0x01) {
            // Tasks and dialog are released before either outcome is shown.
            releaseTasks();
            if (working && result != null) {
                if (productsAdapter != null) {
                    Timetable timetable = (Timetable) result;
                    Catalog product = (Catalog) productsAdapter.getItem(position);
                    ArrayList courses = timetable.courses;
                    if (courses != null && !courses.isEmpty()) {
                        Catalog c = (Catalog) courses.get(0);
                        // The count changes only when the first course has the row's id; otherwise
                        // the row keeps its count but success is still shown.
                        if (c != null && c.id == product.id) {
                            product.count = c.count;
                        }
                    } else {
                        // With no or an empty course list, the count is reverted as on failure, yet the
                        // success message still follows.
                        product.count = currentStatus == 0 ? 1 : 0;
                    }
                    productsAdapter.setItem(position, product);
                }
                AppHelper.showTip(0, StringResources.update_success, 0, 2);
            } else {
                if (productsAdapter != null) {
                    Catalog product = (Catalog) productsAdapter.getItem(position);
                    product.count = currentStatus == 0 ? 1 : 0;
                    productsAdapter.setItem(position, product);
                }
                AppHelper.showTip(0, StringResources.update_failed, 0, 2);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Releases tasks and dialog after the base class has handled the destroy.
        super.onDestroy();
        releaseTasks();
    }
}
