/*
 * Holds the content text and the edit and delete areas of a text row; PrintInfoAdapter assigns
 * them right after construction.
 */
package app.settings.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PrintTextViewHolder extends RecyclerView.ViewHolder {
    public TextView contentText;
    public LinearLayout deleteLayout;
    public LinearLayout editLayout;

    public PrintTextViewHolder(View itemView) {
        super(itemView);
    }
}
