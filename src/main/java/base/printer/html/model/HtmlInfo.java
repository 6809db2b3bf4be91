package base.printer.html.model;

/**
 * One keyword of an HTML order template and the value that replaces it. A keyword that is not
 * visible closes the Copy block being filled instead of joining it.
 */
public class HtmlInfo {
    private final String keyword;
    private final String value;
    private final boolean visible;

    public HtmlInfo(String keyword, String value, boolean visible) {
        this.keyword = keyword;
        this.value = value;
        this.visible = visible;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getValue() {
        return value;
    }

    public boolean isHidden() {
        return !visible;
    }
}
