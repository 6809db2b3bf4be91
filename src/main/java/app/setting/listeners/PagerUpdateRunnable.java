/*
 * Carries UI work for the footer settings screen, whose activity is the payload of the held
 * BackgroundTask. Kind 0 reloads the list and scrolls to its last row, kinds 1 and 2 show the
 * wrong-picture toast, and any other kind shows the image error toast. The payload must be that
 * activity, or the casts throw.
 */
package app.setting.listeners;

import android.widget.Toast;

import com.evsavex.uisetting.activity.SettingPagerFooterActivity;

import app.prefs.StringResources;
import app.tasks.BackgroundTask;

public final class PagerUpdateRunnable implements Runnable {
    public final int kind;
    public final BackgroundTask holder;

    public PagerUpdateRunnable(BackgroundTask task, int kind) {
        this.kind = kind;
        this.holder = task;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Hands the current item list to the adapter before scrolling, so the scroll target
            // counts any newly added row.
            case 0:
                ((SettingPagerFooterActivity)holder.payload).adapter.setItems(((SettingPagerFooterActivity)holder.payload).items);
                ((SettingPagerFooterActivity)holder.payload).recyclerView.scrollToPosition(((SettingPagerFooterActivity)holder.payload).items.size() - 1);
                break;
            case 1:
                Toast.makeText(((SettingPagerFooterActivity)holder.payload).getContext(), StringResources.wrong_picture, Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(((SettingPagerFooterActivity)holder.payload).getContext(), StringResources.wrong_picture, Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(((SettingPagerFooterActivity)holder.payload).getContext(), StringResources.activity_setting_pager_header_tips_img_error, Toast.LENGTH_LONG).show();
        }
    }
}
