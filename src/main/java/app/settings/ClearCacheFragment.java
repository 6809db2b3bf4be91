/*
 * Shows used and free cache space, toggles a clear button by the used size and tracks clear
 * progress in a dialog. setup relies on the views bound by bindViews: it creates the
 * MessengerIpcClient once, builds the progress dialog with a ClearCacheCallback listener and
 * requests the sizes, with replies arriving in onModelResult. Command 0x00 carries sizes, which
 * applyResult handles, and command 0x02 carries clear progress until a code above 100 ends it. The
 * client, the dialog and the animation are shared with ClearCacheCallback through public fields
 * and released in onDestroyView.
 */
package app.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog3.BackKeyListener;
import app.dialog3.LoadingDialog;
import app.fragment.BaseFragment;
import app.ipc.MessengerIpcClient;
import app.listener.ModelResultListener;
import app.prefs.StringResources;
import app.res.Id;
import app.res.Layout2;
import app.dialog.TaskScheduler;
import app.task3.TaskManager;
import app.order.IdRes;
import app.order.LayoutRes;
import app.util2.BaseBarcodeWriter;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.view.AnimateView;

import java.util.concurrent.FutureTask;

public class ClearCacheFragment extends BaseFragment implements ModelResultListener {

    /**
     * Created only when null, so a repeated setup reuses the same client; set back to null in
     * onDestroyView.
     */
    public MessengerIpcClient calcTask = null;
    public int themeColor;

    /**
     * Rebuilt on each setup and set to null in onDestroyView, so the uses in this class check it
     * for null first.
     */
    public LoadingDialog progressDialog;

    public TextView usedSizeView;
    public TextView availableSizeView;
    public TextView calculateView;
    public Button clearButton;
    public LinearLayout loadingLayout;
    public AnimateView loadingAnim;

    @Override
    public final int getLayoutId() {
        return LayoutRes.fragment_clear_records;
    }

    @Override
    public final void setup(Bundle savedInstanceState) {
        if (calcTask == null) {
            calcTask = new MessengerIpcClient(this, 0x05, (byte) 0);
        }
        themeColor = BaseApplication.getSettingItemsController().theme.themeColor;
        progressDialog = new LoadingDialog(Layout2.alert_dialog_progressbar,
                Id.tv_progress_msg, Id.av_progress_anim);
        progressDialog.color = themeColor;
        progressDialog.percentViewId = Id.tv_percent;
        progressDialog.build(requireActivity());
        progressDialog.listener = new ClearCacheCallback(this);
        progressDialog.dialog.setOnKeyListener(new BackKeyListener(progressDialog));
        loadingAnim.setColor(themeColor);
        loadingAnim.showBitmap(null, 1000, true);
        clearButton.setOnClickListener(new androidx.appcompat.app.AppClickListener(this, 16));
        calcTask.requestStatus(0, 0, false);
    }

    @Override
    public final void bindViews(View view) {
        availableSizeView = view.findViewById(IdRes.tv_available_size);
        usedSizeView = view.findViewById(IdRes.tv_used_size);
        calculateView = view.findViewById(IdRes.tv_calculate);
        clearButton = view.findViewById(IdRes.btn_clear);
        loadingLayout = view.findViewById(IdRes.ll_loading_layout);
        loadingAnim = view.findViewById(IdRes.av_cache_loading_anim);
    }

    /**
     * Here command is the result code from onModelResult: nonzero means result is the used size as
     * a Double, zero means it is the size shown in calculateView. Returns false only for a nonzero
     * command with a null result, which onModelResult treats as a failure.
     */
    public final boolean applyResult(int command, Object result) {
        boolean success = true;
        if (command != 0) {
            if (result != null) {
                double s = (double) result;
                // Free space is 400 minus the used size, floored at 0: 150.0 gives 250.0 and 450.0
                // gives 0.
                double available = 400 > s ? 400 - s : 0;
                usedSizeView.setText(String.format("%sM", BaseBarcodeWriter.formatDecimal(s)));
                availableSizeView.setText(String.format("%sM", BaseBarcodeWriter.formatDecimal(available)));
                // The clear button is visible only while the used size is above zero, and the
                // loading layout is hidden once sizes are known.
                if (s > 0) {
                    show2(clearButton);
                } else {
                    hide(clearButton);
                }
                hide(loadingLayout);
            } else {
                success = false;
            }

        } else {
            // A null result leaves the text unchanged and still counts as success.
            if (result != null) {
                double s = (double) result;
                calculateView.setText(String.format("%sM", BaseBarcodeWriter.formatDecimal(s)));
            }
        }
        return success;
    }

    @Override
    public final void onModelResult(int command, boolean working, int code, Object result, String status) {
        // working is reused as the success flag: it starts as the caller's status and ends false
        // on any failure, which runs the block at the bottom.
        if (working) {
            if (command == 0x00) {
                working = applyResult(code, result);
            } else if (command == 0x02) {
                // Codes above 100 end the clear: the dialog closes, result is applied as a used
                // size and message 523 is posted. Codes up to 100 go to the dialog as its percent.
                if (code > 100) {
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    working = applyResult(1, result);
                    TaskScheduler.getInstance().sendMessage(null, 523, 0, 0);
                } else {
                    String msg = null;
                    if (result != null) {
                        double s = (double) result;
                        // A message is only built when a size came with the progress; otherwise
                        // just the percent changes.
                        msg = requireContext().getString(StringResources.dialog_cache_delete) + " " + BaseBarcodeWriter.formatDecimal(s) + "M";
                    }
                    if (progressDialog != null) {
                        progressDialog.setPercent(code);
                        if (!TextUtils.isEmpty(msg)) {
                            progressDialog.setMessage(msg);
                        }
                    }
                    working = true;
                }
            } else {
                // Any other command counts as a failure.
                working = false;
            }
        }
        // Failure closes the dialog, shows the loading layout and puts the check-failed text in
        // calculateView.
        if (!working) {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            show2(loadingLayout);
            calculateView.setText(StringResources.tips_check_failed);
        }
    }

    @Override
    public final void onDestroyView() {
        // marks the lifecycle call as handled
        super.onDestroyView();
        if (calcTask != null) {
            // The pending task is removed from TaskManager first, then the client's task, target
            // and request references are cleared before the client itself is dropped.
            if ((FutureTask) calcTask.task != null) {
                TaskManager.getInstance().remove2((FutureTask) calcTask.task);
            }
            calcTask.task = null;
            calcTask.target = null;
            calcTask.request = null;

            calcTask = null;
        }
        if (progressDialog != null) {
            progressDialog.dismissAndReset();

            progressDialog = null;
        }
        // The animation is released and hidden before the reference is dropped.
        if (loadingAnim != null) {
            loadingAnim.release();
            loadingAnim.setVisibility(View.GONE);
            loadingAnim = null;
        }
    }
}
