/*
 * Serializable holder for an address with a contact name and phone number.
 */
package app.bean;

import java.io.Serializable;

public final class AddressInfo implements Serializable {

    public String address;
    public String name;
    public String phone;

}
