package androidx.appcompat.widget;

/**
 * Content of one report mail: m the device model, n the operator name, o the key, p the submit
 * text, q the subject and r the mail folder.
 */
public final class w_2 {
    public Object m;
    public Object n;
    public Object o;
    public Object p;
    public Object q;
    public Object r;
}
