/*
 * Walks a JSON tree of JSONObject and JSONArray values along a linked template of ParseNode, with
 * each node giving a key, a depth and a level, and fills ParsedRecord objects. parse reads the
 * separator and precision from the config, starts a record, calls parseNode on the root chain,
 * commits the last record, and returns the collected list or null. parseNode picks its action from
 * node.depth: depths 0–2 read a string field, depth 3 hands an array to parseArray, and depth 4
 * goes down into a child object. storeValue then uses node.level to send each value to a record
 * field, a date slot, a filter check or one of the text buffers. The methods share the current
 * record and several flags (inNested, nestedMatched, matchMode, matched, hasValue, itemSeen), so
 * the order of calls decides what each value affects.
 */
package app.json2;

import android.text.TextUtils;


import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.module.DateFormatter;
import app.cache3.ViewHelper;
import app.xml2.XmlElement;
import app.config.AppConfig;
import parser.ParseNode;

public final class RecordParser {
    /**
     * parse returns this same list, so release also empties the list a caller got from parse.
     */
    public ArrayList records = new ArrayList();
    public ParsedRecord current;
    /**
     * Comes from the config in parse and is passed to every appendEscaped call as the separator to
     * match.
     */
    public char[] separator;
    /**
     * Overwritten by parse from the config and passed to ViewHelper.formatMarkupText in
     * formatRecord.
     */
    public int precision = 9;
    /**
     * Set when a value reaches a text buffer; parse uses it as the success test unless matchMode
     * is on.
     */
    public boolean hasValue = false;
    /**
     * Turned on by a level-2 value outside a nested block; after that, parse succeeds only if
     * matched is true.
     */
    public boolean matchMode = false;
    public boolean matched = false;
    /**
     * Set by a level-2 depth-4 node for its children. While it is set and nestedMatched is false,
     * date values and buffer text are dropped and parseArray stays on the same template node.
     */
    public boolean inNested = false;
    public boolean nestedMatched = false;
    /**
     * Set after an array item has been handled, so a level-10 depth-4 node writes its leading text
     * only after an earlier item.
     */
    public boolean itemSeen = false;

    // ---- Date normalization ----

    public static String normalizeDate(String dateStr, String pattern) {
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }
        if (!TextUtils.isEmpty(pattern)) {
            int bracketStart = pattern.indexOf("[");
            if (bracketStart >= 0 && pattern.indexOf("]", bracketStart) >= 0) {
                // Brackets are removed anywhere in each part, and any part after the second is
                // ignored.
                String[] parts = pattern.split("\\|");
                String timeZoneId = TimeZone.getDefault().getID();
                if (parts.length > 1) {
                    timeZoneId = parts[1].replace("[", "").replace("]", "");
                }
                String javaPattern = parts[0].replace("[", "").replace("]", "");
                try {
                    String formatted = DateFormatter.formatDate(dateStr, javaPattern, timeZoneId);
                    if (formatted != null) {
                        return formatted;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        String[] fullMonths = {"january", "february", "march", "april", "may", "june", "july", "august", "september", "october", "november", "december"};
        String[] shortMonths = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};
        String[] numericMonths = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
        String normalized = dateStr;
        // contains is case-sensitive, so only lowercase month names are replaced. Full names are
        // tried first so "march" becomes "03" and not "03ch".
        for (int i = 0; i < 12; i++) {
            if (normalized.contains(fullMonths[i])) {
                normalized = normalized.replaceAll(fullMonths[i], numericMonths[i]);
            } else if (normalized.contains(shortMonths[i])) {
                normalized = normalized.replaceAll(shortMonths[i], numericMonths[i]);
            }
        }
        StringBuilder cleaned = new StringBuilder();
        for (int j = 0; j < normalized.length(); j++) {
            char ch = normalized.charAt(j);
            // Digits, '\\', '-' and ':' are kept and any other character becomes a space, so the
            // length stays the same. "3 jan 10:15" becomes "3 01 10:15", and '/' also turns into a
            // space.
            if ((ch < '0' || ch > '9') && ch != '\\' && ch != '-' && ch != ':') {
                cleaned.append(" ");
            } else {
                cleaned.append(ch);
            }
        }
        return cleaned.toString();
    }

    // ---- Value storage ----

    public final void storeValue(String value, boolean preFormatted, ParseNode node) {
        if (node == null) {
            return;
        }
        if (!TextUtils.isEmpty(value)) {
            int level = node.level;
            ParsedRecord rec = current;
            String label = !TextUtils.isEmpty(node.comment) ? node.comment : node.tag;
            rec.formatter.d(label, value);
            // A node marked hasText also makes the value the record's title, whatever its level.
            if (node.hasText) {
                current.title = value;
            }
            // Level-3 values are date parts; they are skipped inside a nested block whose filter
            // did not match.
            if (level == 3) {
                if (!inNested || nestedMatched) {
                    String dateValue = value;
                    // preFormatted is true for depth-2 nodes, which normalized the value already.
                    if (!preFormatted) {
                        String namespace = TextUtils.isEmpty(node.namespace) ? "" : node.namespace;
                        dateValue = normalizeDate(value, namespace);
                    }
                    // Classifies the value as a date, a time or a combined date-time
                    boolean hasTime;
                    boolean hasDate;
                    if (!TextUtils.isEmpty(dateValue)) {
                        hasTime = dateValue.contains(":");
                        if (dateValue.contains("-")) {
                            hasDate = true;
                        } else if (dateValue.contains("/")) {
                            dateValue = dateValue.replaceAll("/", "-");
                            hasDate = true;
                        } else {
                            hasDate = false;
                        }
                        // Without '-' or '/', three or more space-separated parts are joined with
                        // '-', and parts containing ':' are joined with a space. "3 01 7 10:15"
                        // becomes "3-01-7 10:15" and is stored as dateTime because it has both a
                        // date and a time.
                        if (!hasDate) {
                            String[] parts = dateValue.trim().split(" +");
                            if (parts.length >= 3) {
                                StringBuilder builder = new StringBuilder();
                                for (String part : parts) {
                                    if (part.contains(":")) {
                                        if (builder.length() > 0) {
                                            builder.append(" ");
                                        }
                                        builder.append(part);
                                    } else {
                                        if (builder.length() > 0) {
                                            builder.append("-");
                                        }
                                        builder.append(part);
                                    }
                                }
                                dateValue = builder.toString();
                                hasDate = true;
                            }
                        }
                    } else {
                        hasTime = false;
                        hasDate = false;
                    }
                    // A value with both a date and a time goes to dateTime; a value with neither
                    // is not stored as a date.
                    if (hasDate && !hasTime) {
                        current.date = dateValue;
                    } else if (!hasDate && hasTime) {
                        current.time = dateValue;
                    } else if (hasDate) {
                        current.dateTime = dateValue;
                    }
                }
            } else if (level == 7) {
                current.category = value;
            }
            // This chain is separate from the one above, so level-3 and level-7 values also reach
            // the final else and are written to a text buffer.
            if (level == 8) {
                current.location = value;
            } else if (level == 5) {
                current.description = value;
            } else if (level == 9) {
                current.valueText = value;
                current.valueScale = node.getText();
            } else if (level == 6) {
                // Values are joined with ';', so values "a" then "b" give "a;b".
                if (!TextUtils.isEmpty(rec.tags)) {
                    rec.tags = rec.tags + ";";
                    rec.tags = rec.tags + value;
                } else {
                    rec.tags = value;
                }
            } else if (level == 2) {
                if (!inNested) {
                    matchMode = true;
                }
                String attrValue = node.getValue();
                if (!TextUtils.isEmpty(attrValue)) {
                    boolean matches = attrValue.contains(value);
                    matched = matches;
                    nestedMatched = matches;
                } else {
                    matched = true;
                }
            } else {
                if (inNested && !nestedMatched) {
                    return;
                }
                hasValue = true;
                current.hasData = true;
                // Odd line numbers write to contentBuffer and even ones to outputBuffer. Each
                // writes the node text, a marker character if the node has attributes, the value,
                // and then the node value.
                boolean isOdd = (node.lineNumber & 1) == 1;
                if (isOdd) {
                    current.appendText(node.getText(), separator);
                    if (node.hasAttributes) {
                        current.contentBuffer.append('\u02fa');
                    }
                    current.appendText(value, separator);
                    current.appendText(node.getValue(), separator);
                } else {
                    ParsedRecord.appendEscaped(current.outputBuffer, node.getText(), separator);
                    if (node.hasAttributes) {
                        current.outputBuffer.append('\u02fa');
                    }
                    ParsedRecord.appendEscaped(current.outputBuffer, value, separator);
                    ParsedRecord.appendEscaped(current.outputBuffer, node.getValue(), separator);
                }
            }
        } else if (node.level == 4 && (node.lineNumber & 1) == 1) {
            current.appendText(node.getText(), separator);
        }
    }

    // ---- Record lifecycle ----

    public final void commitRecord() {
        if (current != null && current.hasData && current.contentBuffer.toString().length() > 3) {
            records.add(current);
        }
        startRecord();
    }

    /**
     * Null or empty fields become "", the seventh argument is always "", and the metadata is the
     * formatted contentBuffer followed by the formatter's output.
     */
    public final String formatRecord(ParsedRecord rec, String config, int type, String translation) {
        XmlElement xml = new XmlElement();
        String metadata = ViewHelper.formatMarkupText(xml, rec.contentBuffer.toString().toCharArray(), precision) + rec.formatter.j();
        String output = rec.outputBuffer.toString();
        return XmlElement.toXml(
                rec.getTitle(),
                TextUtils.isEmpty(rec.valueScale) ? "" : rec.valueScale,
                TextUtils.isEmpty(rec.valueText) ? "" : rec.valueText,
                rec.getDateTime(),
                TextUtils.isEmpty(rec.category) ? "" : rec.category,
                TextUtils.isEmpty(rec.location) ? "" : rec.location,
                "",
                TextUtils.isEmpty(rec.description) ? "" : rec.description,
                TextUtils.isEmpty(rec.tags) ? "" : rec.tags,
                metadata,
                output,
                config, type, translation);
    }

    /**
     * Only the nested-filter flags are reset here; matchMode, matched, hasValue and itemSeen last
     * across records for the whole parse.
     */
    public final void startRecord() {
        ParsedRecord rec = new ParsedRecord();
        rec.hasData = false;
        rec.contentBuffer = new StringBuilder();
        rec.outputBuffer = new StringBuilder();
        rec.formatter = new FieldFormatter();
        current = rec;
        inNested = false;
        nestedMatched = false;
    }

    // ---- Tree traversal ----

    public final void parseArray(JSONArray array, ParseNode node, ParseNode headerNode, boolean shouldCommit) {
        if (array == null || node == null) {
            if (array == null) {
                return;
            }
            Object item = null;
            try {
                item = array.get(0);
            } catch (JSONException ignored) {
            }
            int i = 1;
            while (item != null && (item instanceof String) && headerNode != null) {
                storeValue((String) item, false, headerNode);
                Object next = null;
                try {
                    next = array.get(i++);
                } catch (JSONException ignored) {
                }
                item = next;
            }
            return;
        }
        int length = array.length();
        inNested = false;
        itemSeen = false;
        // An element that is not an object gives a null obj, so parseNode returns at once and no
        // value is read.
        for (int i = 0; i < length; i++) {
            JSONObject obj = null;
            try {
                obj = array.getJSONObject(i);
            } catch (JSONException ignored) {
            }
            // With shouldCommit set, the previous record is committed before each element, so each
            // element fills its own record.
            if (shouldCommit) {
                commitRecord();
            }
            parseNode(obj, node, true);
            // After each element the template moves to its sibling, so elements map to sibling
            // templates in order and the last sibling serves any extra elements. Inside an
            // unmatched nested block the same template is used again. Inside a matched block with
            // no sibling, the array stops.
            if (node != null) {
                if (inNested) {
                    if (!nestedMatched) {
                        continue;
                    }
                    if (node.sibling == null) {
                        return;
                    }
                }
                if (node.sibling != null) {
                    node = node.sibling;
                }
                itemSeen = true;
            }
        }
    }

    /**
     * Moves along the sibling chain unless singleOnly is set. Level-1 nodes are skipped even in
     * singleOnly mode, so the one node handled is the first one whose level is not 1.
     */
    public final void parseNode(Object data, ParseNode node, boolean singleOnly) {
        while (true) {
            if (node == null || data == null) {
                return;
            }
            if (node.level == 1) {
                node = node.sibling;
                continue;
            }
            String tag = node.tag;
            int depth = node.depth;
            Object resolved = null;
            String accumulated = "";
            // A missing key leaves the value as "". It is still passed on, so storeValue sees it
            // as empty. storeValue is called only when data is an object and the tag is non-empty.
            if (depth == 0) {
                if (data instanceof JSONObject && !TextUtils.isEmpty(tag)) {
                    JSONObject jsonObject = (JSONObject) data;
                    if (!TextUtils.isEmpty(tag)) {
                        try {
                            accumulated = jsonObject.getString(tag);
                        } catch (JSONException ignored) {
                        }
                    }
                    // A bracketed namespace is a DecimalFormat pattern. "[0]" goes through
                    // BigDecimal, so large integers format exactly; DecimalFormat rounds
                    // half-even, so "2.5" gives "2". Other patterns keep only digits, dots and '-'
                    // before parsing, so "$1,234.5" with "[#,##0.00]" gives "1,234.50". If parsing
                    // fails, the raw string is kept.
                    String pattern = TextUtils.isEmpty(node.namespace) ? "" : node.namespace;
                    if (!TextUtils.isEmpty(accumulated)) {
                        if (!TextUtils.isEmpty(pattern)) {
                            int bracket = pattern.indexOf("[");
                            if (bracket >= 0 && pattern.indexOf("]", bracket) >= 0) {
                                String formatPattern = pattern.replace("[", "").replace("]", "");
                                try {
                                    if (formatPattern.equals("0")) {
                                        accumulated = new DecimalFormat(formatPattern).format(new BigDecimal(accumulated));
                                    } else {
                                        double number = Double.parseDouble(accumulated.replaceAll("[^0-9.\\-]", ""));
                                        accumulated = new DecimalFormat(formatPattern).format(number);
                                    }
                                } catch (NumberFormatException ignored) {
                                }
                            }
                        }
                    }
                    resolved = accumulated;
                }
                if (resolved != null) {
                    storeValue(accumulated, false, node);
                }
            } else if (depth == 1) {
                // If data is not an object or the tag is empty, storeValue gets null, which it
                // treats as empty.
                String rawValue = null;
                if (!TextUtils.isEmpty(tag) && data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) data;
                    rawValue = "";
                    if (!TextUtils.isEmpty(tag)) {
                        try {
                            rawValue = jsonObject.getString(tag);
                        } catch (JSONException ignored) {
                        }
                    }
                    resolved = rawValue;
                }
                storeValue(rawValue, false, node);
            } else if (depth == 2) {
                // A missing key or non-object data gives "", which normalizeDate returns as "".
                String result = "";
                if (!TextUtils.isEmpty(tag) && data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) data;
                    if (!TextUtils.isEmpty(tag)) {
                        try {
                            result = jsonObject.getString(tag);
                        } catch (JSONException ignored) {
                        }
                    }
                    resolved = result;
                }
                String namespace = TextUtils.isEmpty(node.namespace) ? "" : node.namespace;
                storeValue(normalizeDate(result, namespace), true, node);
            } else if (depth == 3) {
                boolean closeAfter = node.closed;
                current.appendText(node.getText(), separator);
                inNested = false;
                if (!TextUtils.isEmpty(tag)) {
                    ParseNode child = node.child;
                    JSONArray array = null;
                    if (data instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) data;
                        try {
                            array = jsonObject.getJSONArray(tag);
                        } catch (JSONException ignored) {
                        }
                        resolved = array;
                    } else if (data instanceof JSONArray) {
                        array = (JSONArray) data;
                        resolved = array;
                    }
                    JSONArray arr = array;
                    parseArray(arr, child, node, closeAfter);
                } else {
                    ParseNode child = node.child;
                    if (data instanceof JSONArray) {
                        JSONArray arr = (JSONArray) data;
                        parseArray(arr, child, null, closeAfter);
                    }
                }
                current.appendText(node.getValue(), separator);
            } else if (depth == 4) {
                boolean closeAfter = node.closed;
                if (node.level == 10) {
                    if (itemSeen) {
                        current.appendText(node.getText(), separator);
                    }
                } else {
                    current.appendText(node.getText(), separator);
                }
                current.formatter.m = true;
                inNested = false;
                nestedMatched = false;
                // A level-2 node starts a nested filter for its children; the flags are cleared
                // first, so an earlier block's result does not carry over.
                if (node.level == 2) {
                    inNested = true;
                }
                if (data instanceof JSONObject) {
                    if (!TextUtils.isEmpty(tag)) {
                        JSONObject jsonObject = (JSONObject) data;
                        try {
                            resolved = jsonObject.getJSONObject(tag);
                        } catch (JSONException ignored) {
                        }
                        // A closed node commits before going down, so the child object's values
                        // start in a new record.
                        if (closeAfter) {
                            commitRecord();
                        }
                        if (resolved != null) {
                            parseNode(resolved, node.child, false);
                        }
                    } else {
                        // With an empty tag, the child templates read from the same object.
                        parseNode(data, node.child, false);
                    }
                }
                current.appendText(node.getValue(), separator);
            }
            if (singleOnly) {
                return;
            }
            node = node.sibling;
        }
    }

    // ---- Public API ----

    public final ArrayList parse(Object data, ParseNode root, AppConfig config) {
        separator = config.getPercentFormat().toCharArray();
        precision = config.getBackgroundIndex();
        hasValue = false;
        startRecord();
        parseNode(data, root, false);
        commitRecord();
        // If any level-2 value appeared outside a nested block, success depends on the filter
        // result; otherwise it depends on whether any text was stored.
        boolean success = matchMode ? matched : hasValue;
        if (success) {
            return records;
        }
        return null;
    }

    /**
     * Clears each record's buffers and formatter and then sets records to null, so call it only
     * after the result of parse is no longer needed and do not call parse again afterwards.
     */
    public final void release() {
        int count = records.size();
        for (int i = 0; i < count; i++) {
            ParsedRecord rec = (ParsedRecord) records.get(i);
            rec.contentBuffer = null;
            rec.outputBuffer = null;
            rec.formatter = null;
        }
        records.clear();
        records = null;
    }
}
