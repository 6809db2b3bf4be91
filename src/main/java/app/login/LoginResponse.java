/*
 * Parsed login reply: status code, message, and items that may include LoginInfo entries.
 */
package app.login;

import java.util.ArrayList;

public final class LoginResponse {
  public ArrayList items;
  public String message;
  public int statusCode;
}
