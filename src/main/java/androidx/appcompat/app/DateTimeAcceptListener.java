package androidx.appcompat.app;

import android.view.View;

import app.dialog3.MessageCallback;

/**
 * Accept button of the report's date and time picker: reports the picked value as
 * "yyyy/MM/dd HH:mm" and closes the dialog.
 */
public final class DateTimeAcceptListener implements View.OnClickListener {
    public final MessageCallback callback;
    // year, month, day
    public final String[] date;
    // hour, minute
    public final String[] time;
    public final AlertDialog dialog;

    public DateTimeAcceptListener(MessageCallback callback, String[] date, String[] time, AlertDialog dialog) {
        this.callback = callback;
        this.date = date;
        this.time = time;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        callback.onMessage(0, date[0] + "/" + date[1] + "/" + date[2] + " " + time[0] + ":" + time[1]);
    }
}
