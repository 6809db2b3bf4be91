/*
 * Handles results from a settings list screen: kind 0 a Boolean switch stored under "openEnlarge",
 * any other kind an Integer mode stored under "EnlargeMode". Each writes its value into the
 * AppConfig held by the settings controller, then may show or hide the row at index 6 of items, so
 * that list must hold at least seven entries.
 */
package app.setting.response;

import android.view.View;
import app.bean.ItemHolder;
import app.config.AppConfig;
import app.settings.SettingListFragment;

import callbacks.ResultListener;

import com.evsavex.base.BaseApplication;


public final class EnlargeModeListener implements ResultListener {

    public final int kind;
    public final SettingPageItems items;

    public EnlargeModeListener(SettingPageItems settingPageItems, int i) {
        this.kind = i;
        this.items = settingPageItems;
    }

    @Override // callbacks.ResultListener
    public final void onResult(SettingListFragment settingListFragment, Object value) {
        SettingPageItems settingPageItems;
        int intValue;
        switch (this.kind) {
            case 0:
                settingPageItems = this.items;
                // Kind 0 expects a Boolean result; true is stored as 1 and false as 0.
                boolean booleanValue = ((Boolean) value).booleanValue();
                AppConfig appConfig = BaseApplication.getSettingItemsController().settings;
                appConfig.setDataValue(booleanValue ? 1 : 0, "openEnlarge");
                // Only enabling while the mode is still 0 hides the row; disabling leaves it as it
                // is.
                if (booleanValue && appConfig.getDataValue("EnlargeMode") == 0) {
                    ((ItemHolder) settingPageItems.items.get(6)).view.setVisibility(View.GONE);
                    break;
                } else {
                    return;
                }
            default:
                settingPageItems = this.items;
                intValue = ((Integer) value).intValue();
                BaseApplication.getSettingItemsController().settings.setDataValue(intValue, "EnlargeMode");
                // The row follows the stored mode: shown for any nonzero value, hidden for 0.
                if (intValue != 0) {
                    ((ItemHolder) settingPageItems.items.get(6)).view.setVisibility(View.VISIBLE);
                    break;
                } else {
                    ((ItemHolder) settingPageItems.items.get(6)).view.setVisibility(View.GONE);
                    return;
                }
        }
    }
}
