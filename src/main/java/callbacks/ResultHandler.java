package callbacks;

import android.content.Intent;

import app.settings.SettingListFragment;

/**
 * The page controller a SettingListFragment drives: it builds the rows, handles their clicks and
 * results, and writes changed values into the settings store.
 */
public interface ResultHandler {
    /** Called once every row view exists. */
    void onStart();

    /** Builds the rows, before they are shown. */
    void onStop();

    /** Told on every pause of the page. */
    void onBack();

    void onVisibilityChanged(boolean locked);

    boolean onItemAction(SettingListFragment fragment, int row);

    String onActivityResultText(SettingListFragment fragment, int requestCode, int resultCode, Intent data);

    boolean onExtraAction(int row, Object fragment, Object value);
}
