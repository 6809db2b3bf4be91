/*
 * Adds an image width and a visibility flag to the common item fields.
 */
package app.print.data;

public final class ImageInfo2 extends BaseInfo {
  public int width;
  public boolean visible;
}
