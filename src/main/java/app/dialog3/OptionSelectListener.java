/*
 * Handles taps in a radio list of options. It stores the tapped index in the shared selection
 * array, marks it in the adapter, and switches from the list to a free text input when the last
 * option labelled "Other" is tapped. Variant 1 uses firstContainer and firstInput, other variants
 * use secondContainer and secondInput. Both modes run the same steps.
 */
package app.dialog3;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.list.RadioListAdapter;
import callbacks.OnItemClickListener;

import com.google.android.gms.internal.measurement.AppHelper;

public final class OptionSelectListener implements OnItemClickListener {
    public final int mode;
    public final int[] selection;
    public final RadioListAdapter adapter;
    public final String[] options;
    public final LinearLayout otherContainer;
    public final int variant;
    public final LinearLayout firstContainer;
    public final EditText firstInput;
    public final LinearLayout secondContainer;
    public final EditText secondInput;
    public final RecyclerView list;

    public OptionSelectListener(int[] selection, RadioListAdapter radioListAdapter, String[] options, LinearLayout otherContainer, int variant, LinearLayout firstContainer, EditText firstInput, LinearLayout secondContainer, EditText secondInput, RecyclerView recyclerView, int mode) {
        this.mode = mode;
        this.selection = selection;
        this.adapter = radioListAdapter;
        this.options = options;
        this.otherContainer = otherContainer;
        this.variant = variant;
        this.firstContainer = firstContainer;
        this.firstInput = firstInput;
        this.secondContainer = secondContainer;
        this.secondInput = secondInput;
        this.list = recyclerView;
    }

    // choosing the last "Other" option swaps the list for a free text input
    @Override
    public final void onItemClick(View view, int position) {
        if (this.mode != 0) {
            // selection[0] is written first so that the shared index and the adapter's checked row
            // agree for any later reader of the array.
            this.selection[0] = position;
            this.adapter.setSelectedPosition(position);
            // Any tap other than the last item labelled exactly "Other" hides all three containers
            // and shows the list, e.g. with {"A","Other"}, tapping 0 stays in list mode; an
            // "Other" placed earlier counts as an ordinary option.
            if (this.selection[0] != this.options.length - 1 || !this.options[position].equals("Other")) {
                this.otherContainer.setVisibility(View.GONE);
                this.firstContainer.setVisibility(View.GONE);
                this.secondContainer.setVisibility(View.GONE);
                this.list.setVisibility(View.VISIBLE);
                // Only firstInput is passed to hideKeyboard here, whatever the variant.
                AppHelper.hideKeyboard(this.firstInput);
                return;
            }
            // "Other" chosen: the outer container and the variant's own container become visible,
            // and the keyboard is requested for that input.
            this.otherContainer.setVisibility(View.VISIBLE);
            if (this.variant == 1) {
                this.firstContainer.setVisibility(View.VISIBLE);
                AppHelper.showKeyboard(this.firstInput);
            } else {
                this.secondContainer.setVisibility(View.VISIBLE);
                AppHelper.showKeyboard(this.secondInput);
            }
            // The list is hidden while the text input is shown, so further taps cannot reach it
            // until it is made visible again.
            this.list.setVisibility(View.GONE);
            return;
        }
        // Mode 0 repeats the steps above.
        this.selection[0] = position;
        this.adapter.setSelectedPosition(position);
        if (this.selection[0] != this.options.length - 1 || !this.options[position].equals("Other")) {
            this.otherContainer.setVisibility(View.GONE);
            this.firstContainer.setVisibility(View.GONE);
            this.secondContainer.setVisibility(View.GONE);
            this.list.setVisibility(View.VISIBLE);
            AppHelper.hideKeyboard(this.firstInput);
            return;
        }
        this.otherContainer.setVisibility(View.VISIBLE);
        if (this.variant == 1) {
            this.firstContainer.setVisibility(View.VISIBLE);
            AppHelper.showKeyboard(this.firstInput);
        } else {
            this.secondContainer.setVisibility(View.VISIBLE);
            AppHelper.showKeyboard(this.secondInput);
        }
        this.list.setVisibility(View.GONE);
    }
}
