/*
 * Plain record of four public String fields and one int size.
 */
package app.data;

public final class Detail {
    public String title;
    public String body;
    public String header;
    public String footer;
    public int size;
}
