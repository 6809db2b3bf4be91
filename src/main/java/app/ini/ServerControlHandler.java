package app.ini;

import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.DeviceInfo;
import com.google.android.material.internal.MultiRoleCallback;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.config.AppConfig;
import app.data.Counter;
import app.data.Holder;
import app.data.IndexedText;
import app.data.ItemGroup;
import app.data.LineItem;
import app.data.Setting;
import app.data.TimedList;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import log.LogManager;

/**
 * The live channel to the order server over MQTT. Message 552 steers it: 3 disconnects and stays
 * off, any other code connects when it is not online. The server's messages on the device topic
 * reach the ini tasks as broadcast 555 (a Holder of a TimedList of IndexedText, Counter and
 * Setting items); an ini request among them is run by a WriteIniHandler, which answers on the up
 * topic. A lost connection is broadcast as 553 with cacheTimerId, a failed send as 554. sendData
 * publishes on the topic plus "/up".
 */
public final class ServerControlHandler implements TaskHandle, MqttCallback {
    public static ServerControlHandler instance;

    public int moduleId;
    // Id of the current connection, carried by 553 so a task can tell it is its own.
    public int cacheTimerId;
    public volatile boolean online;
    public boolean stopped;
    public int retryTimerId;
    public int connectionCount;
    public String topic;
    public MqttAsyncClient client;

    public static ServerControlHandler getInstance() {
        if (instance == null) {
            synchronized (ServerControlHandler.class) {
                if (instance == null) {
                    instance = new ServerControlHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public String getName() {
        return "SrvCtrlHandle";
    }

    @Override
    public int getToken() {
        return moduleId;
    }

    @Override
    public void start(int id, int parent, Object data) {
        moduleId = id;
    }

    @Override
    public void onReply(int id, Object data) {
        // A command task's answer (WriteIniHandler's result text) goes back on the up topic.
        if (data instanceof String) {
            sendData((String) data);
        }
    }

    @Override
    public void onAbort(int id) {
        if (id == retryTimerId) {
            retryTimerId = 0;
            if (!stopped && !online) {
                connect();
            }
        }
    }

    @Override
    public boolean finish(int status) {
        TaskScheduler.getInstance().resetTask(retryTimerId);
        retryTimerId = 0;
        disconnect();
        moduleId = 0;
        return true;
    }

    @Override
    public boolean handleEvent(Object payload, int type, int msgId, int targetToken) {
        if (type == 555) {
            return startCommands(payload);
        }
        if (type != 552) {
            return false;
        }
        int code = payload instanceof Integer ? (Integer) payload : 0;
        if (code == 3) {
            stopped = true;
            TaskScheduler.getInstance().resetTask(retryTimerId);
            retryTimerId = 0;
            disconnect();
        } else {
            stopped = false;
            if (!online) {
                connect();
            }
        }
        return true;
    }

    /**
     * Starts a WriteIniHandler for each ini request (ItemGroup) of a received message; its
     * answer comes back in onReply. Other items stay for the tasks waiting for a reply.
     */
    public boolean startCommands(Object payload) {
        boolean started = false;
        if (payload instanceof Holder && moduleId != 0) {
            for (Object item : ((TimedList) ((Holder) payload).value).items) {
                if (item instanceof ItemGroup) {
                    WriteIniHandler handler = new WriteIniHandler();
                    handler.request = (ItemGroup) item;
                    TaskScheduler.getInstance().createTask(handler, moduleId, null);
                    started = true;
                }
            }
        }
        return started;
    }

    /**
     * Reconnects in 5 s, unless stopped or a reconnect is already waiting.
     */
    public void scheduleDelayed() {
        if (stopped || retryTimerId != 0 || moduleId == 0) {
            return;
        }
        retryTimerId = TaskScheduler.getInstance().sendDelayed(5000L, retryTimerId, moduleId);
    }

    /**
     * Publishes text on the up topic; a failure is broadcast as 554.
     */
    public void sendData(String text) {
        MqttAsyncClient current = client;
        if (current == null || !online || text == null) {
            TaskScheduler.getInstance().sendMessage(null, 554, cacheTimerId, 0);
            return;
        }
        try {
            MqttMessage message = new MqttMessage(text.getBytes(StandardCharsets.UTF_8));
            message.setQos(1);
            current.publish(topic + "/up", message);
        } catch (Exception e) {
            LogManager.write("SrvCtrl send:" + e.getMessage());
            TaskScheduler.getInstance().sendMessage(null, 554, cacheTimerId, 0);
        }
    }

    /**
     * The broker is the server address of the settings (a bare host gets tcp:// and port 1883,
     * a given port is kept), else the order server's host on port 1883.
     */
    public static String brokerUri(AppConfig settings) {
        String host = settings.extraMarkup;
        boolean ownPort = true;
        if (TextUtils.isEmpty(host)) {
            host = settings.serverInfo;
            ownPort = false;
        }
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        if (host.contains("://")) {
            // An http address names only the host.
            if (!host.startsWith("http")) {
                return host;
            }
            host = android.net.Uri.parse(host).getHost();
            ownPort = false;
        }
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        int colon = host.indexOf(':');
        if (colon > 0 && !ownPort) {
            host = host.substring(0, colon);
        }
        return colon > 0 && ownPort ? "tcp://" + host : "tcp://" + host + ":1883";
    }

    public void connect() {
        AppConfig settings = BaseApplication.getSettingItemsController().settings;
        String uri = brokerUri(settings);
        if (uri == null) {
            return;
        }
        disconnect();
        String clientId = DeviceInfo.getDeviceId();
        if (TextUtils.isEmpty(clientId)) {
            clientId = settings.urlBase;
        }
        topic = !TextUtils.isEmpty(settings.hostName) ? settings.hostName : clientId;
        cacheTimerId = ++connectionCount;
        try {
            MqttAsyncClient mqttClient = new MqttAsyncClient(uri, "gc" + clientId, new MemoryPersistence());
            mqttClient.setCallback(this);
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setConnectionTimeout(10);
            options.setKeepAliveInterval(60);
            client = mqttClient;
            final int connection = cacheTimerId;
            mqttClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    subscribe(connection);
                }

                @Override
                public void onFailure(IMqttToken token, Throwable exception) {
                    lost(connection);
                }
            });
        } catch (Exception e) {
            LogManager.write("SrvCtrl connect:" + e.getMessage());
            lost(cacheTimerId);
        }
    }

    public void subscribe(final int connection) {
        try {
            // MultiRoleCallback's MQTT role: a subscribed topic is kept as the settings' topic (hostName) and
            // the channel is online; a failure is broadcast as 553.
            client.subscribe(topic, 1, null, new MultiRoleCallback(this, 30));
        } catch (Exception e) {
            lost(connection);
        }
    }

    // Ends the connection with the given id and tries again later.
    public void lost(int connection) {
        if (connection != cacheTimerId) {
            return;
        }
        online = false;
        TaskScheduler.getInstance().sendMessage(0, 553, connection, 0);
        scheduleDelayed();
    }

    public void disconnect() {
        online = false;
        MqttAsyncClient current = client;
        client = null;
        if (current != null) {
            try {
                current.disconnectForcibly(1000L, 1000L);
                current.close();
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        lost(cacheTimerId);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        TimedList list = parse(new String(message.getPayload(), StandardCharsets.UTF_8));
        Holder holder = new Holder();
        holder.value = list;
        TaskScheduler.getInstance().sendMessage(holder, 555, cacheTimerId, 0);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    /**
     * An ini request: "title" is the ini version, "items" the lines ({"lineNumber", "text"}).
     */
    public static ItemGroup iniRequest(JSONObject item) {
        ItemGroup group = new ItemGroup();
        group.title = item.optString("title", null);
        group.items = new ArrayList();
        JSONArray lines = item.optJSONArray("items");
        for (int i = 0; lines != null && i < lines.length(); i++) {
            JSONObject line = lines.optJSONObject(i);
            if (line != null) {
                LineItem lineItem = new LineItem();
                lineItem.lineNumber = line.optInt("lineNumber");
                lineItem.text = line.optString("text", null);
                group.items.add(lineItem);
            }
        }
        return group;
    }

    /**
     * A message is one JSON object or an array of them. "count" gives a Counter, "name" a Setting
     * (code and value), "index" an IndexedText (index and text) and "items" an ini request
     * (ItemGroup); others are skipped.
     */
    public static TimedList parse(String text) {
        TimedList list = new TimedList();
        list.timestamp = System.currentTimeMillis();
        list.items = new ArrayList();
        try {
            Object json = DeviceInfo.parseJson(text);
            JSONArray array;
            if (json instanceof JSONArray) {
                array = (JSONArray) json;
            } else {
                array = new JSONArray();
                array.put(json);
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                if (item.has("count")) {
                    Counter counter = new Counter();
                    counter.count = item.optInt("count");
                    list.items.add(counter);
                } else if (item.has("name")) {
                    Setting setting = new Setting();
                    setting.name = item.optString("name");
                    setting.type = item.optInt("code");
                    setting.value = item.optString("value", null);
                    list.items.add(setting);
                } else if (item.has("index")) {
                    IndexedText indexed = new IndexedText();
                    indexed.index = item.optInt("index");
                    indexed.text = item.optString("text", null);
                    list.items.add(indexed);
                } else if (item.has("items")) {
                    list.items.add(iniRequest(item));
                }
            }
        } catch (Exception e) {
            LogManager.write("SrvCtrl parse:" + e.getMessage());
        }
        return list;
    }
}
