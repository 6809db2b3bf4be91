package log;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.activity.UploadLogActivity;
import com.ixrozo.administrator.ordermealapp.TestDevice;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubs.server.StubServer;

/**
 * The upload screen sends this hour's log to the service server, which stores it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class LogUploadTest {

    @Test
    public void uploadScreenSendsTheLogToTheServer() throws Exception {
        StubServer stub = new StubServer(0).start();
        try {
            BaseApplication.getSettingItemsController().settings.serverUrl = stub.getUrl();
            shadowOf((Application) BaseApplication.getContext()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            LogManager.write("order 2002 rejected");
            LogManager.getInstance().flushBuffer();
            final UploadLogActivity[] screen = new UploadLogActivity[1];
            InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
                screen[0] = Robolectric.buildActivity(UploadLogActivity.class).setup().get();
                screen[0].progressButton.performClick();
            });
            // the screen lists the log files and asks for a note; an empty note sends them as they are
            for (int i = 0; i < 500 && screen[0].tipsDialog == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> screen[0].tipsDialog.acceptButton.performClick());
            for (int i = 0; i < 200 && !TestDevice.http(stub, "/stub/uploads", null).contains("order 2002 rejected"); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            String uploads = TestDevice.http(stub, "/stub/uploads", null);
            assertTrue(uploads, uploads.contains("order 2002 rejected"));
        } finally {
            stub.stop();
        }
    }
}
