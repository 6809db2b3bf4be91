/*
 * Adds a label and a value string to the common item fields.
 */
package app.print.data;

public final class TextPair extends BaseInfo {
  public String label;
  public String value;
}
