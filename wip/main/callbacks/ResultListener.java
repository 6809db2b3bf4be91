package callbacks;

import app.settings.SettingListFragment;

/**
 * Told the value a setting's dialog or screen gave back, with the settings page it belongs to.
 */
public interface ResultListener {
    void onResult(SettingListFragment fragment, Object value);
}
