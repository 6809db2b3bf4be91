/*
 * Wraps an AppCompat AlertDialog that shows an animation view, an optional message and an optional
 * percent label. The caller passes the layout and view ids to the constructor, may set color,
 * iconRes or percentViewId, and then calls build and show. build must run first, because show,
 * cancel and dismissAndReset use the dialog it creates. dismissAndReset drops the dialog and
 * listener, so the object needs another build before it is shown again.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res.Id;
import app.res.Layout2;
import com.evsavex.gcdialog.view.AnimateView;
import com.google.android.gms.internal.measurement.AppHelper;
import dialog.LoadingListener;

public final class LoadingDialog {
   /**
    * A value of 0 makes build use the default progress layout and replace both view ids.
    */
   public int layoutRes;
   public int messageId;
   public int animId;
   /**
    * Resource decoded into the bitmap the animation shows when no percent view is used; 0 passes a
    * null bitmap.
    */
   public int iconRes;
   /**
    * A nonzero value puts build into percent mode: it finds the label and resets the animation
    * view's progress to 0.
    */
   public int percentViewId;
   public int color;
   public boolean showing;
   public androidx.appcompat.app.AlertDialog dialog;
   public AnimateView animView;
   public TextView percentView;
   public TextView messageView;
   public LoadingListener listener;

    public LoadingDialog(int layoutId, int textId, int animId) {
        this.messageView = null;
        this.animView = null;
        this.percentView = null;
        this.showing = false;
        this.iconRes = 0;
        this.percentViewId = 0;
        this.color = 0;
        this.layoutRes = layoutId;
        this.messageId = textId;
        this.animId = animId;
    }

    public final void build(android.content.Context context) {
        Bitmap bitmap = null;
        // Fall back to the default progress bar layout
        if (this.layoutRes == 0) {
            this.layoutRes = Layout2.alert_dialog_progressbar;
            this.animId = Id.av_progress_anim;
            this.messageId = Id.tv_progress_msg;
        }

        this.dialog = (new androidx.appcompat.app.AlertDialog.Builder(context)).create();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(this.layoutRes, (ViewGroup) null);
        androidx.appcompat.app.AlertDialog alertDialog = this.dialog;
        alertDialog.setView(contentView);
        alertDialog.setCanceledOnTouchOutside(false);
        int resId;
        if ((resId = this.messageId) != 0) {
            this.messageView = (TextView) contentView.findViewById(resId);
        }

        if ((resId = this.animId) != 0) {
            this.animView = (AnimateView) contentView.findViewById(resId);
            if ((resId = this.color) != 0) {
                this.animView.setColor(resId);
            }
        }

        if ((resId = this.percentViewId) != 0) {
            this.percentView = (TextView) contentView.findViewById(resId);
            // These fields are written directly, so postInvalidate is called to redraw with them.
            this.animView.animationState = 3;
            this.animView.progress = 0;
            this.animView.running = true;
            this.animView.postInvalidate();
        } else {
            if ((resId = this.iconRes) != 0) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            }

            this.animView.showBitmap(bitmap, 1000, true);
        }

        this.dialog.setCanceledOnTouchOutside(false);
    }

    public final void show() {
        this.showing = true;
        this.dialog.show();
        AppHelper.setDialogWidth(this.dialog);
    }

    public final void setPercent(int percent) {
        // Values above 100 are clamped, so 130 shows "100%"; values below 0 are not clamped.
        if (percent > 100) {
            percent = 100;
        }

        if (this.animView != null) {
            this.animView.setProgress(percent);
        }

        if (this.percentView != null) {
            String text = percent + "%";
            this.percentView.setText(text);
        }
    }

    public final void setMessage(String message) {
        if (this.messageView != null) {
            // Null or empty input clears the label instead of leaving the old text.
            if (message != null && message.length() > 0) {
                this.messageView.setText(message);
            } else {
                this.messageView.setText("");
            }
        }
    }

    public final void dismissAndReset() {
        this.dialog.dismiss();
        if (this.animView != null) {
            this.animView.setVisibility(View.GONE);
            this.animView.clearAnimation();
            this.animView.release();
        }
        this.dialog = null;
        this.listener = null;
    }

    public final boolean isShowing() {
        Dialog current;
        if ((current = this.dialog) != null) {
            // Asks the live dialog, so a dismissal made elsewhere is picked up in showing.
            this.showing = current.isShowing();
            return this.showing;
        } else {
            return false;
        }
    }

    public final void cancel() {
        // Unlike dismissAndReset, keeps the dialog, views and listener, so show can be called
        // again without a rebuild.
        this.showing = false;
        this.dialog.dismiss();
    }
}
