/*
 * Holder for a named configuration entry: content, file path, label, URL, remark and enabled flag.
 */
package app.bean;

public final class ConfigInfo {

    public String content;
    public String filePath;
    public String name;
    public String label;
    public String url;
    public String remark;
    public boolean enabled;

}
