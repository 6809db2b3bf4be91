/*
 * Turns a MailConfig into JavaMail connection properties for IMAP, POP3 or SMTP, and tells whether
 * a new config differs in connection-relevant fields. buildProperties maps the protocol string to
 * a ProtocolSettings through getProtocolSettings, then sets host, port, SSL/TLS and timeout keys
 * for that protocol. A lazily created singleton carries maps named for cached sessions and stores.
 */
package app.mail;

import java.util.HashMap;
import java.util.Properties;

import app.protocol.ProtocolSettings;

/**
 * 邮件会话管理器
 * 单例模式
 */
public final class MailSessionManager {

	/**
	 * volatile lets the double-checked lock in getInstance publish a fully constructed instance.
	 */
	private static volatile MailSessionManager mInstance;
	public final HashMap sessionCache = new HashMap<>();
	public final HashMap storeCache = new HashMap<>();

	
	/** 获取单例MailSessionManager实例 */
	public static MailSessionManager getInstance() {
		// The unlocked check skips synchronization once the instance exists; the recheck inside
		// the lock keeps racing threads to one instance.
		if (mInstance == null) {
			synchronized (MailSessionManager.class) {
				if (mInstance == null) {
					mInstance = new MailSessionManager();
				}
			}
		}
		return mInstance;
	}
	
	 /**
     * 创建配置属性
     * @param config 邮件配置
     * @return 创建好的属性对象
     */
	public static Properties buildProperties(MailConfig config) {
		// Returned as null when the protocol is not exactly "smtp", "pop3" or "imap"; when the
		// settings hold no MailConfig, a Properties without mail keys is returned.
		Properties props = null;
		boolean trustAllCerts = config.trustAllCerts;

		// 根据协议类型设置不同的属性映射器
		ProtocolSettings mMailSettings = getProtocolSettings(config);
		if (mMailSettings != null) {
			mMailSettings.trustAllCerts = trustAllCerts;
			switch (mMailSettings.protocolType) {
				case 0: // IMAP协议
					// System properties serve only as defaults here, so keys set below stay local
					// to this object.
					props = new Properties(System.getProperties());
					MailConfig fSett = mMailSettings.settings;
					if (fSett != null) {
						String mHost = fSett.getHost();
						int mPort = fSett.port;
						// Trust-all sets only the trust key; otherwise an SSL socket factory with
						// fallback off is forced on the configured port.
						if (mMailSettings.trustAllCerts) {
							// 信任所有证书
							props.setProperty("mail.imap.ssl.trust", "*");
						} else {
							props.setProperty("mail.imap.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
							props.setProperty("mail.imap.socketFactory.port", String.valueOf(mPort));
							props.setProperty("mail.imap.socketFactory.fallback", "false");
						}
						props.put("mail.imap.enableresponseevents", true); // 启用IMAP事件监听
						props.put("mail.imap.finalizecleanclose", true); // 在finalize方法中清理连接
						props.setProperty("mail.imap.ignorebodystructuresize", "true"); // 忽略 BODYSTRUCTURE 中的大小信息
						props.setProperty("mail.smtp.connectionpool", "true");
						props.setProperty("mail.imap.connectionpoolsize", "5");
						props.setProperty("mail.imap.maxpoolsize", "10"); // 连接池的最大大小。
						props.setProperty("mail.imap.connectionpooltimeout", "300000"); // 设置连接池的连接超时时间，单位为毫秒。
						props.setProperty("mail.imap.ssl.enable", "true");
						props.setProperty("mail.store.protocol", "imap");
						props.setProperty("mail.imap.host", mHost);
						props.setProperty("mail.imap.port", String.valueOf(mPort));
						// 0 means unset and becomes 30000 ms: connectTimeout 0 gives "30000",
						// 15000 gives "15000"; other values pass through.
						props.setProperty("mail.imap.connectiontimeout", String.valueOf(fSett.connectTimeout == 0 ? 30000L : fSett.connectTimeout));
						props.setProperty("mail.imap.timeout", String.valueOf(fSett.timeout == 0 ? 30000L : fSett.timeout));
						props.setProperty("mail.imap.auth", "true");
					}
					break;
				case 1: // POP3协议
					// This branch writes into the system Properties object itself, so these keys
					// become JVM-wide and persist.
					props = System.getProperties();
					MailConfig pSett = mMailSettings.settings;
					if (pSett != null) {
						String mHost = pSett.getHost();
						int mPort = pSett.port;
						props.setProperty("mail.pop3.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
						props.setProperty("mail.pop3.socketFactory.port", String.valueOf(mPort));
						props.setProperty("mail.pop3.socketFactory.fallback", "false");
						props.setProperty("mail.pop3.host", mHost);
						props.setProperty("mail.pop3.port", String.valueOf(mPort));
						props.setProperty("mail.pop3.ssl.enable", "true");
						props.setProperty("mail.store.protocol", "pop3");
						props.setProperty("mail.pop3.connectiontimeout", String.valueOf(pSett.connectTimeout == 0 ? 30000L : pSett.connectTimeout));
						props.setProperty("mail.pop3.timeout", String.valueOf(pSett.timeout == 0 ? 30000L : pSett.timeout));
						props.setProperty("mail.pop3.auth", "true");
					}
					break;
				default: // SMTP协议
					props = new Properties(System.getProperties());
					MailConfig SSett = mMailSettings.settings;
					if (SSett != null) {
						int mPort = SSett.port;
						String sendTimeout = (SSett.timeout == 0) ? "30000" : String.valueOf(SSett.timeout);
						String cTimeout = (SSett.connectTimeout == 0) ? "30000" : String.valueOf(SSett.connectTimeout);
						// Port selects security: 25 adds no SSL or STARTTLS keys, 465 uses
						// implicit SSL trusting only the configured host, and any other port
						// enables STARTTLS.
						String mHost = SSett.getHost();
						// 根据端口自动选择合适的SSL/TLS配置
						if (mPort == 25) { // 非安全SMTP
							// 不使用SSL或TLS，但仍设置超时
						} else if (mPort == 465) { // SMTPS
							// 启用SMTPS
							props.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
							props.setProperty("mail.smtp.socketFactory.port", String.valueOf(mPort));
							props.setProperty("mail.smtp.ssl.enable", "true"); // 启用SSL
							props.setProperty("mail.smtp.ssl.trust", mHost);
						} else {
							// 其他端口（包括587端口）：使用StartTLS
							props.put("mail.smtp.starttls.enable", "true");
						}

						// 设置超时值
						props.setProperty("mail.smtp.timeout", sendTimeout); // 通信超时
						props.setProperty("mail.smtp.connectiontimeout", cTimeout); // 连接超时
						props.setProperty("mail.smtp.writetimeout", sendTimeout); // 数据写入超时
						props.setProperty("mail.transport.protocol", "smtp");
						props.setProperty("mail.smtp.host", mHost);
						props.setProperty("mail.smtp.port", String.valueOf(mPort));
						props.setProperty("mail.smtp.auth", "true"); // 启用认证
					}
					break;
			}
		}

		return props;
	}
	
	
	/**
	 * Exact, case-sensitive match; a null protocol arrives as "" and, like any unknown string,
	 * yields null. IMAP uses the constructor taking the whole config, unlike the other two, which
	 * pass a type code and assign settings afterwards.
	 */
	private static ProtocolSettings getProtocolSettings(MailConfig config) {
		String type = config.getProtocol();
		ProtocolSettings mSett;
		switch (type) {
			case "smtp":
				mSett = new ProtocolSettings(2);
				mSett.settings = config;
				break;
			case "pop3":
				mSett = new ProtocolSettings(1);
				mSett.settings = config;
				break;
			case "imap":
				mSett = new ProtocolSettings(config);
				break;
			default:
				mSett = null;
				break;
		}
		return mSett;
	}
	
	/**
	 * 检查配置是否发生变化
	 * @param oldConfig 旧配置
	 * @param newConfig 新配置
	 * @return 如果配置发生变化则返回true
	 */
	public static boolean isConfigChanged(MailConfig oldConfig, MailConfig newConfig) {
		// A missing new config counts as a change; oldConfig must be non-null because its getters
		// run below.
		if (newConfig == null) {
			return true;
		}
		
		// Getters turn null into "", so null and empty hosts match. Timeouts, folder, enabled and
		// debug are ignored; trustAllCerts counts only for old protocol "imap", so two SMTP
		// configs differing only there return false.
		return !oldConfig.getProtocol().equals(newConfig.getProtocol()) ||
			   !oldConfig.getHost().equals(newConfig.getHost()) ||
			   !oldConfig.getPassword().equals(newConfig.getPassword()) ||
			   !oldConfig.getUsername().equals(newConfig.getUsername()) ||
			   oldConfig.port != newConfig.port ||
			   (oldConfig.getProtocol().equals("imap") && 
				oldConfig.trustAllCerts != newConfig.trustAllCerts);
	}
}
