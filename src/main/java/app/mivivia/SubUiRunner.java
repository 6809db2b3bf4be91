package app.mivivia;

import androidx.activity.HtmlScreenAnswer;

import com.evsavex.gcdialog.subprocess.SubUIActivity;
import com.evsavex.uisetting.subprocess.SettingsWebCustomActivity;
import com.ixrozo.administrator.ordermealapp.subprocess.html.AutoProcessHtmlActivity;
import com.ixrozo.administrator.ordermealapp.subprocess.html.EmailHtmlActivity;
import com.ixrozo.administrator.ordermealapp.subprocess.webservice.WebActivity;

import app.tasks2.UiTaskRunner;

public final class SubUiRunner {
    public final SubUIActivity activity;

    public SubUiRunner(SubUIActivity activity, int mode) {
        this.mode = mode;

        this.activity = activity;
    }

    public final void postResult(int code, String message) {
         SubUIActivity subUIActivity = this.activity;

        switch (mode){
            case 0:
                HtmlScreenAnswer autoTask = new HtmlScreenAnswer( this, code, 4,message);
                ((AutoProcessHtmlActivity)subUIActivity).runOnUiThread(autoTask);
                break;

    case 1:
        HtmlScreenAnswer emailTask = new HtmlScreenAnswer( this, code, 5,message);
        ((EmailHtmlActivity)subUIActivity).runOnUiThread(emailTask);

        break;
    case 2:

         int x = WebActivity.defaultValue;

     WebActivity  webActivity= (WebActivity)subUIActivity;
         String contentText =  webActivity.webUrl;
        if (code != 0) {

        } else {
            webActivity.runOnUiThread(new UiTaskRunner( this, 1 ));
        }

        break;

    default:
        if (code == 0) {
            ((SettingsWebCustomActivity)subUIActivity).runOnUiThread(new UiTaskRunner( this, 25 ));

        }

        }





    }
public final int mode;
}
