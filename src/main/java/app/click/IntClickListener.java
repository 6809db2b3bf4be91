package app.click;

import android.view.View;

import app.dialog.TaskScheduler;

/**
 * Click that carries only a kind. Kinds 0, 1 and 3: the date icon of a time dialog, which asks
 * the time input handle (message 546) to open the date picker.
 */
public final class IntClickListener implements View.OnClickListener {
    public final int kind;

    public IntClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
            case 1:
            case 3:
                TaskScheduler.getInstance().sendMessage(null, 546, 0, 0);
                break;
        }
    }
}
