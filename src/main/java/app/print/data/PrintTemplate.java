/*
 * Extends the titled item with an untyped item list and a count.
 */
package app.print.data;

import java.util.ArrayList;

public final class PrintTemplate extends ExtendedInfo {
  public ArrayList items;
  public int count;
}
