/*
 * Holds the picture and the delete area of an image row; PrintInfoAdapter sets both after
 * construction.
 */
package app.settings.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class PrintImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public LinearLayout deleteLayout;

    public PrintImageViewHolder(View itemView) {
        super(itemView);
    }
}
