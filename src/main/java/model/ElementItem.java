package model;

import java.util.HashMap;
import java.util.List;

/**
 * One &lt;Elements&gt; item of the statistics template (OrderXml.parseDataList) with the totals
 * StatsOrderReport gathers for it. type: 0 marker, 1 sum, 2 sum where a text column holds keyword,
 * 3 sums grouped by a text column, 4 fixed row of title, tips and value.
 */
public class ElementItem {
    public int type;
    public String keyword;
    public String value;
    public String title;
    public String tips;
    // which order elements feed the item, see ReportCellUtil.matches
    public String matchText;
    public int matchAttr;
    public int matchMode;
    public List<DataItem> columns;
    public boolean orderId;

    // state of one report run
    public HashMap<String, List<DataItem>> groups;
    public boolean done;
    public boolean complete;
    public boolean matched;
}
