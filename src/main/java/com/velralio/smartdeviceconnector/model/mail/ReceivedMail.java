package com.velralio.smartdeviceconnector.model.mail;

import com.velralio.smartdeviceconnector.model.mail.MailMessage.MailAttachment;
import com.velralio.smartdeviceconnector.model.mail.MimeMailContent.ImapAttachment;
import android.text.TextUtils;

import com.velralio.smartdeviceconnector.model.util.TextUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps one IMAP message; header fields are decoded once here, while body and attachment count are
 * filled in later by load methods, possibly from another thread, so those go through synchronized
 * accessors.
 */
class ReceivedMail implements MessageSummary {
	private static final Logger LOG = LoggerFactory.getLogger(ReceivedMail.class);

	private ImapFolder folder;
	private Message message;
	private long messageNumber;

	private String body;
	/**
	 * Default assumes an HTML body; loadBody switches it to plain text only when no text/html part
	 * exists.
	 */
	private String contentType = "text/html; charset=utf-8";
	private boolean initiallySeen;
	private boolean seen;

	private String subject;
	private String from;
	private String to;
	private String cc;
	private String bcc;
	private Date receivedDate;
	private Date sentDate;
	private int attachmentCount;

	ReceivedMail(ImapFolder folder, Message message) throws MessagingException {
		this.folder = folder;
		this.message = message;
		this.subject = TextUtil.decodeMimeWords(message.getSubject());
		this.from = TextUtil.decodeMimeWords(InternetAddress.toString(message.getFrom()));
		this.to = TextUtil.decodeMimeWords(InternetAddress.toString(message.getRecipients(Message.RecipientType.TO)));
		this.cc = TextUtil.decodeMimeWords(InternetAddress.toString(message.getRecipients(Message.RecipientType.CC)));
		this.bcc = TextUtil.decodeMimeWords(InternetAddress.toString(message.getRecipients(Message.RecipientType.BCC)));
		this.receivedDate = message.getReceivedDate();
		this.sentDate = message.getSentDate();
		// Both flags start from the server's SEEN state; initiallySeen lets markUnread restore
		// unread mail after its content has been fetched.
		this.initiallySeen = this.seen = message.isSet(Flags.Flag.SEEN);
		this.messageNumber = this.message.getMessageNumber();
	}

	private synchronized void setAttachmentCount(int attachmentCount) {
		this.attachmentCount = attachmentCount;
	}

	private synchronized void setBody(String body) {
		this.body = body;
	}

	/**
	 * Sets both flags, so after buildContent the message counts as read from the start and
	 * markUnread leaves it alone.
	 */
	private synchronized void applySeen(boolean seen) {
		this.seen = seen;
		this.initiallySeen = seen;
	}

	/**
	 * インライン画像、被添付ファイルを含むメール本文のsrcパスを、ローカルのURIに変換して返却する。<br>
	 * 
	 * @param html
	 *            メール本文(html形式)
	 * @return メール本文
	 * @throws IOException
	 * @throws MessagingException
	 */
	private String replaceInlineImages(String html) throws IOException, MessagingException {
		// Only multipart messages can carry a multipart/related part whose images the HTML refers
		// to by cid.
		Object o = getPartContent(message);
		if (!(o instanceof Multipart)) return html;
		Part part = findRelatedPart(message);
		if (part == null) return html;
		o = getPartContent(part);
		if (!(o instanceof Multipart)) return html;
		Multipart multipart = (Multipart) o;
		for (int i = 0; i < multipart.getCount(); i++) {
			BodyPart bodyPart = multipart.getBodyPart(i);
			if (isAttachment(bodyPart)) {
				MimeBodyPart attachment = (MimeBodyPart) bodyPart;
				ImapAttachment attachmentFile = new ImapAttachment(this, attachment);
				String contentId = attachment.getContentID();
				// Each inline part is saved to a local file so the HTML can point at a file URI
				// instead of the cid reference.
				String path = attachmentFile.save();
				File f = new File(path);
				// Content-ID headers come wrapped in angle brackets, e.g. "<img1@x>", while the
				// HTML uses "cid:img1@x", so the brackets are stripped before matching.
				html = html.replace("cid:" + contentId.replaceAll("<|>", ""),
						f.toURI().toString());
			}
		}
		return html;
	}

	/**
	 * Only the top-level parts are checked; attachments nested deeper in the multipart tree are
	 * not listed.
	 */
	private List<MailAttachment> getAttachments() throws IOException, MessagingException {
		List<MailAttachment> attachments = new ArrayList<>();
		Object o = getPartContent(message);
		if (!(o instanceof Multipart)) return attachments;
		Multipart multipart = (Multipart) o;
		for (int i = 0, count = multipart.getCount(); i < count; i++) {
			BodyPart bodyPart = multipart.getBodyPart(i);
			if (isAttachment(bodyPart)) {
				attachments.add(new ImapAttachment(this, (MimeBodyPart) bodyPart));
			}
		}
		return attachments;
	}

	private String loadBody() throws IOException, MessagingException {
		// HTML is preferred; the plain text part is a fallback and then gets no inline image
		// rewriting.
		String body = findPartText(message, "text/html");
		if (body == null) {
			contentType = "text/plain; charset=utf-8";
			body = findPartText(message, "text/plain");
		} else {
			// replace inline image
			body = replaceInlineImages(body);
		}
		return body;
	}

	/**
	 * Depth-first search returning the first part of the given type; null when no part matches.
	 */
	private String findPartText(Part p, String mimeType) throws IOException,
			MessagingException {
		if (p.isMimeType(mimeType)) {
			return (String) getPartContent(p);
		} else if (p.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) getPartContent(p);
			for (int i = 0, count = multipart.getCount(); i < count; i++) {
				String s = findPartText(multipart.getBodyPart(i), mimeType);
				if (s != null) return s;
			}
		}
		return null;
	}

	private Object getPartContent(Part p) throws IOException, MessagingException {
		if (p == null) return null;
		return p.getContent();
	}

	/**
	 * Returns the first multipart/related part found depth-first, or the message itself if it is
	 * one.
	 */
	private Part findRelatedPart(Part p) throws MessagingException, IOException {
		if (p.isMimeType("multipart/related")) {
			return p;
		} else if (p.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) getPartContent(p);
			for (int i = 0, count = multipart.getCount(); i < count; i++) {
				BodyPart bodyPart = multipart.getBodyPart(i);
				Part findPart = findRelatedPart(bodyPart);
				if (findPart != null) return findPart;
			}
		}
		return null;
	}

	/**
	 * A part counts only when its disposition is attachment or inline and it also carries a
	 * non-empty file name; inline images without a name are skipped.
	 */
	private boolean isAttachment(BodyPart bodyPart) throws MessagingException {
		boolean isAttachment = Part.ATTACHMENT.equalsIgnoreCase(bodyPart
				.getDisposition()) || Part.INLINE.equalsIgnoreCase(bodyPart
				.getDisposition());
		boolean hasName = !TextUtils.isEmpty(bodyPart.getFileName());
		return isAttachment && hasName;
	}


	@Override
	public synchronized String getMessageId() {
		return body;
	}

	@Override
	public synchronized int getAttachmentCount() {
		return attachmentCount;
	}

	/**
	 * インライン画像、被添付ファイルの数を数える<br>
	 * @param p
	 * @return インライン画像、被添付ファイルの数
	 * @throws IOException
	 * @throws MessagingException
	 */
	private int getAttachmentCount(Part p) throws IOException, MessagingException {
		int count = 0;
		Object o = getPartContent(p);
		if (!(o instanceof Multipart)) return count;
		Multipart multipart = (Multipart) o;
		for (int i = 0, size = multipart.getCount(); i < size; i++) {
			BodyPart bodyPart = multipart.getBodyPart(i);
			if (isAttachment(bodyPart)) {
				count++;
			}
		}
		return count;
	}

	@Override
	public String getSubject() {
		return subject;
	}

	@Override
	public String getFrom() {
		return from;
	}

	@Override
	public String getTo() {
		return to;
	}

	@Override
	public String getCc() {
		return cc;
	}

	@Override
	public String getMessageClass() {
		return bcc;
	}

	@Override
	public Date getDate() {
		return sentDate;
	}

	@Override
	public synchronized boolean isFetched() {
		return initiallySeen;
	}

	@Override
	public boolean isRead() {
		return seen;
	}

	@Override
	public void setRead(boolean seen) {
		this.seen = seen;
	}

	@Override
	public Date getReceivedDate() {
		return receivedDate;
	}

	void releaseFolder() {
		if (folder == null) return;
		folder.close();
	}

	void openFolder() throws MessagingException {
		if (folder == null) return;
		folder.open();
	}

	void markUnread() throws MessagingException {
		// Only mail that was unread on the server before fetching is flagged back as unread.
		if (isFetched()) return;
		// 未読だったメールのSeenフラグを元に戻す
		message.setFlag(Flags.Flag.SEEN, false);
	}

	/**
	 * 本文を取得する<br>
	 * @throws IOException
	 * @throws MessagingException
	 */
	void loadText() throws IOException, MessagingException {
		setBody(findPartText(message, "text/plain"));
	}

	void loadAttachmentCount() throws IOException, MessagingException {
		setAttachmentCount(getAttachmentCount(message));
	}

	/**
	 * 本文を取得する<br>
	 * 
	 * @return 本文
	 * @throws IOException
	 * @throws MessagingException
	 */
	MimeMailContent buildContent() throws IOException, MessagingException {
		// 既読として扱う
		applySeen(true);
		// applySeen runs first so the content fetch, which makes the server mark the mail as read,
		// is also reflected locally.
		String content = loadBody();
		return new MimeMailContent(content, contentType, getAttachments());
	}

	long getMessageNumber() {
		return messageNumber;
	}

}
