/*
 * Mirrors one checkbox into one slot of a shared boolean array, so several listeners sharing the
 * array build up a multi-choice state for its owner to read.
 */
package app.dialog3;

import android.widget.CompoundButton;

public final class BooleanArrayCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final boolean[] flags;
    public final int index;

    public BooleanArrayCheckListener(boolean[] flags, int index) {
        this.flags = flags;
        this.index = index;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        this.flags[this.index] = checked;
    }
}
