/*
 * Shows a list of PagerInfo entries as image rows or text rows, chosen by the type of each entry's
 * headerFooter. Text rows take their content, alignment and size from the entry's PrintInfo. Image
 * rows load their picture through a task run on TaskManager. The showHeader and showFooter flags
 * decide which of the edit and delete areas a row displays, and taps on those areas reach callback
 * through listeners that carry the bound position.
 */
package app.settings.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bean.PagerInfo;
import app.order.IdRes;
import app.order.LayoutRes;
import app.task3.TaskManager;

import com.evsavex.gcprint.bean.PrintInfo;

import java.util.ArrayList;
import java.util.List;

public final class PrintInfoAdapter extends RecyclerView.Adapter {
    /**
     * May be null; the edit and delete listeners then ignore taps.
     */
    public ItemActionCallback callback;
    public final Context context;
    /**
     * Elements are cast to PagerInfo; a null list shows no rows.
     */
    public List items;

    public PrintInfoAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    // type 0 is an image entry, every other type is shown as text
    @Override
    public int getItemViewType(int position) {
        // The type returned here selects the layout in onCreateViewHolder.
        if (((PagerInfo) items.get(position)).headerFooter.getType() == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PagerInfo pagerInfo = (PagerInfo) items.get(position);
        PrintInfo printInfo = pagerInfo.headerFooter.getPrintInfo();
        if (holder instanceof PrintImageViewHolder) {
            // Each bind starts a new load for the entry's PrintInfo and hands the result to an
            // ImageResultCallback built around this holder.
            TaskManager.getInstance().execute(new ImageLoadTask(this, printInfo), new ImageResultCallback(holder));
            // On image rows only showFooter matters: when it is set the delete area shows, and
            // otherwise the area is hidden.
            if (pagerInfo.showFooter) {
                ((PrintImageViewHolder) holder).deleteLayout.setVisibility(View.VISIBLE);
            } else {
                ((PrintImageViewHolder) holder).deleteLayout.setVisibility(View.GONE);
            }
            ((PrintImageViewHolder) holder).deleteLayout.setOnClickListener(new AddonSelectClickListener(this, position));
        }
        // Start gravity is applied before the switch, so alignment codes outside 0 to 3 keep start
        // instead of a recycled holder's old gravity.
        int startGravity = Gravity.START;
        if (holder instanceof PrintTextViewHolder) {
            PrintTextViewHolder textViewHolder = (PrintTextViewHolder) holder;
            // A null info string shows as empty text.
            textViewHolder.contentText.setText(printInfo.getInfo() == null ? "" : printInfo.getInfo());
            textViewHolder.contentText.setGravity(startGravity);
            int align = printInfo.getAlign();
            // Align codes 0 and 1 both map to start, 2 maps to center and 3 maps to end.
            switch (align) {
                case 0:
                case 1:
                    textViewHolder.contentText.setGravity(startGravity);
                    break;
                case 2:
                    textViewHolder.contentText.setGravity(Gravity.CENTER);
                    break;
                case 3:
                    textViewHolder.contentText.setGravity(Gravity.END);
                    break;
                default:
                    break;
            }
            int wordSize = printInfo.getWordSize();
            // Size codes map to sp values: 1 gives 15, 2 gives 20, 3 gives 25, and any other code
            // keeps the default of 15.
            int fontSize = 15;
            switch (wordSize) {
                case 1:
                    fontSize = 15;
                    break;
                case 2:
                    fontSize = 20;
                    break;
                case 3:
                    fontSize = 25;
                    break;
                default:
                    break;
            }
            textViewHolder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) fontSize);
            // The footer block runs second and wins. With both flags set, delete shows and edit
            // hides. With only the header flag, edit shows. With only the footer flag, delete
            // shows. With neither flag, both areas are hidden.
            if (pagerInfo.showHeader) {
                textViewHolder.deleteLayout.setVisibility(View.GONE);
                textViewHolder.editLayout.setVisibility(View.VISIBLE);
            } else {
                textViewHolder.editLayout.setVisibility(View.GONE);
            }
            if (pagerInfo.showFooter) {
                textViewHolder.editLayout.setVisibility(View.GONE);
                textViewHolder.deleteLayout.setVisibility(View.VISIBLE);
            } else {
                textViewHolder.deleteLayout.setVisibility(View.GONE);
            }
            // The edit area reports onItemEdit and the delete area reports onItemRemove, each with
            // the position from this bind.
            textViewHolder.editLayout.setOnClickListener(new PrintItemSelectListener(this, position));
            textViewHolder.deleteLayout.setOnClickListener(new PrintItemActionListener(this, position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        Context context = this.context;
        // Type 0 builds an image holder and every other type builds a text holder, matching
        // getItemViewType.
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(LayoutRes.item_pager_image, parent, false);
            PrintImageViewHolder holder = new PrintImageViewHolder(view);
            holder.image = (ImageView) view.findViewById(IdRes.item_pager_image);
            holder.deleteLayout = (LinearLayout) view.findViewById(IdRes.item_ll_delete);
            return holder;
        } else {
            view = LayoutInflater.from(context).inflate(LayoutRes.item_pager_text, parent, false);
            PrintTextViewHolder holder = new PrintTextViewHolder(view);
            holder.contentText = (TextView) view.findViewById(IdRes.item_pager_text);
            holder.editLayout = (LinearLayout) view.findViewById(IdRes.item_ll_edit);
            holder.deleteLayout = (LinearLayout) view.findViewById(IdRes.item_ll_delete);
            return holder;
        }
    }

    /**
     * Keeps the given list itself rather than a copy and redraws every row; passing null shows an
     * empty list.
     */
    public void setItems(List item) {
        this.items = item;
        notifyDataSetChanged();
    }
}
