package app.setting.response;

import com.evsavex.base.BaseApplication;

import app.config.AppConfig;
import app.settings.SettingListFragment;
import callbacks.ResultListener;

/**
 * Writes a row of the music page: kind 0 the tip interval, kind 1 continuous playing.
 */
public class LoadTask implements ResultListener {
    public final int kind;

    public LoadTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResult(SettingListFragment settingFragment, Object value) {
        AppConfig config = BaseApplication.getSettingItemsController().settings;
        switch (kind) {
            case 0:
                config.ringLimit = (String) value;
                break;
            default:
                // only bit 0 of extraCount belongs to this row
                config.extraCount = (Boolean) value ? (config.extraCount | 1) : (config.extraCount & 0xfe);
                break;
        }
    }
}
