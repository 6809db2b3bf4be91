/*
 * Forwards a long press to the owner adapter's onSelectListener as onItemLongClick(view,
 * position), using the position bound at construction.
 */
package app.settings.ui;

import android.view.View;

import app.setting.listeners.ProductAddonListener;

public final class ItemLongClickListener2 implements View.OnLongClickListener {
	public final AddonAdapter owner;
	public final int position;

	public ItemLongClickListener2(AddonAdapter addonAdapter, int i) {
		this.owner = addonAdapter;
		this.position = i;
	}

	@Override
	public final boolean onLongClick(View view) {
		ProductAddonListener productAddonListener = this.owner.onSelectListener;
		if (productAddonListener != null) {
			productAddonListener.onItemLongClick(view, this.position);
			return true;
		}
		// It returns true even without a listener, so every long press is reported as handled.
		return true;
	}

}
