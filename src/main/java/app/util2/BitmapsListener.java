/*
 * Callback that takes a list of bitmaps; BitmapCompressor keeps one as its callback field.
 */
package app.util2;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface BitmapsListener
{
	void onBitmapsReady(ArrayList<Bitmap> bitmaps);
}
