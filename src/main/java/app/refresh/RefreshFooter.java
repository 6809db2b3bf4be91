/*
 * Adds to a refresh component a setter for the no-more-data state.
 */
package app.refresh;

public interface RefreshFooter extends RefreshComponent {

    boolean setNoMoreData(boolean noMoreData);
}
