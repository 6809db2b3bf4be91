/*
 * A list footer row that starts hidden and lays out its own children from a layout resource. Its
 * progress bar and message text are public fields so outside code can update them. It registers
 * itself as its own click listener.
 */
package com.evsavex.gcswipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.dispatch.LoadMoreView;
import app.ui.dispatch.RecyclerLayouts;
import app.ui.dispatch.SwipeIds;

/**
 * <p>
 * Default load more view.
 */
public class DefaultLoadMoreView extends LinearLayout implements LoadMoreView, View.OnClickListener {

    public final TextView messageView;
    public final ProgressBar progressBar;

    public DefaultLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Starting GONE means the footer takes no space in the list until something makes it
        // visible.
        setVisibility(GONE);
        // Converts 60dp to pixels, rounding to nearest; at density 2.0 this is 60*2+.5 = 120.5,
        // truncated to 120px.
        setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density + .5));

        // Inflating with this as root attaches the layout's views as children, so the findViewById
        // lookups below must come after it.
        inflate(getContext(), RecyclerLayouts.gc_recycler_view_load_more, this);
        progressBar = (ProgressBar) findViewById(SwipeIds.progress_bar);
        messageView = (TextView) findViewById(SwipeIds.tv_load_more_message);

        setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
    }
}
