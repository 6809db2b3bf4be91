/*
 * Describes one item placed by row, column and span with a fixed width and height, plus mutable
 * data, labels, bound views and callbacks. The checked state changes only while the item is
 * unlocked, choice entries come from arrayOrRes through getItems, and setText updates the bound
 * TextView and data together so both hold the same text.
 */
package app.bean;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import callbacks.ItemHandler;
import callbacks.ResultListener;

public final class ItemHolder {

    public final int column;
    public final int height;
    public final int row;
    public final int span;
    public final int width;
    public ItemHandler listener;
    public Object data;
    public Integer arrayOrRes;
    public Integer tipRes;
    public TextView textView;
    public View view;
    public ResultListener callback;
    public String subtitle;
    public String title;
    public boolean checked;
    public boolean locked;
    public int size;
    // input type of the edit box of a text row (InputType flags)
    public int inputType;
    public int[] values;

    public ItemHolder(int row, int span, int column, int width, int height, Object data) {
        this.listener = null;
        this.callback = null;
        this.checked = false;
        this.locked = false;
        this.column = column;
        this.row = row;
        this.width = width;
        this.height = height;
        this.span = span;
        this.data = data;
    }

    public final void setChecked(boolean checked) {
        // While locked, the call is ignored and the current checked value stays as it is.
        if (this.locked) {
            return;
        }
        this.checked = checked;
    }

    public final String[] getItems(Context context) {
        // With arrayOrRes unset the result is null; otherwise the entries are loaded through the
        // context's resources.
        if (this.arrayOrRes != null) {
            Object items = this.arrayOrRes;
            return items instanceof String[] ? (String[]) items : context.getResources().getStringArray(this.arrayOrRes);
        }
        return null;
    }

    public final void setText(String text) {
        if (this.textView != null) {
            this.textView.setText(text);
        }

        // data is replaced even when no TextView is bound yet.
        this.data = text;
    }
}
