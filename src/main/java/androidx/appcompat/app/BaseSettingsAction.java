package androidx.appcompat.app;

import android.content.Intent;

import app.settings.SettingListFragment;
import callbacks.ResultHandler;

import java.util.ArrayList;

/**
 * Base of the settings page controllers. The fragment showing the page hands in the row list and
 * itself; a subclass fills the rows in onStop and writes changes in onExtraAction. The defaults
 * here handle nothing, so the row engine falls back to its built-in dialogs.
 */
public abstract class BaseSettingsAction implements ResultHandler {
    public final int kind;
    public ArrayList items;
    public SettingListFragment fragment;
    public boolean enabled;

    public BaseSettingsAction(int kind) {
        this.kind = kind;
    }

    /**
     * One flag per row: true for rows hidden while the settings are locked.
     */
    public abstract boolean[] getDisabledFlags();

    /**
     * Maps 1-based menu numbers of the "disableMenu" argument to row positions, or null when
     * they are the same.
     */
    public abstract int[] getMenuIndexMap();

    @Override
    public void onStart() {
    }

    @Override
    public void onBack() {
    }

    @Override
    public void onVisibilityChanged(boolean locked) {
    }

    @Override
    public boolean onItemAction(SettingListFragment fragment, int row) {
        return false;
    }

    @Override
    public String onActivityResultText(SettingListFragment fragment, int requestCode, int resultCode, Intent data) {
        return null;
    }

    @Override
    public boolean onExtraAction(int row, Object fragment, Object value) {
        return false;
    }
}
