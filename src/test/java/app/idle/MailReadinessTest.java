package app.idle;

import static com.ixrozo.administrator.ordermealapp.TestDevice.main;
import static com.ixrozo.administrator.ordermealapp.TestDevice.waitOnMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.calendar3.PendingOrderFragment;
import app.prefs.StringResources;
import app.remote.EmailOrderTest;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.AppHelper;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.body.RequestRecord;
import com.ixrozo.administrator.ordermealapp.ui.activity.PrivacyAgreementActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;

/**
 * The mail work mode counts as set up once the incoming mail host, port, user and password are
 * given: its orders come in with no missing-settings error or alarm.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
// GreenMail's IMAPS server does not start with Conscrypt as the security provider.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MailReadinessTest {

    private GreenMail mail;

    @After
    public void tearDown() {
        if (mail != null) {
            mail.stop();
        }
    }

    @Test
    public void mailModeWithItsReceiveSettingsIsReady() throws Exception {
        mail = EmailOrderTest.shopMailbox();
        GreenMailUtil.sendTextEmail("shop@localhost", "Orders <orders@localhost>", "New order 2002",
                "Order: 2002\nTime: 2026-12-16 12:30\nName: Alex Lee\nPhone: 5551234\n"
                        + "Items:\n1 x Cola @ 2.00\nTotal: 2.00#", mail.getSmtp().getServerSetup());
        BaseApplication.getSettingItemsController().save();
        TestDevice.prepare();
        final PendingOrderFragment pending = (PendingOrderFragment) TestDevice.startMainScreen().fragmentList.get(0);
        assertTrue("the mailed order is listed", waitOnMain(
                () -> pending.orderAdapter != null && pending.orderAdapter.getItemCount() == 1));
        String missing = RuntimeEnvironment.getApplication().getString(StringResources.show_error_write_server_papams);
        main(() -> {
            for (Object record : pending.requestRecords) {
                assertFalse(missing, ((RequestRecord) record).getStatusContent().contains(missing));
            }
        });
        assertEquals("no missing-settings alarm", 0, IdleHandler.getInstance().errorCount);
    }

    /**
     * A screen paused and resumed under a dialog, then stopped, leaves the app out of front, so
     * IdleHandler brings the main screen forward for a new order.
     */
    @Test
    public void screenResumedUnderADialogThenStoppedIsNotInFront() {
        Context app = RuntimeEnvironment.getApplication();
        main(() -> {
            AppHelper.visibleCount = 0;
            ActivityController<PrivacyAgreementActivity> screen =
                    Robolectric.buildActivity(PrivacyAgreementActivity.class).setup();
            screen.pause().resume();
            screen.pause().stop();
            assertFalse("the app is not in front", AppHelper.isInForeground(app, app.getPackageName()));
            screen.destroy();
        });
    }
}
