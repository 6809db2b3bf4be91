/*
 * Holds the views of one item_order row, looked up once in OrderAdapter.onCreateViewHolder;
 * layoutView shows template rows, while the other views make up the fixed layout.
 */
package app.listadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.gccustomlayout.GcLayoutView;

public final class OrderViewHolder extends RecyclerView.ViewHolder {
    public TextView orderNoText;
    public TextView timeText;
    public RelativeLayout infoLayout;
    public TextView nameText;
    public TextView infoText;
    public ImageView icon;
    public ImageView timeIcon;
    public ImageView infoIcon;
    public LinearLayout orderLayout;
    public TextView statusText;
    public GcLayoutView layoutView;

    public OrderViewHolder(View view) {
        super(view);
    }
}
