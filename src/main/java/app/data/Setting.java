/*
 * A name, an int type and a String value as public mutable fields only.
 */
package app.data;

public final class Setting {
    public String name;
    public int type;
    public String value;
}
