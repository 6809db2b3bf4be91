/*
 * Adds title, subtitle, bold and extra strings; getExtras turns null into an empty array.
 */
package app.print.data;

public class ExtendedInfo extends BaseInfo {
  public String[] extras;
  public String title;
  public String subtitle;
  public boolean bold;

  public final String[] getExtras() {
    return extras == null ? new String[0] : extras;
  }
}
