package app.visibility;

/**
 * Pull-to-refresh of an order list page: the filter is reset and the list reloaded from the start.
 */
public interface PageVisibilityListener {
    void resetFilter();
}
