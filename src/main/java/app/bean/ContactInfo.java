/*
 * Serializable contact record holding an email address, a name and a phone number.
 */
package app.bean;

import java.io.Serializable;

public final class ContactInfo implements Serializable {

    public String email;
    public String name;
    public String phone;

}
