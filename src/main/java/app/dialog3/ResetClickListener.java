/*
 * Takes an option dialog back from free text entry to its list. It hides panels A, B and C, shows
 * the list, and resets the shared selection to index 0 in both the array and the adapter. Both
 * modes do the same thing; variant picks which input's keyboard is hidden, firstInput for 1 and
 * secondInput otherwise.
 */
package app.dialog3;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.list.RadioListAdapter;

import com.google.android.gms.internal.measurement.AppHelper;

public final class ResetClickListener implements View.OnClickListener {
    public final int mode;
    public final LinearLayout panelA;
    public final LinearLayout panelB;
    public final LinearLayout panelC;
    public final RecyclerView list;
    public final int[] selection;
    public final RadioListAdapter adapter;
    public final int variant;
    public final EditText firstInput;
    public final EditText secondInput;

    public ResetClickListener(LinearLayout panelA, LinearLayout panelB, LinearLayout panelC, RecyclerView recyclerView, int[] selection, RadioListAdapter radioListAdapter, int variant, EditText firstInput, EditText secondInput, int mode) {
        this.mode = mode;
        this.panelA = panelA;
        this.panelB = panelB;
        this.panelC = panelC;
        this.list = recyclerView;
        this.selection = selection;
        this.adapter = radioListAdapter;
        this.variant = variant;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
    }

    // hides the free text panels and returns to the first list entry
    @Override
    public final void onClick(View view) {
        if (this.mode != 0) {
            this.panelA.setVisibility(View.GONE);
            this.panelB.setVisibility(View.GONE);
            this.panelC.setVisibility(View.GONE);
            this.list.setVisibility(View.VISIBLE);
            // Both the array and the adapter are reset so that a later confirm reads index 0 and
            // the list shows that row checked; resetting only one would leave them disagreeing.
            this.selection[0] = 0;
            this.adapter.setSelectedPosition(0);
            // This follows the same variant rule as OptionSelectListener, so the keyboard hidden
            // here is the one shown when "Other" was chosen.
            if (this.variant == 1)
                AppHelper.hideKeyboard(this.firstInput);
            else
                AppHelper.hideKeyboard(this.secondInput);
            return;
        }
        // Mode 0: the same steps.
        this.panelA.setVisibility(View.GONE);
        this.panelB.setVisibility(View.GONE);
        this.panelC.setVisibility(View.GONE);
        this.list.setVisibility(View.VISIBLE);
        this.selection[0] = 0;
        this.adapter.setSelectedPosition(0);
        if (this.variant == 1)
            AppHelper.hideKeyboard(this.firstInput);
        else
            AppHelper.hideKeyboard(this.secondInput);
    }
}
