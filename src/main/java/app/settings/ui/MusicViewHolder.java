/*
 * Holds a track row's name text and radio button, which MusicAdapter assigns after construction.
 */
package app.settings.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class MusicViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public RadioButton radio;

    public MusicViewHolder(View itemView) {
        super(itemView);
    }
}
