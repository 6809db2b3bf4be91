/*
 * Holds the container, label and radio button of a ListOptionAdapter row. onCreateViewHolder
 * assigns them, and OptionItemClickListener mode 1 checks the radio button.
 */
package app.settings.ui;

import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class OptionViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout container;
    public TextView label;
    public RadioButton radioButton;

    public OptionViewHolder(android.view.View view) {
        super(view);
    }
}
