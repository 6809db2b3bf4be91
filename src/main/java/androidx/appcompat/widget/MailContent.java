package androidx.appcompat.widget;

/**
 * Content of one report mail: the device model, the operator name, the key, the submit
 * text, the subject and the mail folder.
 */
public final class MailContent {
    public Object model;
    public Object name;
    public Object key;
    public Object submit;
    public Object subject;
    public Object folder;
}
