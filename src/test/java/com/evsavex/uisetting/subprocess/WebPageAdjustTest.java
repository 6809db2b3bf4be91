package com.evsavex.uisetting.subprocess;

import static com.ixrozo.administrator.ordermealapp.TestDevice.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import app.prefs.BatchListener;
import app.res.Id;

import com.evsavex.base.service.HtmlAidlService;
import com.ixrozo.administrator.ordermealapp.TestDevice;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The custom web page's adjust button: the dialog sets the page's width scale, text zoom and
 * optimization, the page is rebuilt with them, and leaving the page sends them back through
 * HtmlAidlService in the order the settings take them (optimization, width, zoom).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class WebPageAdjustTest {

    @Test
    public void adjustButtonSetsThePageAndSendsTheValuesBack() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, HtmlAidlService.class), HtmlAidlService.binder);
        // The main process's end of the service, here only recording what the page sends.
        final List<Object> sent = new ArrayList<>();
        HtmlAidlService.binder.listener = new BatchListener() {
            @Override
            public void addItems(ArrayList items, int id, int status) {
            }

            @Override
            public void removeItems(ArrayList items, int id, int status) {
                sent.add(id + ":" + status + ":" + items);
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };
        // The page as the paper size row of the HTML settings opens it (SettingValueHandler
        // onItemSelected, AidlManageHandle adds the handle id): width and zoom 100, no optimization.
        Intent intent = new Intent(application, SettingsWebCustomActivity.class)
                .putExtra("service_param1", false).putExtra("service_param2", "100").putExtra("service_param3", "100")
                .putExtra("service_param4", "-16776961").putExtra("service_param5", false).putExtra("main_handle_id", "7");
        final SettingsWebCustomActivity[] page = new SettingsWebCustomActivity[1];
        main(() -> page[0] = Robolectric.buildActivity(SettingsWebCustomActivity.class, intent).setup().get());
        assertTrue("the page is up", TestDevice.waitFor(() -> page[0].webView != null && page[0].htmlService != null));

        main(() -> page[0].customButton.performClick());
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        main(() -> {
            ((SeekBar) dialog.findViewById(Id.seekbar_width_size)).setProgress(80);
            ((SeekBar) dialog.findViewById(Id.seekbar_text_size)).setProgress(150);
            dialog.findViewById(Id.cb_check_option).performClick();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
        assertTrue(!dialog.isShowing());
        assertEquals(150, page[0].webView.getSettings().getTextZoom());

        main(() -> page[0].onBackPressed());
        assertEquals("[7:1:[true, 80, 150]]", sent.toString());
    }
}
