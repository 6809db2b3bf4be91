package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import app.calendar3.PendingOrderFragment;
import app.config.AppConfig;
import app.mail2.MailMonitor;
import app.model4.FileRecord;
import app.prefs.PrefsStore;
import app.res.Id;

import com.evsavex.base.BaseApplication;
import email.EmailManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.task.ui.text.ShowDetailedTextOrderActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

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
 * Email work mode: an order mailed to the shop's IMAP mailbox is fetched by the started app's
 * poll (MltRestHandle, EmailReceiveHandle, EmailLoadTask, EmailTask's mail order check) and listed
 * in the pending tab; accepting it mails the reply (MailSendHandler, EmailTask) to its sender.
 * GreenMail is the mail server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
// GreenMail's IMAPS server does not start with Conscrypt as the security provider.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class EmailOrderTest {

    private GreenMail mail;

    @After
    public void tearDown() {
        if (mail != null) {
            mail.stop();
        }
    }

    @Test
    public void mailedOrderIsListedAndAcceptIsMailedBack() throws Exception {
        mail = shopMailbox();
        GreenMailUtil.sendTextEmail("shop@localhost", "Orders <orders@localhost>", "New order 2002",
                "Order: 2002\nTime: 2026-12-16 12:30\nName: Alex Lee\nPhone: 5551234\n"
                        + "Address: 1 Main St\nItems:\n2 x Burger @ 10.00\n1 x Cola @ 2.00\n"
                        + "Note: no onions\nTotal: 22.00#", mail.getSmtp().getServerSetup());

        PrefsStore store = BaseApplication.getSettingItemsController();
        AppConfig settings = store.settings;
        store.save();
        TestDevice.prepare();

        final PendingOrderFragment pending = (PendingOrderFragment) TestDevice.startMainScreen().fragmentList.get(0);
        assertTrue("the mailed order is listed as pending", TestDevice.waitFor(() -> listed(pending, "2002")));

        // Accepting it (the first pickup time) mails the reply to the order's sender.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> pending.orderAdapter.listener.onItemClick(null, 0));
        final Intent[] detail = new Intent[1];
        final Application application = RuntimeEnvironment.getApplication();
        TestDevice.waitFor(() -> {
            for (Intent it; (it = shadowOf(application).getNextStartedActivity()) != null; ) {
                if (it.getComponent() != null && ShowDetailedTextOrderActivity.class.getName().equals(it.getComponent().getClassName())) {
                    detail[0] = it;
                }
            }
            return detail[0] != null;
        });
        assertNotNull("the order opens", detail[0]);
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> Robolectric
                .buildActivity(ShowDetailedTextOrderActivity.class, detail[0]).setup().get().acceptButton.performClick());
        assertTrue("the pickup times are offered",
                TestDevice.waitFor(() -> !ViewDecorHelper.getInstance().windows.isEmpty()));
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() ->
                ViewDecorHelper.getInstance().windows.get(0).findViewById(Id.dialog_bottom_btn_accept).performClick());
        assertTrue("the reply is mailed",
                TestDevice.waitFor(() -> mail.getReceivedMessagesForDomain("orders@localhost").length > 0));
        MimeMessage reply = mail.getReceivedMessagesForDomain("orders@localhost")[0];
        String body = GreenMailUtil.getBody(reply).replace("\r\n", "\n");
        assertEquals("Order reply", reply.getSubject());
        assertEquals("shop@localhost", ((InternetAddress) reply.getFrom()[0]).getAddress());
        assertTrue(body, body.startsWith("a=") && body.contains("\nak=Accepted\n")
                && body.matches("(?s).*\no=[^\n]*2002[^\n]*\n.*")
                && body.contains("\ndd=" + new SimpleDateFormat("ddMMyy").format(new Date())));

        // Kept open (EmailManager's IMAP connection, waiting in IDLE), the connection hears of
        // the next order as it arrives.
        settings.cycleCount = 1;
        store.save();
        assertTrue("the connection waits for mail", TestDevice.waitFor(() -> {
            MailMonitor monitor = EmailManager.getInstance().imapEmailModel.connection;
            return monitor != null && monitor.connection != null && monitor.connection.idle;
        }));
        GreenMailUtil.sendTextEmail("shop@localhost", "Orders <orders@localhost>", "New order 2003",
                "Order: 2003\nTime: 2026-12-16 12:45\nName: Sam Poe\nPhone: 5559876\n"
                        + "Address: 2 Main St\nItems:\n1 x Burger @ 10.00\n"
                        + "Note: none\nTotal: 10.00#", mail.getSmtp().getServerSetup());
        assertTrue("the pushed order is listed as pending", TestDevice.waitFor(() -> listed(pending, "2003")));
    }

    /**
     * GreenMail (IMAPS and SMTP) with the shop's mailbox, and the shop's settings pointing at it:
     * orders by email over IMAP (its certificate trusted), polled every 3 s. The caller stops it.
     */
    public static GreenMail shopMailbox() {
        ServerSetup[] servers = ServerSetup.dynamicPort(new ServerSetup[]{ServerSetupTest.IMAPS, ServerSetupTest.SMTP});
        // Loading the IMAPS key store can take seconds in the sandbox.
        for (ServerSetup server : servers) {
            server.setServerStartupTimeout(30000);
        }
        GreenMail mail = new GreenMail(servers);
        mail.start();
        mail.setUser("shop@localhost", "shop@localhost", "secret");
        AppConfig settings = BaseApplication.getSettingItemsController().settings;
        settings.workMode = 4;
        settings.emailHost = "127.0.0.1";
        settings.emailPort = String.valueOf(mail.getImaps().getPort());
        settings.emailAccount = "shop@localhost";
        settings.emailPassword = "secret";
        settings.rowCount = 1;
        settings.sortOrder = 1;
        settings.cycleCount = 0;
        settings.durationSpec = "3";
        // Replies go out through the same server's SMTP, from the shop's address.
        settings.smtpHost = "127.0.0.1";
        settings.smtpPort = String.valueOf(mail.getSmtp().getPort());
        settings.smtpUser = "shop@localhost";
        settings.viewMode = 0;
        // New orders wait in the list for staff (Auto print off: no unattended processing).
        settings.flagBits = 0;
        // Settings of an app that has started before (the first start's migration is done).
        settings.retries = 1;
        return mail;
    }

    /** Whether the pending tab lists an order whose name holds number. */
    static boolean listed(PendingOrderFragment pending, String number) {
        boolean[] listed = new boolean[1];
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            if (pending.orderAdapter != null) {
                for (Object item : pending.orderAdapter.items) {
                    listed[0] |= ((FileRecord) item).name.contains(number);
                }
            }
        });
        return listed[0];
    }
}
