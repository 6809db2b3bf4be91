/*
 * Forwards a product row click to the fragment's editActivity with the view, the Catalog at that
 * position and the position, and does nothing while editActivity is null. It serves as both the
 * edit and the delete listener.
 */
package app.settings;

import android.view.View;

import app.bean.Catalog;
import callbacks.OnItemClickListener;

public final class ProductClickAdapterListener implements OnItemClickListener {

    public final ProductsFragment fragment;

    public ProductClickAdapterListener(ProductsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View v, int pos) {
        ProductsFragment fragment = this.fragment;
        Catalog product = (Catalog) fragment.productsAdapter.getItem(pos);
        if (fragment.editActivity != null) {
            fragment.editActivity.onClick(v, product, pos);
        }
    }
}
