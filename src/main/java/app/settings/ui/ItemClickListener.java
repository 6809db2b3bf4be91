/*
 * Forwards a click to the owner adapter's onDeleteListener as onItemClick(view, position), with
 * the position captured at construction, and drops the click when no listener is set.
 */
package app.settings.ui;

import android.view.View;

import app.setting.listeners.ProductAddonListener;

public final class ItemClickListener implements View.OnClickListener {
	public final AddonAdapter owner;
	public final int position;

	public ItemClickListener(AddonAdapter addonAdapter, int i) {
		this.owner = addonAdapter;
		this.position = i;
	}

	@Override
	public final void onClick(View view) {
		ProductAddonListener productAddonListener = this.owner.onDeleteListener;
		if (productAddonListener != null) {
			productAddonListener.onItemClick(view, this.position);
		}
	}

}
