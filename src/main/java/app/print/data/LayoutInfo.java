/*
 * Adds start and end coordinates and a centring flag to the common item fields.
 */
package app.print.data;

public final class LayoutInfo extends BaseInfo {
  public int startX;
  public int endX;

  public int startY;
  public int endY;
  public boolean centered;
}
