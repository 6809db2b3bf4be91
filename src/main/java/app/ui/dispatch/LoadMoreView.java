package app.ui.dispatch;

/**
 * The view shown after the last row of a list while more rows are loaded.
 */
public interface LoadMoreView {
}
