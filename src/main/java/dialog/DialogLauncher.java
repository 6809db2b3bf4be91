package dialog;

import com.evsavex.gcdialog.dialog.task.activity.GcPopupActivityDialog;
import com.evsavex.gcdialog.dialog.task.activity.ListItemActivityDialog;
import com.evsavex.gcdialog.dialog.task.activity.TimeAddActivityDialog;
import com.google.android.gms.internal.measurement.StorageUtils;

import app.dialog.TaskScheduler;
import app.print.data.ExtendedInfo;
import app.print.data.LayoutInfo;
import app.print.data.PrintTemplate;

/**
 * Opens the list, time-grid and prompt dialogs as children of a task: the overlay dialog when it
 * may be shown, else the activity dialog. Each returns the dialog's id, or 0.
 */
public final class DialogLauncher {

    /**
     * A choice list (ListDialog, or ListItemActivityDialog when ban is set or no overlay shows).
     */
    public static int showList(int parentId, ExtendedInfo info, boolean ban) {
        if (ban) {
            return StorageUtils.startActivityDialog(ListItemActivityDialog.class, info, parentId);
        }
        ListDialog dialog = new ListDialog(TaskScheduler.getInstance().context);
        dialog.finished = false;
        int shown = StorageUtils.showOverlayDialog(dialog, info, parentId, false);
        return shown <= 0 ? StorageUtils.startActivityDialog(ListItemActivityDialog.class, info, parentId) : shown;
    }

    /**
     * The grid of times to add; it has only the activity form, so ban changes nothing.
     */
    public static int showTimeGrid(int parentId, PrintTemplate info, boolean ban) {
        return StorageUtils.startActivityDialog(TimeAddActivityDialog.class, info, parentId);
    }

    /**
     * A prompt with up to two buttons. style 0 tries the overlay MessageDialog first; any other
     * style always uses GcPopupActivityDialog.
     */
    public static int showPrompt(int parentId, LayoutInfo info, int style) {
        if (style == 0) {
            MessageDialog dialog = new MessageDialog(TaskScheduler.getInstance().context);
            int shown = StorageUtils.showOverlayDialog(dialog, info, parentId, false);
            if (shown > 0) {
                return shown;
            }
        }
        return StorageUtils.startActivityDialog(GcPopupActivityDialog.class, info, parentId);
    }
}
