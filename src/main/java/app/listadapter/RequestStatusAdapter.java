/*
 * Shows RequestRecord items, one row per record, with a date-time text and a status text, both
 * drawn in the record's text color.
 */
package app.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrozo.administrator.ordermealapp.body.RequestRecord;

import java.util.ArrayList;

import app.crash.LayoutIds;
import app.crash.ViewIds;

public final class RequestStatusAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList records;

    /**
     * Sets neither field. records must be assigned before rows appear, since null shows no rows,
     * and context must be assigned before onCreateViewHolder runs, because it inflates rows from
     * context.
     */
    public RequestStatusAdapter() {
    }

    @Override
    public final int getItemCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        RequestStatusViewHolder holder = (RequestStatusViewHolder) viewHolder;
        // The record is cast from records at this position; elements must be RequestRecord.
        RequestRecord record = (RequestRecord) records.get(i);

        // A null value clears that view's text. Both
        // views use the record's single text color.
        if (record.getDateTime() != null) {
            holder.dateTimeText.setText(record.getDateTime());
            holder.dateTimeText.setTextColor(record.getTextColor());
        } else {
            holder.dateTimeText.setText("");
            holder.dateTimeText.setTextColor(record.getTextColor());
        }
        if (record.getStatusContent() != null) {
            holder.statusText.setText(record.getStatusContent());
            holder.statusText.setTextColor(record.getTextColor());
        } else {
            holder.statusText.setText("");
            holder.statusText.setTextColor(record.getTextColor());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the public context field, so it must already be set when the first row is created.
        View view = LayoutInflater.from(context).inflate(LayoutIds.item_request_status, parent, false);
        RequestStatusViewHolder holder = new RequestStatusViewHolder(view);
        holder.dateTimeText = (TextView) view.findViewById(ViewIds.item_tv_datetime);
        holder.statusText = (TextView) view.findViewById(ViewIds.item_tv_status);
        return holder;
    }
}
