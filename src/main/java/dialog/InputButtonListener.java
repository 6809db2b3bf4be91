/*
 * Handles clicks in the number input dialog by type. Type 0 (the input box) hides the soft
 * keyboard, 1 (confirm) submits non-empty text, and any other value (close) closes without
 * submitting. Both closing paths cancel the scheduler task for the dialog's subCode. They also
 * check the dialog's finished flag, the same flag its onTaskFail uses, so dismiss is not repeated.
 */
package dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.dialog.TaskScheduler;
import app.res.Strings;

public final class InputButtonListener implements View.OnClickListener
{
    public final int type;
    public final NumberInputDialog owner;

    public InputButtonListener(NumberInputDialog owner, int type)
    {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        NumberInputDialog dialog = owner;

        switch (type)
        {
            case 0:
                // If the service lookup returns null, the tap does nothing.
                InputMethodManager in = (InputMethodManager) dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (in != null)
                {
                    in.hideSoftInputFromWindow(dialog.inputBox.getWindowToken(), 0);
                }
                break;
            case 1:
                String input = dialog.inputBox.getText().toString();

                // Empty text only shows a toast: the dialog stays open, and nothing is submitted
                // or cancelled.
                if (!TextUtils.isEmpty(input))
                {
                    dialog.submit(input);
                    TaskScheduler.getInstance().cancel(dialog.subCode);

                    if (!dialog.finished)
                    {
                        dialog.finished = true;
                        dialog.dismiss();
                    }
                }
                else
                {
                    Toast.makeText(dialog.context,
                            Strings.tips_content_no_empty, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                TaskScheduler.getInstance().cancel(dialog.subCode);

                if (!dialog.finished)
                {
                    dialog.finished = true;
                    dialog.dismiss();
                }
                break;
        }
    }
}
