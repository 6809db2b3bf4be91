/*
 * Serializable pair of an account name and its password string.
 */
package app.bean;

import java.io.Serializable;

public final class LoginInfo implements Serializable {

    public String account;
    public String password;

}
