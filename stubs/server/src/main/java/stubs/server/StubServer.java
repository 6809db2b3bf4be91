package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the order, login, update and log servers the app talks to. One local HTTP server
 * does their work: it knows the users added to it, stores orders posted to it and serves each one
 * once to the poller, records the accept/reject replies, keeps products, computes the sales report
 * from what it stores, answers the update check from the version it is given, stores log uploads,
 * and serves remote settings and the settings zip.
 *
 * Admin endpoints (for tests and runs):
 *   POST /stub/users        form name, pwd                     adds a user
 *   POST /stub/orders       body = the order (text, JSON or XML as the app accepts it);
 *                           query to = account/device it is for (optional), total = amount,
 *                           pay = payment method (optional, cash)
 *   GET  /stub/replies      the recorded replies, JSON (?format=text: one line each)
 *   POST /stub/products     form id, name, price, status,      adds or replaces a product
 *                           cat_id, category (its name)
 *   POST /stub/version      query ver; body = the APK bytes    offers a newer version
 *   GET  /stub/uploads      the stored log uploads, JSON
 *   POST /stub/settings     query terminal; body = its remote settings text
 *   POST /stub/settings-file query name; body = one file of the settings zip
 *
 * App endpoints:
 *   POST /v1/app/login                       login (see login())
 *   ANY  /upload_img/*update.php             update check, fields sn, ver, sdk, model, manuf, type
 *   GET  /apk/<ver>.apk                      the offered APK
 *   ANY  /upload_img/*upload.* and *uploadf.* log uploads (see upload())
 *   GET  /remote?terminal=...                remote settings
 *   GET  /settings.zip                       the settings zip
 *   anything else                            the order server: shop data when "type" is given,
 *                                            a reply when "o" and "ak" are given (recorded
 *                                            with the replies, as is a shop key press: "k",
 *                                            "num"), else a poll
 *
 * The host names fixed in the app (login, update servers) reach it over HTTPS when it is started
 * with a key store (see make-cert.sh: it writes the key, a trust store for the app's JVM and the
 * hosts file).
 */
public final class StubServer {

    private final int requestedPort;
    private final File keyStore;
    private final char[] password;
    private HttpServer server;

    /** User name to password. */
    private final Map<String, String> users = new LinkedHashMap<>();
    /** Session key (akey) to {user, time_stamp, token}. */
    private final Map<String, String[]> sessions = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Map<String, String>> replies = new ArrayList<>();
    /** Product id to {name, price, status, cat_id}. */
    private final Map<String, String[]> products = new LinkedHashMap<>();
    /** Category id to name. */
    private final Map<String, String> categories = new LinkedHashMap<>();
    private final List<Map<String, String>> uploads = new ArrayList<>();
    private final Map<String, String> remoteSettings = new LinkedHashMap<>();
    private final Map<String, byte[]> settingsFiles = new LinkedHashMap<>();
    private String offeredVersion;
    private byte[] apk;

    private static final class Order {
        int id;
        String body;
        String target;
        String total;
        String pay;
        long time;
        boolean served;
    }

    public StubServer(int port) {
        this(port, null, null);
    }

    /**
     * Serves HTTPS with the PKCS12 key store given.
     */
    public StubServer(int port, File keyStore, char[] password) {
        this.requestedPort = port;
        this.keyStore = keyStore;
        this.password = password;
    }

    public StubServer start() throws IOException {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", requestedPort);
        if (keyStore == null) {
            server = HttpServer.create(address, 0);
        } else {
            HttpsServer https = HttpsServer.create(address, 0);
            try (FileInputStream in = new FileInputStream(keyStore)) {
                KeyStore store = KeyStore.getInstance("PKCS12");
                store.load(in, password);
                KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keys.init(store, password);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(keys.getKeyManagers(), null, null);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            server = https;
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return (keyStore == null ? "http" : "https") + "://127.0.0.1:" + getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean multipart = type != null && type.startsWith("multipart/form-data");
            if (!multipart && body.length > 0 && !path.startsWith("/stub/")) {
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            synchronized (this) {
                route(ex, path, params, body, type);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> q, byte[] body, String type) throws IOException {
        String lower = path.toLowerCase();
        if (path.startsWith("/stub/")) {
            admin(ex, path, q, body);
        } else if (path.endsWith("/app/login")) {
            login(ex, q);
        } else if (lower.startsWith("/upload_img/") && lower.contains("update")) {
            update(ex, q);
        } else if (path.startsWith("/apk/")) {
            if (apk == null || !path.equals("/apk/" + offeredVersion + ".apk")) {
                send(ex, 404, "text/plain", "no such file");
            } else {
                sendBytes(ex, 200, "application/vnd.android.package-archive", apk);
            }
        } else if (lower.startsWith("/upload_img/")) {
            upload(ex, path, q, body, type);
        } else if (path.equals("/remote")) {
            String text = remoteSettings.get(q.get("terminal"));
            send(ex, 200, "text/plain", text == null ? "" : text);
        } else if (path.equals("/settings.zip")) {
            sendBytes(ex, 200, "application/zip", settingsZip());
        } else if (q.containsKey("type")) {
            shopData(ex, q);
        } else if (q.containsKey("o") && q.containsKey("ak") || q.containsKey("k") && q.containsKey("num")) {
            Map<String, String> reply = new LinkedHashMap<>();
            reply.put("path", path);
            reply.putAll(q);
            replies.add(reply);
            send(ex, 200, "text/plain", "OK");
        } else {
            poll(ex, q);
        }
    }

    private void admin(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8);
        switch (path) {
            case "/stub/users": {
                Map<String, String> f = parseForm(text);
                users.put(f.get("name"), f.get("pwd"));
                send(ex, 200, "text/plain", "OK");
                return;
            }
            case "/stub/orders": {
                Order order = new Order();
                order.id = orders.size() + 1;
                order.body = text;
                order.target = q.get("to");
                order.total = q.get("total");
                order.pay = q.getOrDefault("pay", "cash");
                order.time = System.currentTimeMillis();
                orders.add(order);
                send(ex, 200, "text/plain", String.valueOf(order.id));
                return;
            }
            case "/stub/replies": {
                if ("text".equals(q.get("format"))) {
                    StringBuilder sb = new StringBuilder();
                    for (Map<String, String> r : replies) {
                        sb.append(r).append('\n');
                    }
                    send(ex, 200, "text/plain", sb.toString());
                } else {
                    send(ex, 200, "application/json", jsonList(replies));
                }
                return;
            }
            case "/stub/products": {
                Map<String, String> f = parseForm(text);
                String cat = f.getOrDefault("cat_id", "1");
                products.put(f.get("id"), new String[]{f.get("name"), f.get("price"), f.getOrDefault("status", "1"), cat});
                categories.putIfAbsent(cat, f.getOrDefault("category", "Menu"));
                send(ex, 200, "text/plain", "OK");
                return;
            }
            case "/stub/version":
                offeredVersion = q.get("ver");
                apk = body;
                send(ex, 200, "text/plain", "OK");
                return;
            case "/stub/uploads":
                send(ex, 200, "application/json", jsonList(uploads));
                return;
            case "/stub/settings":
                remoteSettings.put(q.get("terminal"), text);
                send(ex, 200, "text/plain", "OK");
                return;
            case "/stub/settings-file":
                settingsFiles.put(q.get("name"), body);
                send(ex, 200, "text/plain", "OK");
                return;
            default:
                send(ex, 404, "text/plain", "unknown admin path " + path);
        }
    }

    /**
     * login=0 checks name and pwd and opens a session; login=1 confirms a session by its akey and
     * time_stamp. Replies are what ParseTask mode 1 reads: status, msg, msgId and content entries
     * with akey, published, subscribed, token, time_stamp and web_hook.
     */
    private void login(HttpExchange ex, Map<String, String> f) throws IOException {
        String[] session;
        if ("1".equals(f.get("login"))) {
            session = sessions.get(f.get("akey"));
            if (session == null || !session[1].equals(f.get("time_stamp"))) {
                send(ex, 200, "application/json", "{\"status\":401,\"msg\":\"Session expired\",\"msgId\":\"401\"}");
                return;
            }
            session[2] = UUID.randomUUID().toString();
        } else {
            String pwd = users.get(f.get("name"));
            if (pwd == null || !pwd.equals(f.get("pwd"))) {
                send(ex, 200, "application/json", "{\"status\":400,\"msg\":\"Unknown user or wrong password\",\"msgId\":\"400\"}");
                return;
            }
            String akey = UUID.randomUUID().toString();
            session = new String[]{f.get("name"), String.valueOf(System.currentTimeMillis() / 1000), UUID.randomUUID().toString()};
            sessions.put(akey, session);
        }
        String akey = null;
        for (Map.Entry<String, String[]> e : sessions.entrySet()) {
            if (e.getValue() == session) {
                akey = e.getKey();
            }
        }
        send(ex, 200, "application/json", "{\"status\":200,\"msg\":\"OK\",\"msgId\":\"200\",\"content\":[{"
                + "\"akey\":" + json(akey) + ",\"published\":" + json(session[0] + "/orders")
                + ",\"subscribed\":" + json(session[0]) + ",\"token\":" + json(session[2])
                + ",\"time_stamp\":" + json(session[1]) + ",\"web_hook\":1}]}");
    }

    /**
     * The update check is answered from the version it is given (ver). With a newer version
     * offered, check type 0 gets "A:" and the update text, type 1 gets "U:" and the APK address;
     * otherwise the reply is "latest" (the app shows "up to date" for any other reply).
     */
    private void update(HttpExchange ex, Map<String, String> q) throws IOException {
        String ver = q.get("ver");
        if (offeredVersion == null || compareVersions(offeredVersion, ver) <= 0) {
            send(ex, 200, "text/plain", "latest");
        } else if ("1".equals(q.get("type"))) {
            send(ex, 200, "text/plain", "U:" + getUrl() + "/apk/" + offeredVersion + ".apk");
        } else {
            send(ex, 200, "text/plain", "A:Version " + offeredVersion + " is available");
        }
    }

    /**
     * A GET (fields i, v) asks whether to go ahead: 'G'; a form post stores its text and a
     * multipart post stores the file, each answered with a reply starting with 'Q'.
     */
    private void upload(HttpExchange ex, String path, Map<String, String> q, byte[] body, String type) throws IOException {
        if ("GET".equals(ex.getRequestMethod())) {
            send(ex, 200, "text/plain", "GO\n");
            return;
        }
        Map<String, String> up = new LinkedHashMap<>();
        up.put("path", path);
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String all = new String(body, StandardCharsets.ISO_8859_1);
            int start = all.indexOf(boundary);
            int headEnd = all.indexOf("\r\n\r\n", start);
            int end = all.indexOf("\r\n" + boundary, headEnd);
            String head = all.substring(start, headEnd);
            up.put("field", between(head, "name=\"", "\""));
            up.put("name", between(head, "filename=\"", "\""));
            byte[] data = all.substring(headEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            up.put("size", String.valueOf(data.length));
            up.put("text", new String(data, StandardCharsets.UTF_8));
            uploads.add(up);
            send(ex, 200, "text/plain", "QOK " + up.get("name"));
        } else {
            up.put("size", String.valueOf(body.length));
            up.put("text", new String(body, StandardCharsets.UTF_8));
            uploads.add(up);
            send(ex, 200, "text/plain", "QOK");
        }
    }

    /**
     * Shop data by "type", answered as the app reads it (AppUtils.parseShopInfo): code, message,
     * type (1 products, 8 report) and the data. products: flag 0 lists the products and categorys;
     * flag 1 saves one product (id, or a new one when id is empty; status alone is the status
     * switch, name, price and cat_id an edit) and answers with it. report: the stored orders of the
     * days startTime..endTime (dd-MM-yyyy; endTime empty for one day), of payment_method if given,
     * with its print lines (print_info: a count and total line, then one line per order).
     */
    private void shopData(HttpExchange ex, Map<String, String> q) throws IOException {
        String type = q.get("type");
        if ("products".equals(type)) {
            Map<String, String[]> shown = products;
            if ("1".equals(q.get("flag"))) {
                String id = q.getOrDefault("id", "");
                if (id.isEmpty()) {
                    int next = 1;
                    for (String k : products.keySet()) {
                        next = Math.max(next, (int) digits(k) + 1);
                    }
                    id = String.valueOf(next);
                    products.put(id, new String[]{"", "0.00", "1", "1"});
                }
                String[] p = products.get(id);
                if (p == null) {
                    send(ex, 200, "application/json", "{\"code\":404,\"message\":\"No such product\",\"type\":1}");
                    return;
                }
                String[] fields = {"name", "price", "status", "cat_id"};
                for (int i = 0; i < fields.length; i++) {
                    if (q.containsKey(fields[i])) {
                        p[i] = q.get(fields[i]);
                    }
                }
                shown = new LinkedHashMap<>();
                shown.put(id, p);
            }
            StringBuilder sb = new StringBuilder("{\"code\":200,\"message\":\"OK\",\"type\":1,\"products\":[");
            boolean first = true;
            for (Map.Entry<String, String[]> e : shown.entrySet()) {
                String[] p = e.getValue();
                sb.append(first ? "" : ",").append("{\"id\":").append(digits(e.getKey()))
                        .append(",\"name\":").append(json(p[0]))
                        .append(",\"cat_id\":").append(json(p[3]))
                        .append(",\"stock_status\":").append(digits(p[2]))
                        .append(",\"price\":").append(json(p[1])).append(",\"addons\":[]}");
                first = false;
            }
            sb.append("],\"categorys\":[");
            first = true;
            for (Map.Entry<String, String> e : categories.entrySet()) {
                sb.append(first ? "" : ",").append("{\"id\":").append(digits(e.getKey()))
                        .append(",\"name\":").append(json(e.getValue())).append('}');
                first = false;
            }
            send(ex, 200, "application/json", sb.append("]}").toString());
        } else if ("report".equals(type)) {
            SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            SimpleDateFormat time = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);
            String from = q.getOrDefault("startTime", "");
            String to = q.getOrDefault("endTime", "");
            String pay = q.getOrDefault("payment_method", "");
            long start = 0, end = Long.MAX_VALUE;
            try {
                if (!from.isEmpty()) {
                    start = day.parse(from).getTime();
                    end = day.parse(to.isEmpty() ? from : to).getTime() + 24L * 3600 * 1000;
                }
            } catch (java.text.ParseException e) {
                send(ex, 200, "application/json", "{\"code\":400,\"message\":\"Bad date\",\"type\":8}");
                return;
            }
            int count = 0;
            long cents = 0;
            StringBuilder list = new StringBuilder();
            StringBuilder print = new StringBuilder();
            Map<String, Integer> methods = new LinkedHashMap<>();
            for (Order o : orders) {
                methods.putIfAbsent(o.pay, 1);
                if (o.time < start || o.time >= end || (!pay.isEmpty() && !pay.equals(o.pay))) {
                    continue;
                }
                long c = o.total == null ? 0 : Math.round(Double.parseDouble(o.total) * 100);
                count++;
                cents += c;
                list.append(list.length() > 0 ? "," : "").append("{\"time\":").append(json(time.format(new Date(o.time))))
                        .append(",\"id\":").append(json(String.valueOf(o.id))).append(",\"payment_method\":")
                        .append(json(o.pay)).append(",\"total\":").append(json(money(c))).append('}');
                // the report's print lines: order number left, payment in the middle, total right
                print.append(',').append(printLine("#" + o.id, o.pay, money(c)));
            }
            StringBuilder payments = new StringBuilder();
            for (String m : methods.keySet()) {
                payments.append(payments.length() > 0 ? "," : "").append("{\"id\":").append(json(m)).append(",\"name\":")
                        .append(json(Character.toUpperCase(m.charAt(0)) + m.substring(1))).append(",\"status\":1}");
            }
            send(ex, 200, "application/json", "{\"code\":200,\"message\":\"OK\",\"type\":8,\"content\":{\"time\":"
                    + json(from + (to.isEmpty() ? "" : " - " + to)) + ",\"total\":" + json(money(cents))
                    + ",\"order_count\":" + count + ",\"order_info\":[" + list + "],\"payments\":[" + payments + "]"
                    + ",\"print_info\":[" + printLine("Orders " + count, "", money(cents)) + print + "]}}");
        } else {
            send(ex, 200, "application/json", "{\"code\":404,\"message\":\"Unknown type " + type + "\"}");
        }
    }

    /** One print_info line of the report, its columns aligned 1, 2 and 3 at size 1. */
    private static String printLine(String left, String mid, String right) {
        return "{\"info_left\":" + json(left) + ",\"align_left\":1,\"size_left\":1,\"info_mid\":" + json(mid)
                + ",\"align_mid\":2,\"size_mid\":1,\"info_right\":" + json(right) + ",\"align_right\":3,\"size_right\":1}";
    }

        private static String money(long cents) {
        return (cents / 100) + "." + String.format("%02d", cents % 100);
    }

    /**
     * Serves the oldest order not yet served whose target (if any) is the asking account (a),
     * device (m) or user (u). Nothing waiting gives "0": the app takes a reply of 8 characters or
     * fewer as no order, while an empty reply counts as an error.
     */
    private void poll(HttpExchange ex, Map<String, String> q) throws IOException {
        for (Order o : orders) {
            if (!o.served && (o.target == null || o.target.equals(q.get("a")) || o.target.equals(q.get("m"))
                    || o.target.equals(q.get("u")))) {
                o.served = true;
                String t = o.body.trim();
                String type = t.startsWith("{") ? "application/json" : t.startsWith("<") ? "text/xml" : "text/plain";
                send(ex, 200, type + "; charset=utf-8", o.body);
                return;
            }
        }
        send(ex, 200, "text/plain", "0");
    }

    private byte[] settingsZip() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> e : settingsFiles.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** Compares dotted versions by number, e.g. 1.10 &gt; 1.9; a missing version is oldest. */
    static int compareVersions(String a, String b) {
        if (b == null || b.isEmpty()) {
            return 1;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long m = i < x.length ? digits(x[i]) : 0, n = i < y.length ? digits(y[i]) : 0;
            if (m != n) {
                return Long.compare(m, n);
            }
        }
        return 0;
    }

    private static long digits(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Long.parseLong(d);
    }

    private static String between(String s, String from, String to) {
        int i = s.indexOf(from);
        if (i < 0) {
            return null;
        }
        i += from.length();
        return s.substring(i, s.indexOf(to, i));
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                map.put(k, v);
            }
        }
        return map;
    }

    private static String jsonList(List<Map<String, String>> list) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> m : list) {
            sb.append(sb.length() > 1 ? "," : "").append('{');
            boolean first = true;
            for (Map.Entry<String, String> e : m.entrySet()) {
                sb.append(first ? "" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
                first = false;
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    static String json(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        sendBytes(ex, code, type.contains("charset") ? type : type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
