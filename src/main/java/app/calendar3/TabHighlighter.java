/*
 * Highlights the selected filter tab on either order fragment by tinting one of three item layouts
 * and painting the other two white. Mode 0 treats target as an OrderListFragment keyed by
 * orderType. Any other mode treats it as a TodayOrderFragment keyed by orderFilterType. The mode
 * must match the fragment's actual class, or the cast throws ClassCastException.
 */
package app.calendar3;

import android.graphics.Color;

import app.fragment.LazyFragment;

import com.google.android.gms.internal.measurement.DeviceInfo;

public final class TabHighlighter extends DeviceInfo {

    public final int mode;
    public final LazyFragment target;

    public TabHighlighter(LazyFragment target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void J() {
        switch (mode) {
            case 0: {
                OrderListFragment f = (OrderListFragment) target;

                // orderType 1 tints the deliver layout, 2 the reject layout and 3 the accept
                // layout; any other value leaves all three colors as they were.
                switch (f.orderType) {
                    case 1:
                        f.acceptItemLayout.setBackgroundColor(Color.WHITE);
                        f.deliverItemLayout.setBackgroundColor(f.color);
                        f.rejectItemLayout.setBackgroundColor(Color.WHITE);
                        break;

                    case 2:
                        f.acceptItemLayout.setBackgroundColor(Color.WHITE);
                        f.deliverItemLayout.setBackgroundColor(Color.WHITE);
                        f.rejectItemLayout.setBackgroundColor(f.color);
                        break;

                    case 3:
                        f.acceptItemLayout.setBackgroundColor(f.color);
                        f.deliverItemLayout.setBackgroundColor(Color.WHITE);
                        f.rejectItemLayout.setBackgroundColor(Color.WHITE);
                        break;
                }
                return;
            }

            default: {
                TodayOrderFragment f = (TodayOrderFragment) target;

                // Same mapping using tintColor: 1 tints delivered, 2 rejected and 3 all; other
                // values change nothing.
                switch (f.orderFilterType) {
                    case 1:
                        f.allItemLayout.setBackgroundColor(Color.WHITE);
                        f.deliveredItemLayout.setBackgroundColor(f.tintColor);
                        f.rejectedItemLayout.setBackgroundColor(Color.WHITE);
                        break;

                    case 2:
                        f.allItemLayout.setBackgroundColor(Color.WHITE);
                        f.deliveredItemLayout.setBackgroundColor(Color.WHITE);
                        f.rejectedItemLayout.setBackgroundColor(f.tintColor);
                        break;

                    case 3:
                        f.allItemLayout.setBackgroundColor(f.tintColor);
                        f.deliveredItemLayout.setBackgroundColor(Color.WHITE);
                        f.rejectedItemLayout.setBackgroundColor(Color.WHITE);
                        break;
                }
            }
        }
    }
}
