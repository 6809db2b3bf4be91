package app.json2;

/**
 * Collects a record's labelled fields as "label: value" lines; j() gives them for the record's
 * metadata. m asks for a blank line before the next field, after a nested object ended.
 */
public final class FieldFormatter {
    public boolean m;
    private final StringBuilder text = new StringBuilder();

    public void d(String label, String value) {
        if (m && text.length() > 0) {
            text.append('\n');
        }
        m = false;
        text.append(label).append(": ").append(value).append('\n');
    }

    public String j() {
        return text.toString();
    }
}
