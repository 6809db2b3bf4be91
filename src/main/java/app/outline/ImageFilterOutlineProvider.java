/*
 * Gives an ImageFilterView a rounded-rectangle outline for shadow and clipping, covering the whole
 * view from its current width and height. The mode fixed at construction decides whether the
 * corner radius follows roundPercent or the round value. Sizes are read from the view stored at
 * construction, not the one passed to getOutline.
 */
package app.outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.utils.widget.ImageFilterView;

public final class ImageFilterOutlineProvider extends ViewOutlineProvider {
    public final int mode;
    public final ImageFilterView view;


    public ImageFilterOutlineProvider(ImageFilterView view, int mode) {
        super();
        this.mode = mode;
        this.view = view;
    }


    @Override
    public void getOutline(View view, Outline outline) {
        // Mode 0 scales the radius with size; any other mode uses the round value as a fixed radius.
        switch (mode) {
            case 0: {
                ImageFilterView imageFilterView = this.view;
                int width = imageFilterView.getWidth();
                int height = imageFilterView.getHeight();
                // Example: 120x60 with roundPercent 0.5 gives radius 60*0.5/2 = 15.
                outline.setRoundRect(0, 0, width, height, Math.min(width, height) * imageFilterView.getRoundPercent() / 2.0F);
                break;
            }
            default: {
                ImageFilterView imageFilterView = this.view;
                // Example: round 8 on a 120x60 view gives 8-pixel corners, unchanged if the view
                // is resized.
                outline.setRoundRect(0, 0, imageFilterView.getWidth(), imageFilterView.getHeight(), imageFilterView.getRound());
                break;
            }
        }
    }
}
