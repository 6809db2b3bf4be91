/*
 * View ids as non-final static ints; SwipeMenuAdapter finds swipe_content in the inflated item
 * layout to hold the inner view.
 */
package app.ui.dispatch;

public abstract class SwipeIds {
    public static int progress_bar = 2131296953;

    public static int swipe_content = 2131297098;

    public static int swipe_left = 2131297099;

    public static int swipe_right = 2131297100;

    public static int tv_load_more_message = 2131297212;

}
