package callback;

import android.widget.TextView;

import app.dialog3.MessageCallback;

/**
 * Shows the text a dialog reports in a TextView, e.g. the date and time picked for the report.
 */
public final class TextViewCallback implements MessageCallback {
    public final TextView textView;
    public final int kind;

    public TextViewCallback(TextView textView, int kind) {
        this.textView = textView;
        this.kind = kind;
    }

    @Override
    public void onMessage(int what, String content) {
        textView.setText(content);
    }
}
