/*
 * Receives the scroll listener's near-bottom updates and its requests for the next page.
 */
package app.loadmore;

public interface LoadMoreCallback {
    void onLoadStateChanged(boolean nearBottom);

    void onLoadMore();
}
