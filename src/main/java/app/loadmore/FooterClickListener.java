/*
 * Click handler for the failure footer: if the adapter has a load-more callback, a click switches
 * the footer back to loading.
 */
package app.loadmore;

import android.view.View;

public final class FooterClickListener implements View.OnClickListener {

    public final LoadMoreAdapter adapter;


    public FooterClickListener(LoadMoreAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public final void onClick(View view) {
        if (adapter.loadMoreCallback != null) {
            adapter.showLoadingFooter();
        }
    }
}
