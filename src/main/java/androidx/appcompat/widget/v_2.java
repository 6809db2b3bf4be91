package androidx.appcompat.widget;

import app.config.AppConfig;
import app.email.ResultRelay;
import app.http.ItemDispatcher;
import app.http.TaskState;
import app.listener.ModelResultListener;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;

import com.google.android.gms.internal.measurement.DeviceInfo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

import parsing.ProtoFormat;

/**
 * The app's request to the order server (kind 0, used by RestOdHandle): p() polls the address in
 * r with the shop's account, device, user and password; the reply, or the error, goes to the
 * listener in p as onModelResult(0, success, status, data, message).
 * Fields: m the timeout in seconds, n the request's future, o the settings (AppConfig), p the
 * listener, r the address. Kind 1 reads the plain-text order template (j). As the mail fetch of
 * EmailReceiveHandle (kind 2), n is the fetch's future and r the listener (onThreadResult, r()).
 */
public final class v_2 implements ThreadResultListener {
    public final int kind;
    public int m;
    public Object n;
    public Object o;
    public Object p;
    public Object q;
    public Object r;
    public ResultRelay handler;

    public v_2(int kind) {
        this.kind = kind;
    }

    /**
     * The plain-text template reader (kind 1, used as j(path)).
     */
    public v_2() {
        this(1);
    }

    /**
     * Reads the plain-text order template (evsavex.xml) into a ProtoFormat. The root holds, in
     * any order: Section elements (key, name, label, group: 1-based group the section is split
     * by, captureOnly, capture, type), up to 15 Group elements of Item elements (key, name,
     * label, flags, capture, type), and Map elements (kind "key" for whole values, up to 11, or
     * "inline", up to 21; pattern and text). Missing attributes are empty or 0. Throws on a file
     * that is not such XML.
     */
    public ProtoFormat j(String path) throws Exception {
        ArrayList<String[]> sections = new ArrayList<>();
        ArrayList<ArrayList<String[]>> groups = new ArrayList<>();
        ArrayList<String[]> keyMaps = new ArrayList<>();
        ArrayList<String[]> inlineMaps = new ArrayList<>();
        InputStream in = new FileInputStream(path);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            ArrayList<String[]> group = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("Section".equals(tag)) {
                        sections.add(attrs(parser, "key", "name", "label", "group", "captureOnly", "capture", "type"));
                    } else if ("Group".equals(tag)) {
                        group = new ArrayList<>();
                        groups.add(group);
                    } else if ("Item".equals(tag) && group != null) {
                        group.add(attrs(parser, "key", "name", "label", "flags", "capture", "type"));
                    } else if ("Map".equals(tag)) {
                        String[] map = attrs(parser, "pattern", "text");
                        if ("inline".equals(parser.getAttributeValue(null, "kind"))) {
                            inlineMaps.add(map);
                        } else {
                            keyMaps.add(map);
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && "Group".equals(parser.getName())) {
                    group = null;
                }
            }
        } finally {
            in.close();
        }
        if (sections.isEmpty()) {
            return null;
        }
        ProtoFormat format = new ProtoFormat();
        int count = Math.min(sections.size(), 15);
        format.sectionInfo = count;
        format.sectionKeys = new char[count][];
        format.sectionNames = new char[count][];
        format.sectionLabels = new char[count][];
        format.sectionFlags = new int[count];
        format.sectionCapture = new int[count];
        format.sectionTypes = new int[count];
        for (int i = 0; i < count; i++) {
            String[] a = sections.get(i);
            format.sectionKeys[i] = a[0].toCharArray();
            format.sectionNames[i] = a[1].toCharArray();
            format.sectionLabels[i] = a[2].toCharArray();
            // Bits 4-7 hold the group plus one, bit 0 capture only.
            format.sectionFlags[i] = ((number(a[3]) & 15) << 4) | (number(a[4]) & 1);
            format.sectionCapture[i] = number(a[5]);
            format.sectionTypes[i] = number(a[6]);
        }
        int groupCount = Math.min(groups.size(), 15);
        format.groupEnabled = new char[15];
        format.groupSizes = new int[15];
        format.groupKeys = new char[15][][];
        format.groupNames = new char[15][][];
        format.groupLabels = new char[15][][];
        format.groupFlags = new int[15][];
        format.groupCapture = new int[15][];
        format.groupTypes = new int[15][];
        for (int g = 0; g < 15; g++) {
            ArrayList<String[]> items = g < groupCount ? groups.get(g) : new ArrayList<>();
            int size = items.size();
            format.groupEnabled[g] = size > 0 ? '1' : '\0';
            format.groupSizes[g] = size;
            format.groupKeys[g] = new char[size][];
            format.groupNames[g] = new char[size][];
            format.groupLabels[g] = new char[size][];
            format.groupFlags[g] = new int[size];
            format.groupCapture[g] = new int[size];
            format.groupTypes[g] = new int[size];
            for (int i = 0; i < size; i++) {
                String[] a = items.get(i);
                format.groupKeys[g][i] = a[0].toCharArray();
                format.groupNames[g][i] = a[1].toCharArray();
                format.groupLabels[g][i] = a[2].toCharArray();
                format.groupFlags[g][i] = number(a[3]);
                format.groupCapture[g][i] = number(a[4]);
                format.groupTypes[g][i] = number(a[5]);
            }
        }
        // The texts of both mapping kinds share one table; unused entries match nothing.
        ArrayList<String> texts = new ArrayList<>();
        format.keyMappings = mappings(keyMaps, 11, texts);
        format.inlineMappings = mappings(inlineMaps, 21, texts);
        format.mappedTexts = new char[Math.max(texts.size(), 1)][];
        format.mappedTexts[0] = new char[0];
        for (int i = 0; i < texts.size(); i++) {
            format.mappedTexts[i] = texts.get(i).toCharArray();
        }
        return format;
    }

    private static String[] attrs(XmlPullParser parser, String... names) {
        String[] values = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            String value = parser.getAttributeValue(null, names[i]);
            values[i] = value == null ? "" : value;
        }
        return values;
    }

    private static int number(String text) {
        try {
            return text.length() == 0 ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static ProtoFormat.TextMapping[] mappings(ArrayList<String[]> maps, int size, ArrayList<String> texts) {
        ProtoFormat.TextMapping[] result = new ProtoFormat.TextMapping[size];
        for (int i = 0; i < size; i++) {
            ProtoFormat.TextMapping mapping = new ProtoFormat.TextMapping();
            if (i < maps.size()) {
                mapping.pattern = maps.get(i)[0].toCharArray();
                mapping.textIndex = texts.size();
                texts.add(maps.get(i)[1]);
            } else {
                mapping.pattern = new char[0];
            }
            result[i] = mapping;
        }
        return result;
    }

    /**
     * Polls the order server; a relative address is put under the server host of the settings.
     */
    public void p() {
        o(((AppConfig) o).buildUrl(0, (String) r));
    }

    /**
     * Sends the poll to url (the first time, or after a redirect).
     */
    public void o(String url) {
        if (n != null) {
            ItemDispatcher.getInstance().cancelTask(n);
            n = null;
        }
        if (url == null || url.length() < 2) {
            k(0, null, "URL is empty", false);
            return;
        }
        if (handler == null) {
            handler = new ResultRelay(this, 0);
        }
        AppConfig settings = (AppConfig) o;
        TaskState request = new TaskState();
        request.setDetails(m * 1000, m * 1000, url);
        request.count = 0;
        request.addEntry("User-Agent", "Gc(6p)/" + DeviceInfo.getVersionNumber() + " (" + settings.getIniVersion() + ")");
        request.addExtra("a", settings.getTagLabel());
        request.addExtra("m", DeviceInfo.getDeviceId());
        request.addExtra("u", settings.getUserName());
        request.addExtra("p", settings.buildParamHash(null));
        FutureTask task = ItemDispatcher.getInstance().submitTask(request, handler);
        n = task;
    }

    /**
     * The mail fetch's result, for the listener in r (or p): success with the mail list, or a
     * failure whose text is the message. Results of a stopped fetch are dropped.
     */
    @Override
    public void onThreadResult(Object task, boolean success, int what, Object data) {
        if (task != n) {
            return;
        }
        n = null;
        Object target = r instanceof ModelResultListener ? r : p;
        if (target instanceof ModelResultListener) {
            String message = !success && data instanceof String ? (String) data : null;
            ((ModelResultListener) target).onModelResult(0, success, what, success ? data : null, message);
        }
    }

    /**
     * Stops the running mail fetch.
     */
    public void r() {
        if (n instanceof FutureTask) {
            TaskManager.getInstance().remove2(n);
        }
        n = null;
    }

    /**
     * Status 1 carries the reply bytes; 0 a failure with its message.
     */
    public void k(int status, Object data, String message, boolean success) {
        ModelResultListener listener = (ModelResultListener) p;
        if (listener != null) {
            listener.onModelResult(0, success, status, data, message);
        }
    }
}
