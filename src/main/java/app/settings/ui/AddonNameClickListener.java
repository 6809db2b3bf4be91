/*
 * Forwards a tap on a content row's price text to AddonAdapter's onDeleteListener as onItemClick.
 * It passes the tapped view and the position kept from bind time, and does nothing without a
 * listener.
 */
package app.settings.ui;

import app.setting.listeners.ProductAddonListener;

public final class AddonNameClickListener implements android.view.View.OnClickListener {

    /**
     * Row position kept from bind time.
     */
    public final int adapterField;
    public final AddonAdapter referenceField;

    public AddonNameClickListener(AddonAdapter referenceField,
                                  int adapterField) {
        this.referenceField = referenceField;
        this.adapterField = adapterField;
    }

    @Override
    public final void onClick(android.view.View view) {
        ProductAddonListener listener = referenceField.onDeleteListener;
        if (listener != null) {
            listener.onItemClick(view, adapterField);
        }
    }
    
}
