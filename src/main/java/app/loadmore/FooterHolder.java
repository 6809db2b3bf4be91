/*
 * Bare view holder that wraps one of the adapter's shared footer TextViews.
 */
package app.loadmore;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FooterHolder extends RecyclerView.ViewHolder {

    public FooterHolder(View view) {
        super(view);
    }
}
