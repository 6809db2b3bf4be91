package app.bean;

import java.io.Serializable;

/**
 * One print line of the sales report, in three columns (left, middle, right), each with its
 * text, alignment, size and bold flag.
 */
public final class PrintData implements Serializable {

    public String info;
    public int align;
    public int size;
    public boolean bold;
    public String midInfo;
    public int midAlign;
    public int midSize;
    public boolean midBold;
    public String rightInfo;
    public int rightAlign;
    public int rightSize;
    public boolean rightBold;
}
