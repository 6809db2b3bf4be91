/*
 * Forwards a tap on a content row's delete button to AddonAdapter's onSaveListener as
 * onDeleteClick with the bound position, and does nothing when that listener is not set.
 */
package app.settings.ui;

import app.setting.listeners.ProductAddonListener;

public final class AddonDeleteClickListener implements android.view.View.OnClickListener {

    /**
     * Row position kept from when the row was bound.
     */
    public final int adapterField;
    public final AddonAdapter referenceField;

    public AddonDeleteClickListener(AddonAdapter referenceField,
                                    int adapterField) {
        this.referenceField = referenceField;
        this.adapterField = adapterField;
    }

    @Override
    public final void onClick(android.view.View view) {
        ProductAddonListener listener = referenceField.onSaveListener;
        if (listener != null) {
            listener.onDeleteClick(adapterField);
        }
    }
    
}
