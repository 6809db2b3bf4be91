package app.remote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import app.calendar3.PendingOrderFragment;
import app.config.AppConfig;

import com.evsavex.base.BaseApplication;
import com.evsavex.base.service.HtmlAidlService;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.subprocess.html.EmailHtmlActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;

/**
 * An HTML order mailed as in EmailHtmlOrderTest, larger than the 4 KB its cache file is read in,
 * in a script of three bytes a character: the order page shows its text whole. A class of its own,
 * as EmailHtmlOrderTest explains.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class EmailHtmlOrderCacheTest {

    private GreenMail mail;

    @After
    public void tearDown() {
        if (mail != null) {
            mail.stop();
        }
    }

    @Test
    public void largeHtmlOrderInAMultibyteScriptShowsWhole() throws Exception {
        mail = EmailOrderTest.shopMailbox();
        AppConfig settings = BaseApplication.getSettingItemsController().settings;
        settings.sizeMode = 1;
        settings.xCount |= 0x10;
        BaseApplication.getSettingItemsController().save();
        TestDevice.prepare();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, HtmlAidlService.class), HtmlAidlService.binder);
        // 9000 bytes of dumplings: the cache file's 4 KB reads end inside one of them.
        String items = "\u997a".repeat(3000);
        GreenMailUtil.sendMessageBody("shop@localhost", "Orders <orders@localhost>", "Order 7734",
                "<html><body><h1>Order 7734</h1><p>" + items + "</p></body></html>",
                "text/html; charset=UTF-8", mail.getSmtp().getServerSetup());

        final PendingOrderFragment pending = (PendingOrderFragment) TestDevice.startMainScreen().fragmentList.get(0);
        assertTrue(TestDevice.waitFor(() -> EmailOrderTest.listed(pending, "7734")));
        TestDevice.main(() -> pending.orderAdapter.listener.onItemClick(null, 0));
        final Intent[] opened = new Intent[1];
        assertTrue(TestDevice.waitFor(() -> (opened[0] = TestDevice.started(EmailHtmlActivity.class)) != null));
        final EmailHtmlActivity[] page = new EmailHtmlActivity[1];
        TestDevice.main(() -> page[0] = Robolectric.buildActivity(EmailHtmlActivity.class, opened[0]).setup().get());
        assertTrue(TestDevice.waitOnMain(() -> page[0].mainWebView != null
                && shadowOf(page[0].mainWebView).getLastLoadDataWithBaseURL() != null));
        assertTrue("the page shows the order's text whole",
                shadowOf(page[0].mainWebView).getLastLoadDataWithBaseURL().data.contains(items));
    }
}
