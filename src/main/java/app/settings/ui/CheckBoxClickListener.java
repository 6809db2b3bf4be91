/*
 * Reports a click on a checkbox row to the owner adapter's onEditListener as
 * setItemSelected(position, checked), using the checkbox's current state, and does nothing when no
 * listener is set.
 */
package app.settings.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.setting.listeners.ProductAddonListener;

public final class CheckBoxClickListener implements View.OnClickListener {
	public final AddonAdapter owner;
	public final RecyclerView.ViewHolder holder;
	public final int position;

	public CheckBoxClickListener(AddonAdapter owner, RecyclerView.ViewHolder holder, int i) {
		this.owner = owner;
		this.holder = holder;
		this.position = i;
	}

	@Override
	public final void onClick(View view) {
		ProductAddonListener productAddonListener = this.owner.onEditListener;
		if (productAddonListener != null) {
			// holder must be an AddonLabelViewHolder, or this cast throws.
			boolean isChecked = ((AddonLabelViewHolder) this.holder).checkBox.isChecked();
			productAddonListener.setItemSelected(this.position, isChecked);
		}
	}


}
