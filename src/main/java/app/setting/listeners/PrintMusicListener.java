/*
 * Drives the music picker of PrintMusicActivity: tapping a list item previews that track,
 * confirming stores the choice, and cancelling only closes the screen. Item positions list
 * builtinMusic first and customMusic after it, so a position below builtinMusic.length names an
 * asset, and any higher position p names customMusic entry p - builtinMusic.length. Preview uses a
 * single MediaPlayer kept on the activity, which onConfirm stops and releases before finishing. On
 * confirm, the chosen path is saved as the "music" preference and copied into the settings; a
 * built-in choice also updates musicSetting and sends a scheduler message. The two modes differ
 * only in how a failed save is reported.
 */
package app.setting.listeners;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.activity.PrintMusicActivity;
import com.google.android.gms.internal.measurement.AppHelper;

import app.bean.TextPair;
import callbacks.ConfirmCallback;
import callbacks.OnItemClickListener;
import app.util2.BaseBarcodeWriter;
import app.prefs.StringResources;
import app.dialog.TaskScheduler;

import java.io.IOException;

public final class PrintMusicListener implements OnItemClickListener, ConfirmCallback {
    public final int mode;
    public final PrintMusicActivity activity;

    public PrintMusicListener(PrintMusicActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        switch (mode) {
            case 1:
                activity.finish();
                return;
            default:
                activity.finish();
                return;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The highlight and selectedIndex are updated before playback, so the selection stands
        // even when the track fails to load.
        activity.musicAdapter.selected = position;
        activity.musicAdapter.notifyDataSetChanged();
        activity.selectedIndex = position;
        if (activity.mediaPlayer == null) {
            activity.mediaPlayer = new MediaPlayer();
        }
        // A player that is playing is released and replaced; a stopped one is kept and reset
        // below.
        if (activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.stop();
            activity.mediaPlayer.release();
            activity.mediaPlayer = null;
            activity.mediaPlayer = new MediaPlayer();
        }
        // built-in music comes from the assets, the rest from custom files
        if (activity.selectedIndex < activity.builtinMusic.length) {
            if (activity.mediaPlayer != null) {
                try {
                    activity.selectedPath = activity.builtinMusic[position];
                    // Assets are opened as a file descriptor with an offset and length, because an
                    // asset can sit inside the package file rather than as a separate file. The
                    // descriptor is closed after setDataSource and before prepare.
                    AssetFileDescriptor fd = activity.getAssets().openFd(activity.builtinMusic[position]);
                    activity.mediaPlayer.reset();
                    activity.mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                    fd.close();
                    // prepare runs synchronously on the calling thread, and start follows it.
                    activity.mediaPlayer.prepare();
                    activity.mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With 5 built-in tracks, position 7 plays customMusic entry 2.
            int customIndex = activity.selectedIndex - activity.builtinMusic.length;
            if (activity.mediaPlayer != null) {
                try {
                    // Custom tracks are played from the path held in TextPair.second.
                    activity.selectedPath = activity.customMusic.get(customIndex).second;
                    activity.mediaPlayer.reset();
                    activity.mediaPlayer.setDataSource(activity.customMusic.get(customIndex).second);
                    activity.mediaPlayer.prepare();
                    activity.mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Only a failure on a custom file shows a tip; a failure on an asset is only
                    // logged.
                    AppHelper.showTip(StringResources.print_music_title, StringResources.setting_music_file_error, 0, 0);
                }
            }
        }
    }

    @Override
    public void onConfirm() {
        String musicPath;
        switch (mode) {
            case 1:
                if (activity.selectedIndex < activity.builtinMusic.length) {
                    musicPath = activity.builtinMusic[activity.selectedIndex];
                    // built-in music index is kept above the low four bits
                    BaseApplication.getSettingItemsController().settings.musicSetting = (activity.selectedIndex << 4) | (BaseApplication.getSettingItemsController().settings.musicSetting & 15);
                    TaskScheduler.getInstance().sendMessage(null, 0x20f, 1, 0);
                } else {
                    musicPath = activity.customMusic.get(activity.selectedIndex - activity.builtinMusic.length).second;
                }
                // The settings field is only updated when the save reports success, so a failed
                // save leaves musicPath unchanged.
                if (BaseBarcodeWriter.saveStringPreference(BaseApplication.getContext(), "music", musicPath)) {
                    BaseApplication.getSettingItemsController().settings.musicPath = musicPath;
                } else {
                    AppHelper.showTipText(0, 0, 2, "fail to save music.");
                }
                // The player is stopped if it is playing, then released and cleared before the
                // screen closes.
                if (activity.mediaPlayer != null) {
                    if (activity.mediaPlayer.isPlaying()) {
                        activity.mediaPlayer.stop();
                    }
                    activity.mediaPlayer.release();
                    activity.mediaPlayer = null;
                }
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                return;
            default:
                // Same steps as mode 1, except that a failed save is shown with a Toast.
                if (activity.selectedIndex < activity.builtinMusic.length) {
                    musicPath = activity.builtinMusic[activity.selectedIndex];
                    BaseApplication.getSettingItemsController().settings.musicSetting = (activity.selectedIndex << 4) | (BaseApplication.getSettingItemsController().settings.musicSetting & 15);
                    TaskScheduler.getInstance().sendMessage(null, 0x20f, 1, 0);
                } else {
                    musicPath = activity.customMusic.get(activity.selectedIndex - activity.builtinMusic.length).second;
                }
                if (BaseBarcodeWriter.saveStringPreference(BaseApplication.getContext(), "music", musicPath)) {
                    BaseApplication.getSettingItemsController().settings.musicPath = musicPath;
                } else {
                    Toast.makeText(BaseApplication.getContext(), "fail to save music.", Toast.LENGTH_SHORT).show();
                }
                if (activity.mediaPlayer != null) {
                    if (activity.mediaPlayer.isPlaying()) {
                        activity.mediaPlayer.stop();
                    }
                    activity.mediaPlayer.release();
                    activity.mediaPlayer = null;
                }
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
        }
    }
}
