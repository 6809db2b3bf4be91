/*
 * A key and value pair of strings, with no other behaviour.
 */
package app.print.data;

public final class NamePair {
  public String key;
  public String value;
}
