package app.mail;

/**
 * 邮件配置类
 */
public final class MailConfig {
	/** 协议类型 */
	public String protocol;
	/** 邮箱文件夹 */
	public String folder;
	/** 服务器地址 */
	public String host;
	/** 服务器端口 */
	public int port;
	/** 用户名 */
	public String username;
	/** 密码 */
	public String password;
	
	/** 连接超时时间（毫秒） */
	public long connectTimeout;
	/** 命令超时时间（毫秒） */
	public long timeout;
	/** 邮件服务是否开启 */
	public boolean enabled;
	/** 是否信任所有证书 */
	public boolean trustAllCerts;
	/** 是否输出会话调试信息 */
	public boolean debug;

	/** 获取主机， 以免 host 字段是 null */
	public String getHost() {
		return host == null ? "" : host;
	}

	/** 获取密码，以免 password 字段是 null */
	public String getPassword() {
		return password == null ? "" : password;
	}

	/** 获取协议， 以免 protocol 字段是 null */
	public String getProtocol() {
		return protocol == null ? "" : protocol;
	}

	/** 获取用户名，以免 username 字段是 null */
	public String getUsername() {
		return username == null ? "" : username;
	}
}
