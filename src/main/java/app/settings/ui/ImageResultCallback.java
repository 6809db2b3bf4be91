/*
 * Puts a loaded bitmap into the image view of a PrintImageViewHolder. The image gets zero width
 * with weight 1 inside its LinearLayout row. The success flag picks the gravity: left for a real
 * image and center for the error image that ImageLoadTask posts with false. A null bitmap leaves
 * the view unchanged.
 */
package app.settings.ui;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.task3.ThreadResultListener;

public final class ImageResultCallback implements ThreadResultListener {

    public final RecyclerView.ViewHolder holder;

    public ImageResultCallback(RecyclerView.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onThreadResult(Object reference, boolean success, int index,
                                      Object obj) {
        Bitmap resultBitmap = (Bitmap) obj;
        if (resultBitmap != null) {
            // Width 0 with weight 1 fills the row's free space.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1.0f;
            RecyclerView.ViewHolder holder = this.holder;
            // Both branches set the same bitmap and layout weight and differ only in gravity.
            if (success) {
                PrintImageViewHolder imageHolder = (PrintImageViewHolder) holder;
                imageHolder.image.setImageBitmap(resultBitmap);
                layoutParams.gravity = Gravity.LEFT;
                ((PrintImageViewHolder) holder).image.setLayoutParams(layoutParams);
            } else {
                PrintImageViewHolder imageHolder = (PrintImageViewHolder) holder;
                imageHolder.image.setImageBitmap(resultBitmap);
                layoutParams.gravity = Gravity.CENTER;
                ((PrintImageViewHolder) holder).image.setLayoutParams(layoutParams);
            }
        }
    }

}
