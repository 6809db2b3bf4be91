package appcompat;

import androidx.appcompat.R;

/**
 * The appcompat styleable attributes the app's views read, taken from appcompat's own R.
 */
public final class Styleable {
    public static final int[] AppCompatImageView = R.styleable.AppCompatImageView;
    public static final int AppCompatImageView_srcCompat = R.styleable.AppCompatImageView_srcCompat;
    public static final int AppCompatImageView_tint = R.styleable.AppCompatImageView_tint;
    public static final int AppCompatImageView_tintMode = R.styleable.AppCompatImageView_tintMode;

    private Styleable() {
    }
}
