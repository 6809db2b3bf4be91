/*
 * Fills a music settings screen with four rows when onStop runs: the selected sound, a numeric
 * interval, a stop-error-tone switch and a continue-playing switch. Each row's value comes from
 * the stored settings, and a callback is attached for changes. The stop-error switch uses
 * DataMatrixWriter(1), which writes the same dateSlot bit this screen reads.
 */
package app.setting.response;

import android.text.InputType;
import android.text.TextUtils;

import androidx.appcompat.app.BaseSettingsAction;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.material.internal.MultiRoleCallback;

import app.bean.ItemHolder;
import app.prefs.StringResources;

import java.io.File;

public final class MusicSettingsList extends BaseSettingsAction {

    /**
     * Bundled sound paths; the label for one drops the 6-character "music/" prefix and the
     * 4-character ".wav" suffix.
     */
    public final String[] musicFiles = new String[]{
            "music/music1.wav",
            "music/music2.wav",
            "music/music3.wav",
            "music/music4.wav",
            "music/music5.wav",
            "music/music6.wav",
            "music/music7.wav",
            "music/music8.wav",
            "music/music9.wav",
            "music/music10.wav"
    };

    public MusicSettingsList () {
        super(4);
    }

    @Override
    public final void onStop() {
        String bgMusicInfo = BaseApplication.getSettingItemsController().settings.getMusicPath();
        String curValue = null;
        // A stored path that matches a bundled entry is shown by its bare name, so
        // "music/music3.wav" appears as "music3". Any other path is shown as its file name up to
        // the last dot.
        if (!TextUtils.isEmpty(bgMusicInfo)) {
            boolean success = false;
            for (int i = 0; i < musicFiles.length; i++) {
                if (bgMusicInfo.equals(musicFiles[i])) {
                    curValue = AppHelper.substring(6, bgMusicInfo.length() - 4, bgMusicInfo);
                    success = true;
                    break;
                }
            }
            if (!success) {
                File file = new File(bgMusicInfo);
                String fileName = file.getName();
                curValue = AppHelper.substring(0, fileName.lastIndexOf("."), fileName);
            }
        } else {
            // With no stored path, the first bundled sound is saved into the settings and labelled
            // "music1".
            String defaultMusicPath = musicFiles[0];
            BaseApplication.getSettingItemsController().settings.musicPath = defaultMusicPath;
            curValue = AppHelper.substring(6, defaultMusicPath.length() - 4, defaultMusicPath);
        }
        ItemHolder musicItem = new ItemHolder(0, 0, StringResources.setting_print_music, 1, 0, curValue);
        musicItem.listener = new MultiRoleCallback(this, 25);
        items.add(musicItem);

        String interval = BaseApplication.getSettingItemsController().settings.ringLimit;
        // A missing interval is shown as "0".
        if (interval == null) {
            interval = "0";
        }
        ItemHolder intervalItem = new ItemHolder(1, 0, StringResources.setting_music_tips_time, 0, 4, interval);
        intervalItem.inputType = InputType.TYPE_CLASS_NUMBER;
        intervalItem.callback = new LoadTask(0);
        items.add(intervalItem);

        // Bit 3 of dateSlot backs this switch.
        boolean stopErr = (BaseApplication.getSettingItemsController().settings.dateSlot & 8) > 0;
        ItemHolder stopErrItem = new ItemHolder(2, 0, StringResources.setting_stop_error_tone, 2, 0, stopErr);
        stopErrItem.callback = new DataMatrixWriter(1);
        items.add(stopErrItem);

        // Bit 0 of extraCount backs the continue-playing switch.
        boolean contPlay = (BaseApplication.getSettingItemsController().settings.extraCount & 1) > 0;
        ItemHolder contPlayItem = new ItemHolder(3, 0, StringResources.setting_continue_playing, 2, 0, contPlay);
        contPlayItem.callback = new LoadTask(1);
        items.add(contPlayItem);
    }

    @Override
    public final int[] getMenuIndexMap() {
        return null;
    }

    @Override
    public final boolean[] getDisabledFlags() {
        // One false flag for each of the four rows added in onStop.
        return new boolean[4];
    }
}
