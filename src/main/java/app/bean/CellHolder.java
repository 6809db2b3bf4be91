/*
 * Records a cell's index with fixed start, end and initial positions, plus a mutable current
 * position and view.
 */
package app.bean;

import android.view.View;

public final class CellHolder {

    public final int endPos;
    public final int index;
    public final int initialPos;
    public final int startPos;
    public int currentPos;
    public View view;

    public CellHolder(int index, int start, int end, int pos) {
        this.startPos = start;
        this.endPos = end;
        this.index = index;
        // Current and initial positions both start at pos, and only currentPos can change
        // afterwards.
        this.currentPos = pos;
        this.initialPos = pos;
    }

}
