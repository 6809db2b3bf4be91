package app.remote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import app.calendar3.PendingOrderFragment;
import app.config.AppConfig;
import app.res.Id;

import com.evsavex.base.BaseApplication;
import com.evsavex.base.service.HtmlAidlService;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.subprocess.html.EmailHtmlActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;

import widgetutil.ViewDecorHelper;

/**
 * Email work mode with orders kept as HTML: an order mailed to the shop's IMAP mailbox (GreenMail,
 * set up as in EmailOrderTest) is listed under the number in its subject, opens in EmailHtmlActivity
 * (PrePrintHandle, ShowHtmlHandle, message 536 to AidlManageHandle) showing the mail's page, and
 * its accept (through HtmlAidlService back to ShowHtmlHandle and PrePrintHandle) mails the reply.
 * A class of its own (an app and JVM of its own): the app's singletons outlive a test's app, and
 * run after this test in one JVM, EmailOrderTest's order did not open.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
// GreenMail's IMAPS server does not start with Conscrypt as the security provider.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class EmailHtmlOrderTest {

    private GreenMail mail;

    @After
    public void tearDown() {
        if (mail != null) {
            mail.stop();
        }
    }

    @Test
    public void mailedHtmlOrderIsListedUnderItsSubjectsNumberOpensAndAcceptIsMailedBack() throws Exception {
        mail = EmailOrderTest.shopMailbox();
        final EmailHtmlActivity[] page = {mailAndOpen(mail, "7733",
                "<html><body><h1>Order 7733</h1><p>1 x Pizza Margherita @ 9.50</p></body></html>")};
        // The platform's part: the shown page, then the one built for printing, report themselves loaded.
        assertTrue(TestDevice.waitOnMain(() -> page[0].mainWebView != null));
        TestDevice.main(() -> loaded(page[0].mainWebView));
        assertTrue(TestDevice.waitOnMain(() -> page[0].printWebView != null));
        TestDevice.main(() -> loaded(page[0].printWebView));
        assertTrue("the page shows the order",
                shadowOf(page[0].mainWebView).getLastLoadDataWithBaseURL().data.contains("1 x Pizza Margherita"));

        // Accepting it mails the reply to the order's sender.
        assertTrue(TestDevice.waitOnMain(() -> page[0].allowBack));
        // A WebView here has no renderer and takes no size (even layout() leaves it 0 wide), so its
        // capture is empty: the page is given the print image its capture gives on a device.
        TestDevice.main(() -> {
            page[0].printDataList = new ArrayList<>(Collections.singletonList(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888)));
            page[0].printReady = true;
            page[0].acceptButton.performClick();
        });
        assertTrue("the pickup times are offered",
                TestDevice.waitFor(() -> !ViewDecorHelper.getInstance().windows.isEmpty()));
        TestDevice.main(() ->
                ViewDecorHelper.getInstance().windows.get(0).findViewById(Id.dialog_bottom_btn_accept).performClick());
        assertTrue("the reply is mailed",
                TestDevice.waitFor(() -> mail.getReceivedMessagesForDomain("orders@localhost").length > 0));
        String body = GreenMailUtil.getBody(mail.getReceivedMessagesForDomain("orders@localhost")[0]).replace("\r\n", "\n");
        assertTrue(body, body.contains("\nak=Accepted\n") && body.matches("(?s).*\no=[^\n]*7733[^\n]*\n.*"));
    }

    /**
     * Mails an HTML order with the subject "Order <number>" to the shop, kept as HTML; waits for it
     * in the pending list, taps it and brings up the HTML order page that it opens.
     */
    static EmailHtmlActivity mailAndOpen(GreenMail mail, String number, String html) throws Exception {
        AppConfig settings = BaseApplication.getSettingItemsController().settings;
        // Kept as HTML (Settings > Email, print type), its number taken from the subject.
        settings.sizeMode = 1;
        settings.xCount |= 0x10;
        // An unread order shows its accept and reject buttons (display mode 1).
        settings.viewMode = 1;
        BaseApplication.getSettingItemsController().save();
        TestDevice.prepare();
        // The email process's service, which links the order page with the main process.
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, HtmlAidlService.class), HtmlAidlService.binder);
        GreenMailUtil.sendMessageBody("shop@localhost", "Orders <orders@localhost>", "Order " + number, html,
                "text/html; charset=UTF-8", mail.getSmtp().getServerSetup());

        final PendingOrderFragment pending = (PendingOrderFragment) TestDevice.startMainScreen().fragmentList.get(0);
        assertTrue("the mailed order is listed under its subject's number",
                TestDevice.waitFor(() -> EmailOrderTest.listed(pending, number)));

        // Tapped, it opens in the HTML order page, which shows the mail's page.
        TestDevice.main(() -> pending.orderAdapter.listener.onItemClick(null, 0));
        final Intent[] opened = new Intent[1];
        assertTrue("the order opens", TestDevice.waitFor(() -> (opened[0] = TestDevice.started(EmailHtmlActivity.class)) != null));
        final EmailHtmlActivity[] page = new EmailHtmlActivity[1];
        TestDevice.main(() -> page[0] = Robolectric.buildActivity(EmailHtmlActivity.class, opened[0]).setup().get());
        return page[0];
    }

    /** A page load as the platform reports it to the page's own clients. */
    private static void loaded(WebView view) {
        view.getWebChromeClient().onProgressChanged(view, 100);
        view.getWebViewClient().onPageFinished(view, "about:blank");
    }
}
