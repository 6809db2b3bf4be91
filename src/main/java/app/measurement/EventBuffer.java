/*
 * Holds one of three kinds of state in four untyped public fields: a lazily read SharedPreferences
 * string, a ParseNode tree built from order XML, or an Object array of event slots indexed by
 * bucket. The two-argument constructor sets up the preference role, and the no-argument one leaves
 * everything empty for parsing or for a caller-supplied array. In the event role, recordEvent
 * routes each call to a single-entry slot, a five-entry history, a pending queue or a file-move
 * batch. Each method casts the fields to its own role's types, so one instance serves one role.
 */
package app.measurement;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Xml;

import app.alarm.MusicAlarm;
import app.dialog.TaskScheduler;
import app.event.EventEntry;
import app.model4.FileRecord;
import app.module.DateFormatter;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.AppHelper;
import parser.ParseNode;
import parser.XmlStepHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Multi-purpose holder: the same fields serve as a cached preference value,
 * as the state of the order template parser and as event buckets.
 */
public final class EventBuffer {
    /**
     * Holds the cached string, or the parser's open parent node (null attaches the next element as
     * a sibling), or the EventEntry batching moved file records.
     */
    public Object currentNode;
    /**
     * Marks the preference as loaded, or enables parseElement, or, for events, stops file-move
     * batching once a batch or the queue reaches ten or bucket 3 is recorded.
     */
    public boolean flushScheduled;
    /**
     * Holds the AppPreferences, or the last node built, or the ArrayList queue used by addToQueue.
     */
    public Object lastNode;
    /**
     * Holds the preference key, or the tree root, or the slot array, which recordEvent indexes up
     * to 8 and which therefore needs nine slots.
     */
    public Object storage;

    public EventBuffer(AppPreferences appPreferences, String key) {
        Objects.requireNonNull(appPreferences);
        this.lastNode = appPreferences;
        Preconditions.checkNotEmpty(key);
        this.storage = key;
    }

    /**
     * Builds one ParseNode per start tag. With currentNode set, the node becomes its child;
     * otherwise it becomes lastNode's next sibling under the same parent. Both cursors then move
     * to the new node, so another start tag nests one level deeper unless currentNode is cleared
     * first.
     */
    public static void parseElement(EventBuffer eventBuffer, XmlPullParser xmlPullParser) {
        if (eventBuffer.flushScheduled) {
            ParseNode parseNode = new ParseNode();
            parseNode.parent = null;
            parseNode.sibling = null;
            parseNode.child = null;
            // The first node built becomes the root; the cast assumes storage holds null or a
            // ParseNode.
            if (((ParseNode) eventBuffer.storage) == null) {
                eventBuffer.storage = parseNode;
            }
            parseNode.depth = AppHelper.parseInt(xmlPullParser.getAttributeValue(null, "type"), 0);
            parseNode.text = xmlPullParser.getAttributeValue(null, "prefix");
            parseNode.value = xmlPullParser.getAttributeValue(null, "suffix");
            parseNode.level = AppHelper.parseInt(xmlPullParser.getAttributeValue(null, "orderType"), 0);
            boolean isMain = true;
            // This flag, hasAttributes and closed are true only when their attribute parses to
            // exactly 1.
            parseNode.hasText = AppHelper.parseInt(xmlPullParser.getAttributeValue(null, "orderId"), 0) == 1;
            parseNode.hasAttributes = AppHelper.parseInt(xmlPullParser.getAttributeValue(null, "rightAlign"), 0) == 1;
            parseNode.tag = xmlPullParser.getAttributeValue(null, "keyword");
            parseNode.prefix = xmlPullParser.getAttributeValue(null, "ver");
            String attributeValue = xmlPullParser.getAttributeValue(null, "value");
            // A "[[...]]" section is cut out of the value and kept separately. An element without
            // a value attribute keeps a null value.
            int indexOf = attributeValue == null ? -1 : attributeValue.indexOf("[[");
            // For "ab[[cd]]ef", "[[" is at 2 and "]]" is found at 6, so comment becomes "cd" and
            // the value is rebuilt from the text before 2 and from 8 on. A found "]]" always lies
            // past "[[", so the test only rejects -1, and then the brackets stay in the value.
            if (indexOf >= 0) {
                int i = indexOf + 2;
                int end = attributeValue.indexOf("]]", i);
                if (end > indexOf) {
                    parseNode.comment = attributeValue.substring(i, end);
                    attributeValue = AppHelper.substring(0, indexOf, attributeValue) + AppHelper.substring(end + 2, attributeValue);
                }
            }
            parseNode.namespace = attributeValue;
            parseNode.lineNumber = AppHelper.parseInt(xmlPullParser.getAttributeValue(null, "display"), 0);
            if (AppHelper.parseInt(xmlPullParser.getAttributeValue(null, "main"), 0) != 1) {
                isMain = false;
            }
            parseNode.closed = isMain;
            ParseNode current = (ParseNode) eventBuffer.currentNode;
            if (current != null) {
                parseNode.parent = current;
                current.child = parseNode;
            } else {
                ParseNode last = (ParseNode) eventBuffer.lastNode;
                if (last != null) {
                    parseNode.parent = last.parent;
                    last.sibling = parseNode;
                }
            }
            eventBuffer.currentNode = parseNode;
            eventBuffer.lastNode = parseNode;
        }
    }

    /**
     * Keeps at most five entries per slot: with five stored, index 0 is dropped before appending,
     * so six adds leave entries two to six.
     */
    public void addToBucket(boolean flag, int bucket, int kind, Object data) {
        Object[] objArr = (Object[]) this.storage;
        List list = (List) objArr[bucket];
        if (list == null) {
            list = new ArrayList();
        } else if (list.size() >= 5) {
            list.remove(0);
        }
        list.add(new EventEntry(flag, bucket, kind, data));
        objArr[bucket] = list;
    }

    /**
     * Reaching ten entries sets flushScheduled and records bucket 3. The queue is not emptied, so
     * each later add records bucket 3 again.
     */
    public void addToQueue(boolean flag, int bucket, int kind, Object data) {
        if (((ArrayList) this.lastNode) == null) {
            this.lastNode = new ArrayList();
        }
        EventEntry eventEntry = new EventEntry(flag, bucket, kind, data);
        ((ArrayList) this.lastNode).add(eventEntry);
        if (((ArrayList) this.lastNode).size() >= 10) {
            this.flushScheduled = true;
            recordEvent(true, 3, 0, null);
        }
    }

    /**
     * An existing entry is overwritten in place, so other holders of that object see the new
     * values.
     */
    public void setBucketEntry(boolean flag, int bucket, int kind, Object data) {
        Object[] objArr = (Object[]) this.storage;
        EventEntry eventEntry = (EventEntry) objArr[bucket];
        if (eventEntry == null) {
            eventEntry = new EventEntry(flag, bucket, kind, data);
        }
        eventEntry.flag = flag;
        eventEntry.data = data;
        eventEntry.bucket = bucket;
        eventEntry.kind = kind;
        objArr[bucket] = eventEntry;
    }

    /**
     * Start-tag handlers fire for Element and Elements. End-tag handlers fire for the same names.
     * EVSAVEX_ORDER is registered under code 0. Returns the root from storage, which is null when
     * no element was built.
     */
    public ParseNode parseXml(InputStream inputStream) throws IOException, XmlPullParserException {
        // n/p: start-tag names and handlers, o/q: end-tag names and handlers, r: document-start handler
        i0.e handlers = new i0.e(3);
        handlers.n = new ArrayList();
        handlers.o = new ArrayList();
        handlers.p = new ArrayList();
        handlers.q = new ArrayList();
        handlers.r = null;
        handlers.b(0, "EVSAVEX_ORDER", new XmlStepHandler(this, 0));
        handlers.b(2, "Element", new XmlStepHandler(this, 1));
        handlers.b(2, "Elements", new XmlStepHandler(this, 2));
        handlers.b(3, "Element", new XmlStepHandler(this, 3));
        handlers.b(3, "Elements", new XmlStepHandler(this, 4));
        XmlPullParser newPullParser = Xml.newPullParser();
        newPullParser.setInput(inputStream, "utf-8");
        int eventType = newPullParser.getEventType();
        // Runs until END_DOCUMENT (1). START_DOCUMENT (0) calls the document handler, START_TAG
        // (2) and END_TAG (3) call every handler whose name equals the tag, and other events such
        // as TEXT are skipped.
        while (eventType != 1) {
            if (eventType != 0) {
                if (eventType != 2) {
                    if (eventType == 3) {
                        if (((ArrayList) handlers.o) != null) {
                            int i = 0;
                            while (i < ((ArrayList) handlers.o).size()) {
                                // Names and handlers pair by index. A name with no handler at that
                                // index is skipped, and a duplicated name runs each of its
                                // handlers.
                                if (newPullParser.getName().equals(((ArrayList) handlers.o).get(i)) && ((ArrayList) handlers.q) != null && i < ((ArrayList) handlers.q).size()) {
                                    ((XmlStepHandler) ((ArrayList) handlers.q).get(i)).handleEvent(newPullParser.getText(), newPullParser);
                                }
                                i++;
                            }
                        }
                    }
                } else if (((ArrayList) handlers.n) != null) {
                    int i = 0;
                    while (i < ((ArrayList) handlers.n).size()) {
                        if (newPullParser.getName().equals(((ArrayList) handlers.n).get(i)) && ((ArrayList) handlers.p) != null && i < ((ArrayList) handlers.p).size()) {
                            ((XmlStepHandler) ((ArrayList) handlers.p).get(i)).handleEvent(newPullParser.getText(), newPullParser);
                        }
                        i++;
                    }
                }
            } else if (((XmlStepHandler) handlers.r) != null) {
                ((XmlStepHandler) handlers.r).handleEvent(null, newPullParser);
            }
            eventType = newPullParser.next();
        }
        inputStream.close();
        ((ArrayList) handlers.n).clear();
        ((ArrayList) handlers.o).clear();
        ((ArrayList) handlers.p).clear();
        ((ArrayList) handlers.q).clear();
        handlers.n = null;
        handlers.o = null;
        handlers.p = null;
        handlers.r = null;
        handlers.q = null;
        // The cast holds for a no-argument instance, whose storage is null or the first parsed
        // node.
        return (ParseNode) this.storage;
    }

    /**
     * Matches the file's key against each FileRecord in eventEntry's list, keying a record by its
     * filePath through the same helper, or else by its name. The first match is removed, takes the
     * file's path and, unless flushScheduled is set, joins the kind 2 batch in currentNode. True
     * is returned for any match.
     */
    public boolean moveFileEntry(boolean flag, int bucket, Object obj, EventEntry eventEntry) {
        File file = (File) obj;
        if (file == null) {
            return false;
        }
        String fileKey = AppHelper.getOrderFileInfo(0, file.getName());
        if (eventEntry == null || TextUtils.isEmpty(fileKey)) {
            return false;
        }
        List list = (List) eventEntry.data;
        if (list == null) {
            return false;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            FileRecord fileRecord = (FileRecord) list.get(i);
            if (fileRecord != null) {
                String recordKey = fileRecord.filePath;
                if (!TextUtils.isEmpty(recordKey)) {
                    recordKey = AppHelper.getOrderFileInfo(0, recordKey);
                } else {
                    recordKey = fileRecord.name;
                    if (recordKey == null) {
                        recordKey = "";
                    }
                }
                if (!TextUtils.isEmpty(recordKey)) {
                    if (fileKey.equals(recordKey)) {
                        list.remove(i);
                        fileRecord.filePath = file.getPath();
                        if (!this.flushScheduled) {
                            if (((EventEntry) this.currentNode) == null) {
                                this.currentNode = new EventEntry(flag, bucket, 2, null);
                            }
                            List moved = (List) ((EventEntry) this.currentNode).data;
                            if (moved == null) {
                                moved = new ArrayList();
                            }
                            moved.add(fileRecord);
                            EventEntry current = (EventEntry) this.currentNode;
                            current.flag = flag;
                            current.bucket = bucket;
                            current.kind = 2;
                            current.data = moved;
                            // At ten moved records the batch is emptied and released, and
                            // flushScheduled plus bucket 3 stop further batching.
                            if (moved.size() >= 10) {
                                moved.clear();
                                ((EventEntry) this.currentNode).data = null;
                                this.currentNode = null;
                                this.flushScheduled = true;
                                recordEvent(true, 3, 0, null);
                            }
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Slots 0 and 5 to 8 hold one entry, slot 4 holds a five-entry history and slot 3 holds a
     * flush marker. Slots 1 and 2 take file lists with kind 0, while other kinds carry one file to
     * match against them. Buckets 9 and up do nothing.
     */
    public void recordEvent(boolean flag, int bucket, int kind, Object data) {
        StringBuilder sb;
        if (bucket < 9) {
            Object[] objArr = (Object[]) this.storage;
            switch (bucket) {
                case 0:
                    setBucketEntry(flag, bucket, kind, data);
                    return;
                case 1:
                case 2:
                    if (kind == 0) {
                        setBucketEntry(flag, bucket, kind, data);
                        if (bucket == 2) {
                            TaskScheduler.getInstance().createTask(MusicAlarm.getInstance(), 0, null);
                            return;
                        }
                        return;
                    } else if (data != null) {
                        if (objArr[1] == null && objArr[2] == null) {
                            addToQueue(flag, bucket, kind, data);
                            return;
                        }
                        // Both calls run before the test, so a file keyed in both lists leaves
                        // both; it is queued only when neither matches.
                        boolean movedFirst = moveFileEntry(flag, bucket, data, (EventEntry) objArr[1]);
                        boolean movedSecond = moveFileEntry(flag, bucket, data, (EventEntry) objArr[2]);
                        if (movedFirst || movedSecond) {
                            return;
                        }
                        addToQueue(flag, bucket, kind, data);
                        return;
                    } else {
                        return;
                    }
                case 3:
                    EventEntry eventEntry = (EventEntry) objArr[bucket];
                    this.flushScheduled = true;
                    // A slot that already holds a nonzero kind always gets kind 1: an existing
                    // kind 2 plus a call with kind 0 stores 1.
                    if (eventEntry != null && eventEntry.kind != 0) {
                        kind = 1;
                    }
                    setBucketEntry(flag, bucket, kind, data);
                    return;
                default:
                    switch (bucket) {
                        case 4:
                            if (data != null) {
                                // Prefixes the formatted current time and "|". Null data is stored
                                // unprefixed.
                                String format = DateFormatter.format("MM-dd HH:mm:ss", System.currentTimeMillis());
                                sb = new StringBuilder();
                                sb.append(format);
                                sb.append("|");
                                sb.append(data);
                                data = sb.toString();
                            }
                            addToBucket(flag, bucket, kind, data);
                            return;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            setBucketEntry(flag, bucket, kind, data);
                            return;
                        default:
                            return;
                    }
            }
        }
    }

    /**
     * Reads the key only on the first call, with flushScheduled as the loaded flag. Later calls
     * return the cache, which is null if the key was absent.
     */
    public String getStoredValue() {
        if (!this.flushScheduled) {
            this.flushScheduled = true;
            AppPreferences appPreferences = (AppPreferences) this.lastNode;
            this.currentNode = appPreferences.getSharedPreferences().getString((String) this.storage, null);
        }
        return (String) this.currentNode;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * first getStoredValue after this still reads the new value.
     */
    public void setStoredValue(String value) {
        SharedPreferences.Editor edit = ((AppPreferences) this.lastNode).getSharedPreferences().edit();
        edit.putString((String) this.storage, value);
        edit.apply();
        this.currentNode = value;
    }

    public EventBuffer() {}
}
