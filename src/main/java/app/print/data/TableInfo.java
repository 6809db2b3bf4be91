/*
 * Adds untyped rows, a column count and a coordinate box to the item fields.
 */
package app.print.data;

import java.util.List;

public final class TableInfo extends BaseInfo {
  public List rows;
  public int startX;
  public int endX;
  public int startY;
  public int endY;
  public int columns;
}
