/*
 * Shows ReportBean items as two kinds of row, chosen per item by the bean's own view type. Type 1
 * inflates the label layout into a ReportLabelViewHolder, and any other type inflates the content
 * layout into a ReportContentViewHolder. Binding copies the bean's name, tips and value into the
 * holder's three TextViews, writing empty text for null or empty values. The payload overload
 * applies each payload bean the same way and falls back to a full bind from items when there are
 * no payloads.
 */
package app.listadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrozo.administrator.ordermealapp.body.ReportBean;

import java.util.ArrayList;
import java.util.List;

import app.crash.LayoutIds;
import app.crash.ViewIds;

public final class ReportAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Elements are cast to ReportBean; a null list shows zero rows.
     */
    public ArrayList items;

    public ReportAdapter(Context context, ArrayList data) {
        this.context = context;
        items = data;
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // This must agree with onCreateViewHolder: 1 gives a label row and every other value gives
        // a content row.
        return ((ReportBean) items.get(position)).getViewType();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder's class decides which views are written. All three are always set, so a
        // recycled holder keeps no text from its previous bean.
        ReportBean report = (ReportBean) items.get(position);

        if (viewHolder instanceof ReportLabelViewHolder) {
            // TextUtils.isEmpty treats null as empty, so a null name is written as "" rather than
            // passed to setText.
            if (!TextUtils.isEmpty(report.getName())) {
                ((ReportLabelViewHolder) viewHolder).label1Text.setText(report.getName());
            } else {
                ((ReportLabelViewHolder) viewHolder).label1Text.setText("");
            }

            if (!TextUtils.isEmpty(report.getTips())) {
                ((ReportLabelViewHolder) viewHolder).label2Text.setText(report.getTips());
            } else {
                ((ReportLabelViewHolder) viewHolder).label2Text.setText("");
            }

            if (!TextUtils.isEmpty(report.getValue())) {
                ((ReportLabelViewHolder) viewHolder).label3Text.setText(report.getValue());
            } else {
                ((ReportLabelViewHolder) viewHolder).label3Text.setText("");
            }
        } else if (viewHolder instanceof ReportContentViewHolder) {
            // In content rows, name, tips and value go to nameText, tipsText and valueText in that
            // order.
            if (!TextUtils.isEmpty(report.getName())) {
                ((ReportContentViewHolder) viewHolder).nameText.setText(report.getName());
            } else {
                ((ReportContentViewHolder) viewHolder).nameText.setText("");
            }

            if (!TextUtils.isEmpty(report.getTips())) {
                ((ReportContentViewHolder) viewHolder).tipsText.setText(report.getTips());
            } else {
                ((ReportContentViewHolder) viewHolder).tipsText.setText("");
            }

            if (!TextUtils.isEmpty(report.getValue())) {
                ((ReportContentViewHolder) viewHolder).valueText.setText(report.getValue());
            } else {
                ((ReportContentViewHolder) viewHolder).valueText.setText("");
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // With an empty payload list, the row is rebound in full from items at this position.
        if (payloads.size() == 0) {
            onBindViewHolder(holder, position);
        } else {
            // Each payload must be a ReportBean, or the cast throws ClassCastException. Values
            // come from the payload rather than from items, and with several payloads the last
            // one's values are what remain shown.
            for (Object item : payloads) {
                ReportBean report = (ReportBean) item;

                if (holder instanceof ReportLabelViewHolder) {
                    if (!TextUtils.isEmpty(report.getName())) {
                        ((ReportLabelViewHolder) holder).label1Text.setText(report.getName());
                    } else {
                        ((ReportLabelViewHolder) holder).label1Text.setText("");
                    }

                    if (!TextUtils.isEmpty(report.getTips())) {
                        ((ReportLabelViewHolder) holder).label2Text.setText(report.getTips());
                    } else {
                        ((ReportLabelViewHolder) holder).label2Text.setText("");
                    }

                    if (!TextUtils.isEmpty(report.getValue())) {
                        ((ReportLabelViewHolder) holder).label3Text.setText(report.getValue());
                    } else {
                        ((ReportLabelViewHolder) holder).label3Text.setText("");
                    }
                } else if (holder instanceof ReportContentViewHolder) {
                    if (!TextUtils.isEmpty(report.getName())) {
                        ((ReportContentViewHolder) holder).nameText.setText(report.getName());
                    } else {
                        ((ReportContentViewHolder) holder).nameText.setText("");
                    }

                    if (!TextUtils.isEmpty(report.getTips())) {
                        ((ReportContentViewHolder) holder).tipsText.setText(report.getTips());
                    } else {
                        ((ReportContentViewHolder) holder).tipsText.setText("");
                    }

                    if (!TextUtils.isEmpty(report.getValue())) {
                        ((ReportContentViewHolder) holder).valueText.setText(report.getValue());
                    } else {
                        ((ReportContentViewHolder) holder).valueText.setText("");
                    }
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1, including 0 or negatives, gets the content layout.
        if (viewType == 1) {
            View labelView = LayoutInflater.from(context).inflate(
                    LayoutIds.item_report_label, parent, false);
            ReportLabelViewHolder holder = new ReportLabelViewHolder(labelView);
            holder.label1Text = (TextView) labelView.findViewById(ViewIds.item_report_tv_label1);
            holder.label2Text = (TextView) labelView.findViewById(ViewIds.item_report_tv_label2);
            holder.label3Text = (TextView) labelView.findViewById(ViewIds.item_report_tv_label3);
            return holder;
        } else {
            View contentView = LayoutInflater.from(context).inflate(
                    LayoutIds.item_report_content, parent, false);
            ReportContentViewHolder holder = new ReportContentViewHolder(contentView);
            holder.nameText = (TextView) contentView.findViewById(ViewIds.item_report_tv_name);
            holder.tipsText = (TextView) contentView.findViewById(ViewIds.item_report_tv_tips);
            holder.valueText = (TextView) contentView.findViewById(ViewIds.item_report_tv_value);
            return holder;
        }
    }
}
