package r1;

import com.ixrozo.administrator.ordermealapp.R;

/**
 * Dimension ids of the color picker dialog.
 */
public abstract class DimenRes {
    public static int default_margin_top = R.dimen.default_margin_top;
    public static int default_slider_height = R.dimen.default_slider_height;
    public static int default_slider_margin = R.dimen.default_slider_margin;
}
