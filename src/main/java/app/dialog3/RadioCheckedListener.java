/*
 * Maps the checked button of a settings radio group to a value in selection[0], which the caller
 * reads back through the shared array. Mode 0 handles the left, center and right buttons; any
 * other mode handles the small, medium and big buttons.
 */
package app.dialog3;

import android.widget.RadioGroup;

import app.res.Id;

public final class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final int mode;
    public final int[] selection;

    public RadioCheckedListener(int[] selection, int mode) {
        this.mode = mode;
        this.selection = selection;
    }

    // stores 1, 2 or 3 for the checked button of the group
    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (this.mode) {
            case 0:
                // An id outside the branch's three leaves selection[0] unchanged, including the -1
                // a RadioGroup reports when it is cleared.
                if (checkedId == Id.activity_setting_pager_header_radiobtn_left) {
                    this.selection[0] = 1;
                } else if (checkedId == Id.activity_setting_pager_header_radiobtn_center) {
                    this.selection[0] = 2;
                } else if (checkedId == Id.activity_setting_pager_header_radiobtn_right) {
                    this.selection[0] = 3;
                }
                break;
            default:
                if (checkedId == Id.activity_setting_pager_header_radiobtn_small) {
                    this.selection[0] = 1;
                } else if (checkedId == Id.activity_setting_pager_header_radiobtn_medium) {
                    this.selection[0] = 2;
                } else if (checkedId == Id.activity_setting_pager_header_radiobtn_big) {
                    this.selection[0] = 3;
                }
                break;
        }
    }
}
