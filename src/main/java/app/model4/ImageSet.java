/*
 * Holds an int id array and a Bitmap array; nothing here ties their lengths.
 */
package app.model4;

import android.graphics.Bitmap;

public final class ImageSet {
    public int[] ids;
    public Bitmap[] images;
}
