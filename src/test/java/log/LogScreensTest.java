package log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evsavex.base.BaseApplication;
import com.evsavex.gclog.UploadExceptionService;
import com.evsavex.uisetting.activity.LogActivity;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.DeviceInfo;
import com.ixrozo.administrator.ordermealapp.TestDevice;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import app.prefs.StringResources;
import stubs.server.StubServer;

/**
 * An hour with no log shows the log screen's empty state; a crash on a worker thread is caught,
 * logged and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class LogScreensTest {

    @Test
    public void hourWithoutLogShowsTheEmptyState() throws Exception {
        final LogActivity[] screen = new LogActivity[1];
        InstrumentationRegistry.getInstrumentation().runOnMainSync(
                () -> screen[0] = Robolectric.buildActivity(LogActivity.class).setup().get());
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // the hour spinner's positions are one above the hour
        InstrumentationRegistry.getInstrumentation().runOnMainSync(
                () -> screen[0].hourSpinner.setSelection((hour + 12) % 24 + 1));
        String expected = screen[0].getString(StringResources.no_data);
        for (int i = 0; i < 500 && !expected.equals(screen[0].noteText.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(expected, screen[0].noteText.getText().toString());
        assertEquals(View.VISIBLE, screen[0].tipsLayout.getVisibility());
        assertEquals(View.GONE, screen[0].logScroll.getVisibility());
    }

    @Test
    public void crashIsLoggedAndUploaded() throws Exception {
        StubServer stub = new StubServer(0).start();
        try {
            BaseApplication.getSettingItemsController().settings.serverUrl = stub.getUrl();
            TestDevice.online();
            // the device queries' context, kept by the login and idle tasks once the app is in use
            DeviceInfo.init(BaseApplication.getContext());
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("printer queue broken");
            });
            worker.start();
            worker.join();
            Calendar now = Calendar.getInstance();
            File file = new File(StorageUtils.getStoragePath("evsavex/Cache/log"),
                    LogFiles.fileName(now.get(Calendar.DAY_OF_WEEK), now.get(Calendar.HOUR_OF_DAY)));
            for (int i = 0; i < 500 && !file.exists(); i++) {
                Thread.sleep(20);
            }
            final LogActivity[] screen = new LogActivity[1];
            InstrumentationRegistry.getInstrumentation().runOnMainSync(
                    () -> screen[0] = Robolectric.buildActivity(LogActivity.class).setup().get());
            for (int i = 0; i < 500 && screen[0].logScroll.getVisibility() != View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(screen[0].logText.getText().toString().contains("printer queue broken"));
            // the platform runs the upload service the crash handler started
            Intent started;
            do {
                started = shadowOf((Application) BaseApplication.getContext()).getNextStartedService();
            } while (!UploadExceptionService.class.getName().equals(started.getComponent().getClassName()));
            final Intent upload = started;
            final UploadExceptionService[] service = new UploadExceptionService[1];
            InstrumentationRegistry.getInstrumentation().runOnMainSync(() ->
                    service[0] = Robolectric.buildService(UploadExceptionService.class, upload).create().get());
            service[0].onHandleIntent(started);
            String uploads = TestDevice.http(stub, "/stub/uploads", null);
            assertTrue(uploads, uploads.contains("printer queue broken"));
        } finally {
            stub.stop();
        }
    }

    @Test
    public void longLogIsUploadedWithItsLastCharacter() throws Exception {
        StubServer stub = new StubServer(0).start();
        try {
            // Over 100 KB: the upload keeps the head and the last 4 KB.
            StringBuilder log = new StringBuilder();
            while (log.length() < 110 * 1024) {
                log.append("printer queue broken\n");
            }
            log.append("end of log!");
            UploadExceptionService.startUploadService(BaseApplication.getContext(), stub.getUrl(),
                    IllegalStateException.class.getName(), "1", "1.0", log.toString());
            Intent started;
            do {
                started = shadowOf((Application) BaseApplication.getContext()).getNextStartedService();
            } while (!UploadExceptionService.class.getName().equals(started.getComponent().getClassName()));
            final Intent upload = started;
            final UploadExceptionService[] service = new UploadExceptionService[1];
            InstrumentationRegistry.getInstrumentation().runOnMainSync(() ->
                    service[0] = Robolectric.buildService(UploadExceptionService.class, upload).create().get());
            service[0].onHandleIntent(upload);
            String uploads = TestDevice.http(stub, "/stub/uploads", null);
            assertTrue(uploads.substring(Math.max(0, uploads.length() - 100)), uploads.contains("end of log!\""));
        } finally {
            stub.stop();
        }
    }
}
