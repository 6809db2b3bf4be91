package report;

import java.util.List;

/**
 * One group of a type 3 report item: the text it is keyed by, its totals per column and the total
 * it is sorted by.
 */
public final class ReportGroup {
    public String name;
    public double sortValue;
    public List items;
}
