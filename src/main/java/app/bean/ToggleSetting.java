/*
 * Serializable setting with a label, an enabled flag and an integer mode.
 */
package app.bean;

import java.io.Serializable;

public final class ToggleSetting implements Serializable {

    public String label;
    public boolean enabled;
    public int mode;

}
