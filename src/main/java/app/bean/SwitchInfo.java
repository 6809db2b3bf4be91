/*
 * Holds a text label and whether that option is enabled.
 */
package app.bean;

public final class SwitchInfo {

    public String label;
    public boolean enabled;

}
