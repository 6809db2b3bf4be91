package androidx.appcompat.widget;

import android.view.View;
import android.widget.AdapterView;

import com.evsavex.base.BaseApplication;

import app.dialog.TaskScheduler;

/**
 * App spinner listener chosen by kind. 2: the background-upgrade choice of the version settings
 * is stored at once (backgroundUpgradeSelect) and the settings are saved.
 */
public final class AppItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final Object owner;
    public final int kind;

    public AppItemSelectedListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 2:
                if (BaseApplication.getSettingItemsController().settings.bannerHeight != position) {
                    BaseApplication.getSettingItemsController().settings.bannerHeight = position;
                    TaskScheduler.getInstance().sendMessage(null, 527, 9, 0);
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
