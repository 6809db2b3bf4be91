package app.mivivia;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.ixrozo.administrator.ordermealapp.subprocess.html.AutoProcessHtmlActivity;

import java.util.ArrayList;

public final class AutoProcessClickListener implements View.OnClickListener{
    public final int  mode;
    public final AutoProcessHtmlActivity activity;
    @Override
    public void onClick(View v) {
        switch (mode){
        case 0:
            AutoProcessHtmlActivity autoProcessHtmlActivity=this.activity;
            if (autoProcessHtmlActivity.backAllowed) {
                if (autoProcessHtmlActivity.printable) {
                    ArrayList bitmapsList= autoProcessHtmlActivity.printBitmaps;
                    if (!autoProcessHtmlActivity.finishing) {
                        autoProcessHtmlActivity.sendPrintResult(2, bitmapsList);
                    }
                } else {
                    autoProcessHtmlActivity.maxRestarts = 2;
                    Handler handler = autoProcessHtmlActivity.handler;
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            } else {
                Toast.makeText(autoProcessHtmlActivity.getContext(), "Order did not finish loading.", Toast.LENGTH_SHORT).show();
            }
            
            break;
            default:
                AutoProcessHtmlActivity autoProcessHtmlActivity1=this.activity;
                if (autoProcessHtmlActivity1.backAllowed) {
                    if (autoProcessHtmlActivity1.printable) {
                        ArrayList bitmapsList= autoProcessHtmlActivity1.printBitmaps;
                        if (!autoProcessHtmlActivity1.finishing) {
                            autoProcessHtmlActivity1.sendPrintResult(3, bitmapsList);
                        }
                    } else {
                        autoProcessHtmlActivity1.maxRestarts = 3;
                        Handler handler = autoProcessHtmlActivity1.handler;
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                } else {
                    Toast.makeText(autoProcessHtmlActivity1.getContext(), "Order did not finish loading.", Toast.LENGTH_SHORT).show();
                }
                break;
           }
    }

    public AutoProcessClickListener(AutoProcessHtmlActivity autoProcessHtmlActivity, int mode) {
        this.mode = mode;
        this.activity = autoProcessHtmlActivity;
    }


}
