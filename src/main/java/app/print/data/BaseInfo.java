/*
 * Holds the common fields of a printable item: text, image path, layout flags and size codes;
 * getInfo and getText turn null into an empty string.
 */
package app.print.data;

import java.io.Serializable;

public class BaseInfo implements Serializable {
  public String text;
  public String imagePath;
  public String info;
  public String[] tags;
  public String[] lines;
  public int wordSize;
  public int align;
  public boolean inverse;
  public boolean line;
  public boolean newLine;

  public final String getInfo() {
    return info == null ? "" : info;
  }

  public final String getText() {
    return text == null ? "" : text;
  }
}
