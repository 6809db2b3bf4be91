/*
 * Hands JavaMail the username and password from its public fields whenever a session requests
 * authentication.
 */
package app.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * 邮件认证者
 * 用于认证用户名和密码
 */
public final class MailAuthenticator extends Authenticator {
	public String username;
	public String password;

	@Override
	public final PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(username, password);
	}
}
