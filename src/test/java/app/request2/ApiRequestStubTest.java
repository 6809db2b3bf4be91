package app.request2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import app.config.AppConfig;
import app.listener.ModelResultListener;

import com.evsavex.base.BaseApplication;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubs.server.StubServer;

/**
 * The shop-data request goes to the order server named in the settings and hands its product
 * list back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ApiRequestStubTest {

    @Test
    public void productsListComesFromTheServer() throws Exception {
        StubServer stub = new StubServer(0).start();
        try {
            admin(stub, "/stub/products", "id=7&name=Pizza&price=8.50");
            AppConfig settings = BaseApplication.getSettingItemsController().settings;
            settings.serverInfo = "127.0.0.1";
            settings.setServerPort(String.valueOf(stub.getPort()));
            settings.urlList = "/orders";
            final Object[] reply = new Object[2];
            ApiRequest request = new ApiRequest(3, settings, new ModelResultListener() {
                @Override
                public void onModelResult(int type, boolean success, int code, Object result, String message) {
                    reply[0] = type + ":" + success;
                    reply[1] = result;
                }
            });
            request.settingsKey = "products";
            request.requestFlag = "0";
            InstrumentationRegistry.getInstrumentation().runOnMainSync(
                    () -> request.sendRequest(settings.buildUrl(0, null), null));
            for (int i = 0; i < 500 && reply[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals("3:true", reply[0]);
            assertTrue(String.valueOf(reply[1]).contains("\"name\":\"Pizza\""));
        } finally {
            stub.stop();
        }
    }

    private static void admin(StubServer stub, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(stub.getUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            in.readAllBytes();
        }
    }
}
