/*
 * Holds one static, non-final int resource id named view_tree_lifecycle_owner.
 */
package app.lifecycle;

public abstract class IdRes {
    public static int view_tree_lifecycle_owner = 2131297298;
}
