/*
 * Layout ids; gc_recycler_view_item is the wrapper SwipeMenuAdapter inflates around items.
 */
package app.ui.dispatch;

public abstract class RecyclerLayouts {
    public static int gc_recycler_view_item = 2131493015;

    public static int gc_recycler_view_load_more = 2131493016;

}
