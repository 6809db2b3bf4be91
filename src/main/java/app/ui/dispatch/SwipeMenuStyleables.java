/*
 * Attribute array for the swipe menu layout; each index constant is that attribute's slot in the
 * array, 0 to 2.
 */
package app.ui.dispatch;

public abstract class SwipeMenuStyleables {
    public static int[] SwipeMenuLayout = new int[]{2130968843, 2130969185, 2130969392};

    public static int SwipeMenuLayout_contentViewId = 0;

    public static int SwipeMenuLayout_leftViewId = 1;

    public static int SwipeMenuLayout_rightViewId = 2;

}
