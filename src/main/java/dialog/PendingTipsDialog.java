package dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.TaskScheduler;
import app.fragment.OverlayController;
import app.listener.WaitingClickListener;
import app.print.data.BaseInfo;
import app.res.Id;
import app.res.Layout2;
import com.evsavex.lib.view.WindowRelativeLayout;
import widgetutil.TaskCallback;

/**
 * Window form of the new-order dialog (WaitingProcessedActivityDialog is the activity form): title,
 * message, a countdown and Accept / Reject. dismiss reports result: 0 accept, 1 reject, 3 timeout,
 * 4 closed otherwise.
 */
public final class PendingTipsDialog extends OverlayController implements TaskCallback {
    public TextView titleView;
    public TextView timeView;
    public TextView messageView;
    public Button acceptButton;
    public Button rejectButton;
    public RelativeLayout titleLayout;

    public int result = 4;
    public boolean finished = false;
    public boolean showTime = false;

    public PendingTipsDialog(Context context) {
        super(context);
    }

    @Override
    public final void dismiss() {
        TaskScheduler.getInstance().cancel(subCode);
        submit(result);
        super.dismiss();
    }

    @Override
    public final int getType() {
        return Layout2.dialog_pending_tips_style;
    }

    @Override
    public final boolean prepare(WindowRelativeLayout windowLayout, BaseInfo data) {
        titleView = (TextView) windowLayout.findViewById(Id.dialog_title);
        timeView = (TextView) windowLayout.findViewById(Id.dialog_pending_tips_time);
        messageView = (TextView) windowLayout.findViewById(Id.dialog_message);
        acceptButton = (Button) windowLayout.findViewById(Id.dialog_bottom_btn_accept);
        rejectButton = (Button) windowLayout.findViewById(Id.dialog_bottom_btn_reject);
        titleLayout = (RelativeLayout) windowLayout.findViewById(Id.ll_title_layout);

        if (data != null) {
            // line shows the countdown; wordSize is the title background color.
            showTime = data.line;
            timeView.setVisibility(showTime ? View.VISIBLE : View.GONE);
            if (data.wordSize != 0) {
                titleLayout.setBackgroundColor(data.wordSize);
            }
            titleView.setText(data.getText());
            messageView.setText(data.getInfo());
        }

        acceptButton.setOnClickListener(new WaitingClickListener(this, 0));
        rejectButton.setOnClickListener(new WaitingClickListener(this, 1));

        // Register with the task scheduler; a refusal closes the dialog at once.
        if (TaskScheduler.getInstance().notifyTask(null, subCode, 0, this)) {
            return true;
        }
        dismiss();
        return false;
    }

    @Override
    public void onTaskFail(int err, int tag, Object par) {
        synchronized (PendingTipsDialog.class) {
            TaskScheduler.getInstance().cancel(subCode);
            if (!finished) {
                finished = true;
                dismiss();
            }
        }
    }

    @Override
    public void onTaskSuccess(int what, int arg1, Object arg2) {
        if (showTime && timeView.getVisibility() != View.VISIBLE) {
            timeView.setVisibility(View.VISIBLE);
        }
        // arg1 is the remaining seconds; at 0 the dialog closes as timed out.
        if (arg1 == 0) {
            synchronized (PendingTipsDialog.class) {
                if (!finished) {
                    finished = true;
                    result = 3;
                    dismiss();
                }
            }
        } else {
            timeView.setText(String.valueOf(arg1));
        }
    }
}
