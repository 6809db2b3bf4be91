package app.mail;

import java.io.Serializable;

/**
 * 用于序列化传递邮件信息的数据类
 */
public final class SerializableMailInfo implements Serializable {

    public String name;      // 邮件名称
    public String email;     // 邮箱地址
    public String user;      // 用户名
    public String secret;    // 密码或授权码
    public String server;    // 服务器地址
    public String title;     // 邮件主题
    public String from;      // 发件人
    public String dateTime;  // 发送时间
}
