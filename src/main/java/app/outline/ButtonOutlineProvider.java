/*
 * Supplies a view's outline for shadow and clipping, choosing the shape by the mode fixed at
 * construction. Modes 0 and 1 treat the stored view as an ImageFilterButton and draw a rounded
 * rectangle over its full size, with corners scaled by roundPercent or set to the fixed round
 * value. Any other mode treats the stored view as a Chip and copies the outline of its
 * ChipDrawable. Sizes come from the view stored at construction, not the one passed to getOutline.
 */
package app.outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.utils.widget.ImageFilterButton;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

public final class ButtonOutlineProvider extends ViewOutlineProvider {
    public final int mode;
    public final View view;


    public ButtonOutlineProvider(View view, int mode) {
        super();
        this.mode = mode;
        this.view = view;
    }


    @Override
    public void getOutline(View view, Outline outline) {
        switch (mode) {
            case 0: {
                // The cast throws ClassCastException if the stored view is not an
                // ImageFilterButton.
                ImageFilterButton button = (ImageFilterButton) this.view;
                int width = button.getWidth();
                int height = button.getHeight();
                // Radius is the shorter side times roundPercent over 2, e.g. 200x80 with 1 gives 40, fully
                // round ends.
                outline.setRoundRect(0, 0, width, height, Math.min(width, height) * (button).getRoundPercent() / 2.0F); 
                break;
            }
            case 1: {
                ImageFilterButton button = (ImageFilterButton) this.view;
                // The round value is a fixed radius, so round 12 gives 12-pixel corners at any
                // size.
                outline.setRoundRect(0, 0, button.getWidth(), button.getHeight(), button.getRound());
                break;
            }
            default: {
                ChipDrawable drawable = (ChipDrawable) ((Chip) this.view).getChipDrawable();
                // With no drawable the outline is made fully transparent, so the chip casts no
                // shadow.
                if (drawable == null) {
                    outline.setAlpha(0);
                } else {
                    drawable.getOutline(outline);
                }
                break;
            }
        }
    }
}
