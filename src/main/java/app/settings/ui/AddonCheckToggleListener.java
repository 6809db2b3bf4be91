/*
 * Handles a tap on the name text of an AddonAdapter content row. It flips that row's checkbox and
 * passes the new state, with the position kept from bind time, to the adapter's onEditListener if
 * one is set.
 */
package app.settings.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.setting.listeners.ProductAddonListener;

public final class AddonCheckToggleListener implements android.view.View.OnClickListener {

    public final int position;
    public final AddonAdapter referenceField;
    public final RecyclerView.ViewHolder adapterField;

    public AddonCheckToggleListener(AddonAdapter referenceField,
                                    RecyclerView.ViewHolder adapterField,
                                    int position) {
        this.position = position;
        this.referenceField = referenceField;
        this.adapterField = adapterField;
    }

    @Override
    public final void onClick(android.view.View view) {
        AddonAdapter adapter = referenceField;
        RecyclerView.ViewHolder holder = adapterField;
        // The new state is the inverse of the current one, so the checkbox and the listener always
        // get the same value.
        boolean checked = ((AddonViewHolder) holder).checkBox.isChecked();
        ((AddonViewHolder) holder).checkBox.setChecked(!checked);
        ProductAddonListener listener = adapter.onEditListener;
        if (listener != null) {
            listener.setItemSelected(position, !checked);
        }
    }
    
}
