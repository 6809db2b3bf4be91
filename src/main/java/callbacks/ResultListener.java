package callbacks;

import app.settings.SettingListFragment;

/**
 * Told when the value of one setting row changes; writes it into the settings store.
 */
public interface ResultListener {
    void onResult(SettingListFragment settingFragment, Object value);
}
