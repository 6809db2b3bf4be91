/*
 * Stores a wheel's chosen value in one slot of the shared values array, with mode fixing the slot
 * so one class can serve each wheel.
 */
package app.dialog3;

import wheelview.OnItemChangeListener;

public final class StringArraySetter implements OnItemChangeListener {
    public final int mode;
    public final String[] values;

    public StringArraySetter(String[] values, int mode) {
        this.mode = mode;
        this.values = values;
    }

    @Override
    public final void onItemChanged(int index, String value) {
        // Modes 0, 2, 4 and 6 write slot 0; 1 and any other mode write slot 1; 3 and 5 write slot
        // 2, which needs an array of at least three entries.
        switch (this.mode) {
            case 0:
                this.values[0] = value;
                break;
            case 1:
                this.values[1] = value;
                break;
            case 2:
                this.values[0] = value;
                break;
            case 3:
                this.values[2] = value;
                break;
            case 4:
                this.values[0] = value;
                break;
            case 5:
                this.values[2] = value;
                break;
            case 6:
                this.values[0] = value;
                break;
            default:
                this.values[1] = value;
                break;
        }
    }
}
