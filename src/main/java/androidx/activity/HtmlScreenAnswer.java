package androidx.activity;

import android.text.TextUtils;
import android.widget.Toast;

import app.mivivia.SubUiRunner;

import com.ixrozo.administrator.ordermealapp.subprocess.html.AutoProcessHtmlActivity;
import com.ixrozo.administrator.ordermealapp.subprocess.html.EmailHtmlActivity;

/**
 * App runnable: the main process's answer for an HTML order screen, run on its UI thread. Kind 4
 * is for AutoProcessHtmlActivity, 5 for EmailHtmlActivity. Code 0 (the main process lets go)
 * closes the screen; any other code shows the message, if there is one.
 */
public final class HtmlScreenAnswer implements Runnable {
    public final SubUiRunner runner;
    public final int code;
    public final int kind;
    public final String message;

    public HtmlScreenAnswer(SubUiRunner runner, int code, int kind, String message) {
        this.runner = runner;
        this.code = code;
        this.kind = kind;
        this.message = message;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4: {
                AutoProcessHtmlActivity activity = (AutoProcessHtmlActivity) runner.activity;
                if (code == 0) {
                    if (!activity.finishing) {
                        activity.finishing = true;
                        activity.finish();
                    }
                } else if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 5: {
                EmailHtmlActivity activity = (EmailHtmlActivity) runner.activity;
                if (code == 0) {
                    if (!activity.finishing) {
                        activity.finishing = true;
                        activity.finish();
                    }
                } else if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                return;
        }
    }
}
