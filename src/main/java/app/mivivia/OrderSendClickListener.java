/*
 * Hands an EmailHtmlActivity's print data back with a result code chosen from mode: 0 gives code
 * 2, and any other value gives 3. When the activity does not allow going back, a short toast is
 * shown instead. When the print data is not ready yet, the code is stored in maxRetries and
 * handler message 1 is scheduled 100 ms later.
 */
package app.mivivia;

import android.view.View;
import android.widget.Toast;

import com.ixrozo.administrator.ordermealapp.subprocess.html.EmailHtmlActivity;

import java.util.ArrayList;

public final class OrderSendClickListener implements View.OnClickListener {
    /**
     * Selects the code used in both branches of onClick; only 0 is special-cased, so mode 1 and
     * mode 5 both yield 3.
     */
    public final int mode;
    public final EmailHtmlActivity activity;

    public OrderSendClickListener(EmailHtmlActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        EmailHtmlActivity activity;
        switch (this.mode) {
            case 0:
                activity = this.activity;
                if (activity.allowBack) {
                    if (activity.printReady) {
                        ArrayList paramList = activity.printDataList;
                        // With print data ready, the result goes straight to the activity. A click
                        // while finishing is set is dropped.
                        if (!activity.finishing) {
                            activity.notifyPrintResult(2, paramList);
                        }
                    } else {
                        // The code goes into maxRetries. Removing any queued message 1 before
                        // posting again keeps repeated clicks from stacking several delayed
                        // messages.
                        activity.maxRetries = 2;
                        activity.uiHandler.removeMessages(1);
                        activity.uiHandler.sendEmptyMessageDelayed(1, 100L);
                    }
                    break;
                }
                Toast.makeText(activity.getContext(), "Order did not finish loading.", Toast.LENGTH_SHORT).show();
                break;
            default:
                activity = this.activity;
                if (activity.allowBack) {
                    if (activity.printReady) {
                        ArrayList arrayList = activity.printDataList;
                        if (!activity.finishing) {
                            activity.notifyPrintResult(3, arrayList);
                        }
                    } else {
                        activity.maxRetries = 3;
                        activity.uiHandler.removeMessages(1);
                        activity.uiHandler.sendEmptyMessageDelayed(1, 100L);
                    }
                    break;
                }
                Toast.makeText(activity.getContext(), "Order did not finish loading.", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
