/*
 * Shows a list of strings as check boxes in a RecyclerView, with only the row at checkedPosition
 * checked. onCreateViewHolder inflates a row and stores its check box in a CheckHolder.
 * onBindViewHolder sets the checked state, a state-based text color, the text, its size and a
 * stroked background, then attaches an AdapterClickListener carrying this adapter, the position
 * and code 4. context and items are public and read without null checks, so they must be set
 * before the RecyclerView asks for rows.
 */
package app.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.cache3.ViewHelper;
import app.click.AdapterClickListener;
import app.res.Id;
import app.res.Layout2;
import app.ui.dispatch.ActionDispatcher;

import java.util.List;

public final class CheckListAdapter extends RecyclerView.Adapter {
    public boolean editable;

    public ActionDispatcher config;

    public int checkedColor, uncheckedColor, backgroundColor, checkedPosition, textSize;

    public Context context;

    public List<String> items;


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckHolder checkHolder = (CheckHolder) holder;
        // Holders stay recyclable only while editable is true; otherwise RecyclerView keeps each
        // bound holder out of its recycle pool.
        checkHolder.setIsRecyclable(editable);

        String item = items.get(position);

        // A checkedPosition outside 0..size-1, such as -1, leaves every box unchecked.
        if (position == checkedPosition) {
            checkHolder.checkBox.setChecked(true);
        } else {
            // Clearing explicitly matters because a reused holder still carries the checked state
            // of the row it showed before.
            checkHolder.checkBox.setChecked(false);
        }

        // Pressed, selected and checked states share one color; any other state uses the unchecked color.
        int color = uncheckedColor;
        int[] colorStateList = new int[4];
        int checkedColor1 = this.checkedColor;
        colorStateList[0] = checkedColor1;
        colorStateList[1] = checkedColor1;
        colorStateList[2] = checkedColor1;
        colorStateList[3] = color;
        // State sets are matched in order, and the empty set matches any state, so it must stay
        // last or it would hide the other three.
        int[][] states = new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {android.R.attr.state_checked}, new int[]{}};
        checkHolder.checkBox.setTextColor(new ColorStateList(states, colorStateList));

        checkHolder.checkBox.setText(item);
        // textSize is read in scaled pixels, so 16 means 16sp and follows the user's font scale.
        checkHolder.checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        checkHolder.checkBox.setBackground(ViewHelper.createStrokedSelector(0, backgroundColor, 0, 5));


        // The listener is rebuilt on every bind so it carries this row's current position rather
        // than the one from a previous bind.
        checkHolder.checkBox.setOnClickListener(new AdapterClickListener(this, position, 4));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(Layout2.item_spinner_string, parent, false);

        CheckHolder checkHolder = new CheckHolder(view);
        checkHolder.checkBox = view.findViewById(Id.item_string_content);

        LinearLayout layout = view.findViewById(Id.item_string_layout);

        return checkHolder;
    }
}
