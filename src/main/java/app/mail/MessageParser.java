/*
 * Reads a MimeMessage's first sender and decoded subject, and flattens a message's MIME tree into
 * plain-text and HTML buffers. collectBodies walks its own Message argument, not the stored one,
 * breadth-first with a queue; the buffers are never cleared, so repeated calls accumulate.
 */
package app.mail;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayDeque;

import javax.activation.CommandMap;
import javax.activation.MailcapCommandMap;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

public final class MessageParser {
	public MimeMessage message = null;
	public final StringBuffer textBody = new StringBuffer();
	public final StringBuffer htmlBody = new StringBuffer();
	public String dateFormat = "yy-MM-dd HH:mm"; // 默认的邮件日期格式

	public MessageParser(MimeMessage message) {
		this.message = message;
	}

	/** 获取发件人 */
	public final String getSender() throws MessagingException {
		InternetAddress[] address = (InternetAddress[]) message.getFrom();
		if (address == null || address.length == 0)
			return "";
		String from = address[0].getAddress();
		if (from == null)
			from = "";
		String personal = address[0].getPersonal();
		if (personal == null)
			personal = "";
		return personal + "<" + from + ">";
	}

	/** 获取邮件主题 */
	public final String getSubject() throws MessagingException, UnsupportedEncodingException {
		String subject = message.getSubject();
		if (subject == null)
			subject = "";
		// Decodes RFC 2047 encoded words into plain text.
		subject = MimeUtility.decodeText(subject);
		if (!(subject != null)) {
			subject = "";
		}
		return subject;
	}

	public final void collectBodies(Message msg) throws MessagingException, IOException {
		// 配置 MailcapCommandMap 的各类内容处理器
		MailcapCommandMap cc = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
		cc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
		cc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
		cc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
		cc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
		cc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
		// Re-registers the handlers on the process-wide default command map on every call, so
		// getContent yields the String, Multipart and message objects cast below.
		CommandMap.setDefaultCommandMap(cc);

		// 使用队列避免递归
		ArrayDeque<Part> queue = new ArrayDeque<>();
		queue.addLast(msg);

		while (!queue.isEmpty()) {
			Part part = queue.removeFirst();
			// Any content type containing "name", such as text/plain; name="a.txt", marks the part
			// an attachment and keeps it out of the text buffers; multipart and message parts are
			// still expanded.
			boolean isAttachment = (part.getContentType().indexOf("name") != -1);

			if (part.isMimeType("text/plain") && !isAttachment) {
				String content = (String) part.getContent();
				textBody.append(content);
			} else if (part.isMimeType("text/html") && !isAttachment) {
				String content = (String) part.getContent();
				htmlBody.append(content);
			} else if (part.isMimeType("multipart/*")) {
				// Children go to the back of the queue, so siblings are handled before deeper
				// parts; a multipart/alternative with plain and HTML children fills each buffer
				// once. Other MIME types are skipped.
				Multipart multipart = (Multipart) part.getContent();
				for (int i = 0; i < multipart.getCount(); i++) {
					BodyPart subpart = multipart.getBodyPart(i);
					queue.addLast(subpart);
				}
			} else if (part.isMimeType("message/rfc822")) {
				Part subpart = (Part) part.getContent();
				queue.addLast(subpart);
			}
		}
	}

}
