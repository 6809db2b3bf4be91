package app.list;

/**
 * One row of the menu list: its number and its text.
 */
public final class ListItem {
    public String key;
    public String value;
}
