/*
 * Reports a click on an addon row to the owner adapter's onEditListener as
 * setItemSelected(position, checked), reading the checkbox's current state, and does nothing when
 * no listener is set.
 */
package app.settings.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.setting.listeners.ProductAddonListener;

public final class SwitchClickListener implements View.OnClickListener {

	public final AddonAdapter owner;
	public final RecyclerView.ViewHolder holder;
	public final int position;

	public SwitchClickListener(AddonAdapter addonAdapter, RecyclerView.ViewHolder viewHolder, int i) {
		this.owner = addonAdapter;
		this.holder = viewHolder;
		this.position = i;
	}

	@Override
	public final void onClick(View view) {
		ProductAddonListener productAddonListener = this.owner.onEditListener;
		if (productAddonListener != null) {
			// holder must be an AddonViewHolder, unlike the label rows, or this cast throws.
			boolean isChecked = ((AddonViewHolder) this.holder).checkBox.isChecked();
			productAddonListener.setItemSelected(this.position, isChecked);
		}
	}


}
