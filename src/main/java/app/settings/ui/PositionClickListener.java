/*
 * Sends a click to the owner adapter's onSaveListener as onDeleteClick(position), with the
 * position fixed at construction, and ignores the click when no listener is set.
 */
package app.settings.ui;

import android.view.View;

import app.setting.listeners.ProductAddonListener;

public final class PositionClickListener implements View.OnClickListener {
	public final AddonAdapter owner;
	public final int position;

	public PositionClickListener(AddonAdapter addonAdapter, int i) {
		this.owner = addonAdapter;
		this.position = i;
	}

	@Override
	public final void onClick(View view) {
		ProductAddonListener productAddonListener = this.owner.onSaveListener;
		if (productAddonListener != null) {
			productAddonListener.onDeleteClick(this.position);
		}
	}


}
