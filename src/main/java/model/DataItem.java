package model;

/**
 * One &lt;Int8&gt; column of a statistics template item: which order element it reads, how the
 * value is cut out of it, and the count and total gathered. valueType: 0 marker, 1 integer,
 * 2 decimal, 3 text.
 */
public class DataItem {
    public String label;
    public int valueType;
    public int displayMode;
    // groups of a type 3 item are sorted by the column marked here
    public boolean sortKey;
    public String matchText;
    public int matchAttr;
    public int matchMode;
    // '%' marks the wanted text within the element's prefix, value or suffix
    public String prefixPattern;
    public String valuePattern;
    public String suffixPattern;

    // state of one report run
    public boolean pending;
    public boolean captured;
    public String text;
    public double current;
    public double total;
    public int count;
}
