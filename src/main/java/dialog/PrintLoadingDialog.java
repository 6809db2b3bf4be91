/*
 * Shows a printing overlay that switches between a looping print animation and a warning image as
 * the TaskScheduler reports states for its subCode. prepare decodes both bitmaps, starts in the
 * printing view with the default text and registers with the scheduler. onTaskSuccess switches the
 * view and text, onTaskFail closes the dialog, and onHide notifies the scheduler. dismiss cancels
 * the task and releases both animations and bitmaps.
 */
package dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import app.dialog.TaskScheduler;
import app.fragment.OverlayController;
import app.print.data.BaseInfo;
import app.res.Drawable2;
import app.res.Id;
import app.res.Layout2;
import app.res.Mipmap;
import app.res.Strings;
import com.evsavex.gcdialog.view.AnimateView;
import com.evsavex.lib.view.WindowRelativeLayout;
import widgetutil.TaskCallback;

public final class PrintLoadingDialog extends OverlayController implements TaskCallback
{
    public TextView textView;
    public AnimateView printAnim;
    public AnimateView warnAnim;

    /**
     * Set by the first warning report, so the overlay is made visible only once.
     */
    public boolean warned;
    public Bitmap iconBitmap;
    public Bitmap warnBitmap;

    public PrintLoadingDialog(Context context)
    {
        super(context);
    }

    @Override
    public final int getType()
    {
        return Layout2.dialog_print_loading;
    }

    @Override
    public final boolean prepare(WindowRelativeLayout container, BaseInfo config)
    {
        Context context = this.context;

        printAnim = (AnimateView) container.findViewById(Id.av_printing_anim);
        warnAnim = (AnimateView) container.findViewById(Id.av_warning_img);

        textView = (TextView) container.findViewById(Id.tv_loading_text);

        // If decoding runs out of memory, the bitmap stays null and the matching animation is not
        // started.
        try
        {
            Resources resources = context.getResources();

            iconBitmap = BitmapFactory.decodeResource(resources, Drawable2.icon_largeloading);
            warnBitmap = BitmapFactory.decodeResource(resources, Mipmap.warn);
        }
        catch (OutOfMemoryError ignored)
        {
        }

        textView.setVisibility(View.VISIBLE);
        printAnim.setVisibility(View.VISIBLE);
        warnAnim.setVisibility(View.GONE);

        textView.setText(Strings.dialog_loading_print);

        if (iconBitmap != null)
        {
            printAnim.showBitmap(iconBitmap, 1000, true);
        }

        if (warnBitmap != null)
        {
            // The warning image is started with 0 and false, where the print animation uses 1000
            // and true.
            warnAnim.showBitmap(warnBitmap, 0, false);
        }

        if (!TaskScheduler.getInstance().notifyTask(null, subCode, 0, this))
        {
            dismiss();
            return false;
        }

        return true;
    }

    @Override
    public final void onTaskFail(int what, int extra, Object notUsed)
    {
        TaskScheduler.getInstance().cancel(subCode);
        dismiss();
    }

    @Override
    public final void onTaskSuccess(int what, int extra, Object notUsed)
    {
        // what 2 switches to the warning view and what 3 switches back to printing; other values
        // keep the current view.
        if (what == 2)
        {
            if (!warned)
            {
                warned = true;
                setOverlayVisible(true);
            }

            printAnim.setVisibility(View.GONE);
            warnAnim.setVisibility(View.VISIBLE);
        }
        else if (what == 3)
        {
            printAnim.setVisibility(View.VISIBLE);
            warnAnim.setVisibility(View.GONE);
        }

        // A non-zero extra is read as a string resource id for the status text; 0 keeps the
        // current text.
        if (extra != 0)
        {
            textView.setText(this.context.getResources().getString(extra));
        }
    }

    @Override
    public final void onHide()
    {
        // Hides the overlay and reports state 1 for subCode to the scheduler.
        setOverlayVisible(false);

        TaskScheduler s = TaskScheduler.getInstance();
        s.notifyTask(0, subCode, 1, null);
    }

    @Override
    public final void dismiss()
    {
        TaskScheduler.getInstance().cancel(subCode);

        if (warnAnim != null)
        {
            warnAnim.release();
            warnAnim.setVisibility(View.GONE);
            warnAnim = null;
        }

        if (printAnim != null)
        {
            printAnim.release();
            printAnim.setVisibility(View.GONE);
            printAnim.clearAnimation();
            printAnim = null;
        }

        // The next prepare decodes both bitmaps again.
        this.iconBitmap = null;
        this.warnBitmap = null;

        super.dismiss();
    }
}
