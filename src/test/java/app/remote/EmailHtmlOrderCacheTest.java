package app.remote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.icegreen.greenmail.util.GreenMail;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.subprocess.html.EmailHtmlActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        // 9000 bytes of dumplings: the cache file's 4 KB reads end inside one of them.
        String items = "\u997a".repeat(3000);
        final EmailHtmlActivity[] page = {EmailHtmlOrderTest.mailAndOpen(mail, "7734",
                "<html><body><h1>Order 7734</h1><p>" + items + "</p></body></html>")};
        assertTrue(TestDevice.waitOnMain(() -> page[0].mainWebView != null
                && shadowOf(page[0].mainWebView).getLastLoadDataWithBaseURL() != null));
        assertTrue("the page shows the order's text whole",
                shadowOf(page[0].mainWebView).getLastLoadDataWithBaseURL().data.contains(items));
    }
}
