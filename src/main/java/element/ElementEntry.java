package element;

import app.cache3.ViewHelper;

/**
 * One element of a remote order template (an X line and its K1 to K3 values), written as an
 * Element node of the template XML: index is its type, K1 the keyword, K2 the value and K3 the
 * prefix.
 */
public final class ElementEntry {
    public int index;
    public String value1;
    public String value2;
    public String value3;

    public String toXml() {
        StringBuilder sb = new StringBuilder("<Element type=\"").append(index).append('"');
        sb.append(" keyword=\"").append(escape(value1)).append('"');
        sb.append(" value=\"").append(escape(value2)).append('"');
        sb.append(" prefix=\"").append(escape(value3)).append('"');
        return sb.append(" />\r\n").toString();
    }

    private static String escape(String text) {
        return text == null ? "" : ViewHelper.escapeXmlAttribute(text);
    }
}
