package parsing;

import com.google.android.gms.internal.measurement.AppHelper;

import app.cache3.ViewHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named fields read from one order (name, time, address, ...), kept in the order they were
 * found; toXml writes them as keyword elements (k, c) after the order's print elements, where HTML
 * templates pick them up as "[name]". A later value of the same name replaces the earlier one.
 */
public final class KeywordStore {
    private final LinkedHashMap<String, String> fields = new LinkedHashMap<>();
    /** Set once a value spans lines; the keywords are then written with line-break type 1. */
    public boolean keywordNewLine;

    /**
     * An empty name or a null value stores nothing.
     */
    public void put(String name, String value) {
        if (name == null || name.isEmpty() || value == null) {
            return;
        }
        fields.put(name, value);
    }

    /**
     * Both arrays may end early with a 0 char.
     */
    public void put(char[] name, char[] value) {
        if (name == null || value == null) {
            return;
        }
        put(new String(name, 0, AppHelper.strLen(name)), new String(value, 0, AppHelper.strLen(value)));
    }

    /**
     * The value is length chars of source from start.
     */
    public void put(char[] name, char[] source, int start, int length) {
        if (name == null || source == null || length <= 0 || start < 0
                || start + length > source.length) {
            return;
        }
        put(new String(name, 0, AppHelper.strLen(name)), new String(source, start, length));
    }

    /**
     * One element per field, e.g. {@code <El k="Name" c="Alex"/>}; "" when there are none.
     */
    public String toXml() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            sb.append("<El k=\"").append(ViewHelper.escapeXmlAttribute(field.getKey()));
            sb.append("\" c=\"").append(ViewHelper.escapeXmlAttribute(field.getValue()));
            sb.append('"');
            if (keywordNewLine) {
                sb.append(" nt=\"1\"");
            }
            sb.append("/>");
        }
        return sb.toString();
    }
}
