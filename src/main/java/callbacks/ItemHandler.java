package callbacks;

import app.settings.SettingListFragment;

/**
 * Per-row click handler of a setting row. Returning false lets the row engine show the row's
 * built-in dialog.
 */
public interface ItemHandler {
    boolean onItemSelected(SettingListFragment settingFragment, int itemIndex);

    /**
     * Text to show on the row after the screen it opened returns; null keeps the current text.
     */
    String getItemLabel(int resultCode);
}
