package app.measurement;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import app.bean.ItemHolder;
import app.callback.ItemClickCallback;
import app.list.OnItemClickListener;
import app.setting.response.SettingItemHandler;
import app.settings.SettingListFragment;

import com.evsavex.gcdialog.dialog.task.activity.SoftInputMinutesActivityDialog;
import com.evsavex.gcdialog.dialog.task.activity.TimeAddActivityDialog;

/**
 * One listener class whose job is picked by kind. 10: a soft number pad key appends to the
 * dialog's input; 11: a time list item is reported to the dialog's task; 27: a reject option
 * becomes the offline reject reason. Other holders use the plain fields (card shadow, broadcast
 * record, string helper chain, callbacks).
 */
public final class ClickListener implements OnItemClickListener, ItemClickCallback, EventInterceptor {
    public final int kind;
    public final Object owner;
    public final Object data;
    // string helper chain: link is the next part, value the part's value
    public Object link;
    public Object value;
    // card shadow holder
    public Object cardBackground;
    public Object cardView;
    public int shadowLeft, shadowTop, shadowRight, shadowBottom;
    // broadcast record
    public Object intent;
    public Object receivers;
    // success and failure callbacks
    public Throwable failure;
    public boolean succeeded;

    public ClickListener(int kind, Object owner, Object data) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    public ClickListener(int kind, boolean flag) {
        this(kind, null, null);
    }

    @Override
    public void onItemClick(int position, String name) {
        switch (this.kind) {
            case 10: {
                // The key's text is appended ("←" deletes the last char) and the whole buffer
                // shown, cursor at the end.
                SoftInputMinutesActivityDialog dialog = (SoftInputMinutesActivityDialog) this.owner;
                StringBuilder buffer = (StringBuilder) this.data;
                if ("←".equals(name)) {
                    if (buffer.length() > 0) {
                        buffer.setLength(buffer.length() - 1);
                    }
                } else if (name != null) {
                    buffer.append(name);
                }
                EditText input = dialog.inputEdit;
                if (input != null) {
                    input.setText(buffer.toString());
                    Editable text = input.getText();
                    input.setSelection(text == null ? 0 : text.length());
                }
                return;
            }
            case 11: {
                // The string at the position is the dialog's result; the dialog then closes.
                TimeAddActivityDialog dialog = (TimeAddActivityDialog) this.owner;
                String[] items = (String[]) this.data;
                String item = position >= 0 && position < items.length ? items[position] : name;
                dialog.postHandlerExitSig(item);
                dialog.finish();
                return;
            }
            case 27: {
                // The chosen option becomes item 20's value and goes through the fragment's change
                // path, which stores it as the offline reject reason.
                SettingItemHandler handler = (SettingItemHandler) this.owner;
                SettingListFragment fragment = (SettingListFragment) this.data;
                ItemHolder item = (ItemHolder) handler.items.get(20);
                item.data = name;
                fragment.notifyItemValueChanged(item, name);
                return;
            }
            default:
                return;
        }
    }

    /**
     * A click on a list row, by position only.
     */
    public void onItemClick(View view, int position) {
        onItemClick(position, null);
    }

    public void onFailure(Throwable throwable) {
        this.failure = throwable;
    }

    public void handleSuccess() {
        this.succeeded = true;
    }

    public void setShadowPadding(int left, int top, int right, int bottom) {
        this.shadowLeft = left;
        this.shadowTop = top;
        this.shadowRight = right;
        this.shadowBottom = bottom;
        // The card's content keeps clear of its shadow.
        if (this.cardView instanceof View) {
            ((View) this.cardView).setPadding(left, top, right, bottom);
        }
    }
}
