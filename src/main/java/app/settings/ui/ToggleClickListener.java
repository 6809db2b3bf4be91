/*
 * Flips the checkbox of an AddonLabelViewHolder by hand and reports the new state to the owner
 * adapter's onEditListener. The state is read before setChecked, so the value sent is its
 * negation: an unchecked box becomes checked and true is reported.
 */
package app.settings.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.setting.listeners.ProductAddonListener;

public final class ToggleClickListener implements View.OnClickListener {
	public final AddonAdapter owner;
	public final RecyclerView.ViewHolder holder;

	public final int position;

	public ToggleClickListener(AddonAdapter addonAdapter, RecyclerView.ViewHolder viewHolder, int i) {
		this.owner = addonAdapter;
		this.holder = viewHolder;
		this.position = i;
	}

	@Override
	public final void onClick(View view) {
		AddonLabelViewHolder addonLabelViewHolder = (AddonLabelViewHolder) this.holder;
		boolean isChecked = addonLabelViewHolder.checkBox.isChecked();
		addonLabelViewHolder.checkBox.setChecked(!isChecked);
		ProductAddonListener productAddonListener = this.owner.onEditListener;
		if (productAddonListener != null) {
			// The flip happens even when no listener is set; only the report is skipped.
			productAddonListener.setItemSelected(this.position, !isChecked);
		}
	}
}
