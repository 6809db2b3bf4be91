/*
 * Serializable result status pairing an integer code with a message.
 */
package app.bean;

import java.io.Serializable;

public final class StatusInfo implements Serializable {

    public String message;
    public int code;

}
