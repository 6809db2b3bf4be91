/*
 * Plain mutable record with two int fields and three untyped Object slots, and no behavior of its
 * own.
 */
package app.data.holder;

public final class TaskData
{
    public int count;
    public Object extra;
    public Object note;
    public Object payload;
    public int status;
}
