/*
 * Shared click handler whose mode picks one of several actions. Three constructors fill the same
 * two fields in different roles. The adapter constructor stores an adapter and a view holder, and
 * the other two store an AlertDialog with either an edit text or a callback object. Modes 0 and 1
 * forward a row's current position to an adapter's listener. All other modes close the dialog, and
 * modes 2 and 3 hide the keyboard first.
 */
package app.settings.ui;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog3.ActionCallback;
import app.listadapter.OrderAdapter;
import app.listadapter.OrderViewHolder;
import app.setting.listeners.AdvancedResponseCallbacks;
import app.settings.SettingValueCallback;
import app.ui.recycler.CachedViewHolder;
import com.google.android.gms.internal.measurement.AppHelper;

public final class OptionClickListener implements android.view.View.OnClickListener {

    // Selects which click action runs.
    public final int mode;
    /**
     * Holds the adapter for modes 0 and 1, and the AlertDialog for every other mode.
     */
    public final Object referenceField;
    /**
     * Holds a view holder for modes 0 and 1, an edit text for modes 2 and 3, and a callback
     * object, possibly null, for the rest.
     */
    public final Object adapterField;

    public OptionClickListener(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder,
                               int mode) {
        this.mode = mode;
        this.referenceField = adapter;
        this.adapterField = holder;
    }

    @Override
    public final void onClick(android.view.View view) {
        int position;
        
        // Modes 0 and 1 expect the adapter constructor. Modes 2 to 4 and any other value expect a
        // dialog constructor, where referenceField holds the AlertDialog.
        switch (this.mode) {
            case 0: {
                OptionAdapter optionAdapter = (OptionAdapter) this.referenceField;
                AdvancedResponseCallbacks dispatcher = (AdvancedResponseCallbacks) optionAdapter.listener;
                if (dispatcher != null) {
                    // The position is taken at click time, so it follows moves made after the row
                    // was bound. The dispatcher comes from the adapter's untyped listener field.
                    position = ((CachedViewHolder) this.adapterField).getAdapterPosition();
                    dispatcher.onItemClick(view, position);
                }
                return;
            }
            case 1: {
                OrderAdapter orderAdapter = (OrderAdapter) this.referenceField;
                // Nothing happens when the OrderAdapter has no listener.
                if (orderAdapter.listener != null) {
                    position = ((OrderViewHolder) this.adapterField).getAdapterPosition();
                    orderAdapter.listener.onItemClick(view, position);
                }
                return;
            }
            case 2: {
                // Mode 2 needs an AppCompatEditText and mode 3 takes any EditText. Both hide the
                // keyboard before the dialog closes.
                AppCompatEditText editText = (AppCompatEditText) this.adapterField;
                AppHelper.hideKeyboard(editText);
                AlertDialog dialog = (AlertDialog) this.referenceField;
                dialog.dismiss();
                return;
            }
            case 3: {
                EditText editText = (EditText) this.adapterField;
                AppHelper.hideKeyboard(editText);
                AlertDialog dialog = (AlertDialog) this.referenceField;
                dialog.dismiss();
                return;
            }
            case 4: {
                SettingValueCallback valueCallback = (SettingValueCallback) this.adapterField;
                if (valueCallback != null) {
                    valueCallback.getClass();
                }
                // The dialog is dismissed whether or not a callback object was given.
                AlertDialog dialog = (AlertDialog) this.referenceField;
                dialog.dismiss();
                return;
            }
            default: {
                ActionCallback actionCallback =
                    (ActionCallback) this.adapterField;
                if (actionCallback != null) {
                    actionCallback.getClass();
                }
                AlertDialog dialog = (AlertDialog) this.referenceField;
                dialog.dismiss();
                return;
            }
        }
    }

    /**
     * owner is not stored; only the edit text and the dialog are kept.
     */
    public OptionClickListener(Object owner, EditText editText, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.adapterField = editText;
        this.referenceField = dialog;
    }

    /**
     * For the modes that take a callback object; target goes into adapterField.
     */
    public OptionClickListener(Object target, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.adapterField = target;
        this.referenceField = dialog;
    }
}
