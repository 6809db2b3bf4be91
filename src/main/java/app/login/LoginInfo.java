/*
 * Holds one parsed login item: session id, account, token and profile fields.
 */
package app.login;

public final class LoginInfo {
  public String email;
  public String token;
  public String sessionId;
  public String account;

  public int version;
  public String displayName;
}
