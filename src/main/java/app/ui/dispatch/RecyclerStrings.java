/*
 * Five string resource ids kept as non-final static ints, so each is read at runtime rather than
 * inlined at compile time.
 */
package app.ui.dispatch;

public abstract class RecyclerStrings {
    public static int x_recycler_click_load_more = 2131821302;

    public static int x_recycler_data_empty = 2131821303;

    public static int x_recycler_load_error = 2131821304;

    public static int x_recycler_load_more_message = 2131821305;

    public static int x_recycler_more_not = 2131821306;

}
