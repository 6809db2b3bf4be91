/*
 * Serializable record of a named string value with enabled and visible flags.
 */
package app.model;

import java.io.Serializable;

public final class Option
implements Serializable {

    public String name;
    public String value;
    public boolean enabled;
    public boolean visible;
}
