/*
 * Shows an animated loading overlay with an optional message until the TaskScheduler reports
 * success for its subCode. The ImageInfo2 config supplies the message, the animation color and
 * whether hiding the overlay notifies the scheduler. dismiss stops and releases the animation and
 * then nulls it, so a repeated dismiss skips that part.
 */
package dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.dialog.TaskScheduler;
import app.fragment.OverlayController;
import app.print.data.BaseInfo;
import app.print.data.ImageInfo2;
import app.res.Id;
import app.res.Layout2;
import com.evsavex.gcdialog.view.AnimateView;
import com.evsavex.lib.view.WindowRelativeLayout;
import widgetutil.TaskCallback;

public final class LoadingDialog extends OverlayController implements TaskCallback
{
    public AnimateView animateView;
    public TextView messageView;
    /**
     * Comes from the config's visible flag; when true, onHide reports state 1 for subCode to the
     * scheduler.
     */
    public boolean cancelable;
    public boolean finished;

    public LoadingDialog(Context context)
    {
        super(context);
    }

    @Override
    public final int getType()
    {
        return Layout2.activity_loading_dialog;
    }

    @Override
    public final boolean prepare(WindowRelativeLayout container, BaseInfo config)
    {
        animateView = (AnimateView) container.findViewById(Id.av_loading_anim);
        messageView = (TextView) container.findViewById(Id.tv_loading_message);

        ImageInfo2 icon = (ImageInfo2) config;

        if (icon != null)
        {
            cancelable = icon.visible;

            if (!TextUtils.isEmpty(icon.getInfo()))
            {
                messageView.setText(icon.getInfo());
            }

            // The config's width value is passed as the animation color.
            animateView.setColor(icon.width);
        }

        animateView.showBitmap(null, 1000, true);

        if (animateView != null)
        {
            animateView.setAnimateStatus(true);
        }

        // If the scheduler refuses the registration, the dialog closes immediately and prepare
        // returns false.
        if (!TaskScheduler.getInstance().notifyTask(null, subCode, 0, this))
        {
            dismiss();
            return false;
        }

        return true;
    }

    @Override
    public final void onTaskFail(int what, int currentState, Object extra)
    {
    }

    @Override
    public final void onTaskSuccess(int dummy1, int result, Object dummy2)
    {
        // Any success report ends the loading state, whatever its arguments.
        TaskScheduler.getInstance().cancel(subCode);
        dismiss();
    }

    @Override
    public final void onHide()
    {
        if (cancelable)
        {
            TaskScheduler s = TaskScheduler.getInstance();
            s.notifyTask(TaskScheduler.getInstance().context, subCode, 1, null);
        }
    }

    @Override
    public final void dismiss()
    {
        if (animateView != null)
        {
            animateView.setAnimateStatus(false);
        }

        TaskScheduler.getInstance().cancel(subCode);

        if (animateView != null)
        {
            animateView.release();
            animateView.clearAnimation();
            animateView.setVisibility(View.GONE);
            animateView = null;
        }

        super.dismiss();
    }
}
