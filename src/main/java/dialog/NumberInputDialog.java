/*
 * Shows a numeric entry dialog: an EditText above a three-column grid of keys built from the
 * config entries, plus a confirm button and a close view. prepare applies the config's title and
 * colors and wires the keys to an ActionDispatcher that receives this dialog and a fresh
 * StringBuilder. It also attaches InputButtonListener handlers to the input box, confirm and
 * close. It then registers with the TaskScheduler under subCode. Ticks update a countdown in the
 * title, and a failure closes the dialog.
 */
package dialog;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.TaskScheduler;
import app.fragment.OverlayController;
import app.print.data.BaseInfo;
import app.print.data.ExtendedInfo;
import app.res.Id;
import app.res.Layout2;
import app.ui.dispatch.ActionDispatcher;
import app.list.SoftwareListAdapter;
import com.evsavex.lib.view.WindowRelativeLayout;
import widgetutil.TaskCallback;

import java.util.Arrays;

public final class NumberInputDialog extends OverlayController implements TaskCallback
{
    public EditText inputBox;
    public RecyclerView numberList;

    public LinearLayout closeView;
    public Button confirmButton;
    public TextView titleView;

    /**
     * Shared with InputButtonListener, so confirm, close and onTaskFail each dismiss only if no
     * other path has already done so.
     */
    public boolean finished;
    /**
     * Title without the countdown, kept so that each tick rebuilds the text from it.
     */
    public String titleText;

    public NumberInputDialog(Context context)
    {
        super(context);
    }

    @Override
    public final int getType()
    {
        return Layout2.dialog_input_number_soft;
    }

    @Override
    public final boolean prepare(WindowRelativeLayout container, BaseInfo config)
    {
        titleView = (TextView) container.findViewById(Id.dialog_input_number_soft_title);
        closeView = (LinearLayout) container.findViewById(Id.dialog_input_number_soft_close);
        inputBox = (EditText) container.findViewById(Id.dialog_input_number_soft_edit);
        numberList = (RecyclerView) container.findViewById(Id.dialog_input_number_soft_recyclerview);
        confirmButton = (Button) container.findViewById(Id.dialog_input_number_soft_btn);
        RelativeLayout titleLayout = (RelativeLayout)container.findViewById(Id.rl_title_layout);
        ExtendedInfo sp = (ExtendedInfo) config;

        // With a null config the key grid gets no adapter and the input box no click handler.
        // Confirm and close are still wired.
        if (sp != null)
        {
            int wordsColor = sp.wordSize;
            if (wordsColor != 0)
            {
                titleLayout.setBackgroundColor(wordsColor);
            }
            // align is treated as a color resource id; 0 keeps the layout's button color.
            if (config.align != 0)
            {
                confirmButton.setBackgroundColor(context.getResources().getColor(config.align));
            }

            String title = sp.getText();
            this.titleText = title;
            if (title != null)
            {
                titleView.setText(title);
            }

            String[] extras = sp.getExtras();
            // A missing entry list gives an empty grid.
            if (extras == null)
            {
                extras = new String[0];
            }
            SoftwareListAdapter adapter = new SoftwareListAdapter(
                    TaskScheduler.getInstance().context,
                    Arrays.asList(extras));

            GridLayoutManager manager = new GridLayoutManager(context, 3);
            numberList.setLayoutManager(manager);
            numberList.setAdapter(adapter);
            inputBox.setOnClickListener(new InputButtonListener(this, 0));

            StringBuilder builder = new StringBuilder();

            adapter.listener = new ActionDispatcher(25, this, builder);

        }


        confirmButton.setOnClickListener(new InputButtonListener(this, 1));
        closeView.setOnClickListener(new InputButtonListener(this, 2));

        // A refused registration closes the dialog and makes prepare return false.
        if (!TaskScheduler.getInstance().notifyTask(null, subCode, 0, this))
        {
            dismiss();
            return false;
        }

        return true;
    }

    @Override
    public final void onTaskFail(int status, int state, Object data)
    {
        synchronized (this)
        {
            // The task is cancelled before the finished check. The button listeners are cleared so
            // that no later click can submit.
            TaskScheduler.getInstance().cancel(subCode);

            if (!finished)
            {
                finished = true;

                closeView.setOnClickListener(null);
                confirmButton.setOnClickListener(null);

                dismiss();
            }
        }
    }

    @Override
    public final void onTaskSuccess(int state, int timeout, Object data)
    {
        // For example, title "Amount" with timeout 12 becomes "Amount (12s)". A timeout of 0 keeps
        // the current text.
        if (timeout > 0 && titleText != null)
        {
            String countdown = titleText + " ("+ timeout +"s)";
            titleView.setText(countdown);
        }
    }
}
