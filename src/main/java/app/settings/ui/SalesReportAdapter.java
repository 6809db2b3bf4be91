/*
 * Shows PlaceInfo entries as rows of four texts. Province, city, district and address go, in that
 * order, to the holder's time, number, payment and total views, and any null field shows as empty
 * text.
 */
package app.settings.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bean.PlaceInfo;
import app.order.IdRes;
import app.order.LayoutRes;

import java.util.ArrayList;

public final class SalesReportAdapter extends RecyclerView.Adapter {
    /**
     * Elements are cast to PlaceInfo; a null list gives zero rows.
     */
    public ArrayList reports;
    public Context context;

    @Override
    public int getItemCount() {
        if (reports == null) {
            return 0;
        }
        return reports.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReportViewHolder viewHolder = (ReportViewHolder) holder;
        PlaceInfo item = (PlaceInfo) reports.get(position);
        // Setting empty text for a null field clears whatever a recycled holder showed before.
        if (item.province != null) {
            viewHolder.timeText.setText(item.province);
        } else {
            viewHolder.timeText.setText("");
        }
        if (item.city != null) {
            viewHolder.numberText.setText(item.city);
        } else {
            viewHolder.numberText.setText("");
        }
        if (item.district != null) {
            viewHolder.paymentText.setText(item.district);
        } else {
            viewHolder.paymentText.setText("");
        }
        if (item.address != null) {
            viewHolder.totalText.setText(item.address);
        } else {
            viewHolder.totalText.setText("");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from item_sales_reports and get no click listeners.
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_sales_reports, parent, false);
        ReportViewHolder holder = new ReportViewHolder(view);
        holder.timeText = (TextView) view.findViewById(IdRes.item_tv_report_time);
        holder.numberText = (TextView) view.findViewById(IdRes.item_tv_report_no);
        holder.paymentText = (TextView) view.findViewById(IdRes.item_tv_report_payment);
        holder.totalText = (TextView) view.findViewById(IdRes.item_tv_report_total);
        return holder;
    }
}
