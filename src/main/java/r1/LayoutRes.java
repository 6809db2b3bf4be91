package r1;

import com.ixrozo.administrator.ordermealapp.R;

/**
 * Layout ids of the color picker dialog.
 */
public abstract class LayoutRes {
    public static int color_edit = R.layout.color_edit;
}
