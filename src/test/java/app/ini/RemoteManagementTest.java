package app.ini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import app.calendar3.PendingOrderFragment;
import app.config.AppConfig;
import app.prefs.PrefsStore;

import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.activity.DownloadSettingsActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.task.firebase.service.MyFirebaseMessageService;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.server.StubServer;

/**
 * Remote management of the started app: a push makes it fetch the order the server holds at once,
 * an ini request sent over MQTT on the device topic changes the setting its line names and is
 * answered on the reply topic, and settings frames sent over the LAN to the download screen's port
 * 22226 change the setting they carry.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class RemoteManagementTest {

    private StubServer server;
    private Server broker;
    private MqttClient shop;

    @After
    public void tearDown() throws Exception {
        if (shop != null) {
            shop.disconnectForcibly(1000L);
        }
        if (broker != null) {
            broker.stopServer();
        }
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void remoteManagement() throws Exception {
        server = new StubServer(0).start();
        PrefsStore store = BaseApplication.getSettingItemsController();
        AppConfig settings = store.settings;
        TestDevice.pollFrom(server);
        // Polled only every 10 minutes: the order below comes in because of the push.
        settings.durationSpec = "600";
        settings.pushSwitch = 1;
        settings.viewMode = 0;
        // New orders wait in the list for staff (Auto print off: no unattended processing).
        settings.flagBits = 0;
        // The MQTT broker (Moquette) is the server address; the device topic is "shop-7".
        final List<String> subscribed = new CopyOnWriteArrayList<>();
        int port = freePort();
        Properties brokerConfig = new Properties();
        brokerConfig.setProperty("host", "127.0.0.1");
        brokerConfig.setProperty("port", String.valueOf(port));
        brokerConfig.setProperty("allow_anonymous", "true");
        brokerConfig.setProperty("persistence_enabled", "false");
        brokerConfig.setProperty("telemetry_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(brokerConfig), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "test";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage message) {
                subscribed.add(message.getTopicFilter());
            }
        }));
        settings.extraMarkup = "127.0.0.1:" + port;
        settings.hostName = "shop-7";
        store.save();
        // The order server holds an order when the app starts: the start's first poll lists it.
        TestDevice.http(server, "/stub/orders", "Order: 1001%%Time: 2026-12-16 12:30%%Name: Alex Lee%%Phone: 5551234"
                + "%%Address: 1 Main St%%Items:%%2 x Burger @ 10.00%%Total: 20.00#");
        TestDevice.prepare();
        // The new-order ring is never prepared, so it does not loop on the test's clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, -1));
        final MainActivity main = TestDevice.startMainScreen();
        final PendingOrderFragment pending = (PendingOrderFragment) main.fragmentList.get(0);
        assertTrue("the first poll lists the order", TestDevice.waitFor(
                () -> pending.orderAdapter != null && pending.orderAdapter.getItemCount() == 1));
        // A second order waits on the server: the next poll is ten minutes away.
        TestDevice.http(server, "/stub/orders", "Order: 1002%%Time: 2026-12-16 12:40%%Name: Kim Park%%Phone: 5554321"
                + "%%Address: 2 Main St%%Items:%%1 x Cola @ 2.00%%Total: 2.00#");
        waitFor(() -> false, 10);
        assertTrue("no poll before the push", pending.orderAdapter.getItemCount() == 1);

        // Push: Firebase hands the data message to the app's messaging service.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() ->
                Robolectric.setupService(MyFirebaseMessageService.class).onMessageReceived(
                        new RemoteMessage.Builder("shop@fcm.googleapis.com").addData("type", "order").build()));
        assertTrue("the pushed order is listed as pending",
                TestDevice.waitFor(() -> pending.orderAdapter.getItemCount() == 2));

        // MQTT: the main screen connects the server channel, which subscribes to the device topic.
        assertTrue("the app subscribes to its topic", TestDevice.waitFor(() -> subscribed.contains("shop-7")));
        final List<String> answers = new CopyOnWriteArrayList<>();
        shop = new MqttClient("tcp://127.0.0.1:" + port, "order-server", new MemoryPersistence());
        shop.connect();
        shop.subscribe("shop-7/up", (topic, message) -> answers.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
        // An ini request: ini version 20261216, line 43 (the incoming SMS number) set to 5550100.
        shop.publish("shop-7", "{\"title\":\"20261216\",\"items\":[{\"lineNumber\":43,\"text\":\"5550100\"}]}"
                .getBytes(StandardCharsets.UTF_8), 1, false);
        assertTrue("the write is answered on the reply topic",
                TestDevice.waitFor(() -> answers.toString().contains("WriteIni")));
        assertTrue(answers.toString(), answers.toString().contains("\"code\":200") && answers.toString().contains("20261216"));
        assertTrue("the line is applied and saved", "5550100".equals(savedSetting("orderSouceAddr")));

        // LAN: the settings download screen listens on port 22226; a settings transfer is a run
        // of backslash frames, the first data byte 0 at its start, carrying the 156 setting values
        // (command numbers 0 to 155) separated by "\n\r\n\r"; an empty value keeps its setting.
        // Command 16 is the list of SMS numbers whose messages are not orders.
        sendLanSettings(16, "5550199");
        assertTrue("the setting is changed and saved",
                TestDevice.waitFor(() -> "5550199".equals(savedSetting("nonSmsSouceAddr"))));
    }

    @Test
    public void lanReplyItemsWithAColourNameAreKept() throws Exception {
        // Command 155 is the reply items, "colour:name:text" each; "orange" is no colour code.
        final String items = "orange:Soon:Ready in 10 min;00aa00:Late:Ready in 30 min";
        sendLanSettings(155, items);
        // Every frame is answered, and the settings hold both items.
        assertEquals("[Soon, Late]", Arrays.toString(BaseApplication.getSettingItemsController().settings.itemNames));
    }

    @Test
    public void lanMusicSettingOutOfRangeFallsBackToTheFirstMusic() throws Exception {
        // Command 79 is the music setting, its upper nibble the music file (0 to 9); 10 is none.
        BaseApplication.getSettingItemsController().settings.musicPath = "music/music5.wav";
        sendLanSettings(79, "\u00a0");
        assertEquals("music/music1.wav", BaseApplication.getSettingItemsController().settings.musicPath);
    }

    /**
     * Opens the settings download screen and sends it a settings transfer over the LAN that sets
     * one command's value and leaves the others empty; each frame must be acknowledged.
     */
    private static void sendLanSettings(int command, String value) throws Exception {
        InstrumentationRegistry.getInstrumentation().runOnMainSync(
                () -> Robolectric.buildActivity(DownloadSettingsActivity.class).setup());
        StringBuilder values = new StringBuilder();
        for (int cmd = 0; cmd < 156; cmd++) {
            values.append(cmd == command ? value : "").append("\n\r\n\r");
        }
        byte[] text = values.toString().getBytes(StandardCharsets.ISO_8859_1);
        Socket lan = null;
        for (int i = 0; i < 50 && lan == null; i++) {
            try {
                lan = new Socket("127.0.0.1", 22226);
            } catch (java.io.IOException e) {
                waitFor(() -> false, 1);
            }
        }
        try (Socket socket = lan) {
            assertTrue("the download screen listens on 22226", socket != null);
            socket.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            for (int offset = 0, seq = 1; offset < text.length; offset += 200, seq++) {
                int size = Math.min(200, text.length - offset);
                byte[] data = new byte[size + 1];
                data[0] = (byte) (offset == 0 ? 0 : 1);
                System.arraycopy(text, offset, data, 1, size);
                socket.getOutputStream().write(frame(seq, '\\', data));
                byte[] reply = new byte[8];
                in.readFully(reply);
                assertTrue("frame " + seq + " is acknowledged", (reply[0] & 0xff) == 0xfe && reply[3] == seq);
            }
        }
    }

    /**
     * A frame as DownloadHandler.feed reads it: 0xFE, data length, sequence, command, the data,
     * the sum of sequence, command and data modulo 254, the sum's high byte, 0xFF.
     */
    private static byte[] frame(int seq, int command, byte[] data) {
        byte[] frame = new byte[data.length + 7];
        frame[0] = (byte) 0xfe;
        frame[1] = (byte) data.length;
        frame[2] = (byte) seq;
        frame[3] = (byte) command;
        System.arraycopy(data, 0, frame, 4, data.length);
        int sum = seq + command;
        for (byte b : data) {
            sum += b & 0xff;
        }
        frame[data.length + 4] = (byte) (sum % 254);
        frame[data.length + 5] = (byte) (sum >> 8);
        frame[data.length + 6] = (byte) 0xff;
        return frame;
    }

    /** A value as the settings store saved it. */
    private static String savedSetting(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0).getString(key, "");
    }

    private static int freePort() throws java.io.IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Runs the app until done holds, for at most steps of 200 ms. */
    private static boolean waitFor(BooleanSupplier done, int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }
}
