package callback;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.AppHelper;

import app.config.AppConfig;
import app.settings.SettingListFragment;
import callbacks.ResultListener;

/**
 * Writes one row of the email and web pages into the settings store; the kind picks the field.
 */
public final class ItemChangeCallback implements ResultListener {
    public final int kind;

    public ItemChangeCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onResult(SettingListFragment settingFragment, Object value) {
        AppConfig config = BaseApplication.getSettingItemsController().settings;
        switch (kind) {
            case 19:
                // keep-alive seconds, typed as text
                config.maxSeconds = AppHelper.parseInt((String) value, config.maxSeconds);
                break;
            case 20:
                config.smtpPort = (String) value;
                break;
            case 21:
                config.emailAccount = (String) value;
                break;
            case 22:
                // bit 0x10 of xCount puts the order number into the subject
                config.xCount = (Boolean) value ? (config.xCount | 0x10) : (config.xCount & ~0x10);
                break;
            case 23:
                config.sizeMode = (Integer) value;
                break;
            case 24:
                config.emailHost = (String) value;
                break;
            case 25:
                config.rowCount = (Integer) value;
                break;
            case 26:
                config.cycleCount = (Boolean) value ? 1 : 0;
                break;
            case 27:
                config.customWeb = (Boolean) value;
                break;
            case 28:
                config.accessLevel = (Boolean) value ? 1 : 0;
                break;
            default:
                config.setDataValue((Boolean) value ? 1 : 0, "disNewLine");
                break;
        }
    }
}
