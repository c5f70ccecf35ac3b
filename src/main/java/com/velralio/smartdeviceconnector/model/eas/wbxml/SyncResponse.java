/*
 * Collects the result of a sync exchange into read-only objects built in two stages: the sync key,
 * a numeric status, a more-available flag and the email messages. Each MessageBuilder gathers one
 * message's string fields, converts the two timestamps to Dates, and builds a MailMessage. That
 * message is added to a ResponseBuilder, whose build() yields the SyncResponse. Both build()
 * methods pass the builder to a private constructor that copies the scalar fields at that moment,
 * so setters must be called before build(), while the item and attachment lists are handed over by
 * reference rather than copied.
 */
package com.velralio.smartdeviceconnector.model.eas.wbxml;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.model.eas.Attachment;
import com.velralio.smartdeviceconnector.model.eas.EmailMessage;

public class SyncResponse {

	public List<EmailMessage> getItems() {
		return items;
	}

	public int getStatus() {
		return status;
	}

	public String getSyncKey() {
		return syncKey;
	}

	public boolean isMoreAvailable() {
		return moreAvailable;
	}

	private String syncKey;

	private int status;

	private boolean moreAvailable;

	private List<EmailMessage> items;


	/**
	 * Scalar fields are fixed here, and setter calls on the builder after build() do not reach
	 * this object. Items is the builder's own list, so messages added later still appear in
	 * getItems().
	 */
	private SyncResponse(ResponseBuilder builder) {

		this.syncKey = builder.syncKey;
		this.status = builder.status;
		this.moreAvailable = builder.moreAvailable;
		this.items = builder.items;
	}

	static class ResponseBuilder {

		private String syncKey;

		private int status;

		private boolean moreAvailable;

		/**
		 * Starts empty, so a response built with no addMessage calls reports an empty list, not
		 * null. Status defaults to 0, syncKey to null and moreAvailable to false when their
		 * setters are skipped.
		 */
		private List<EmailMessage> items = new ArrayList<>();

		void addMessage(MailMessage message) {
			this.items.add(message);
		}

		SyncResponse build() {
			return new SyncResponse(this);
		}

		void setMoreAvailable(boolean moreAvailable) {
			this.moreAvailable = moreAvailable;
		}

		void setStatus(int status) {
			this.status = status;
		}

		void setSyncKey(String syncKey) {
			this.syncKey = syncKey;
		}

	}
	
	static class MailAttachment implements com.velralio.smartdeviceconnector.model.eas.Attachment {
		
		private String displayName;
		private String fileReference;
		private int size;
		private boolean inline;
		private String contentType;
		
		/**
		 * Values are fixed here; the class has no setters.
		 */
		MailAttachment(String displayName, String fileReference, int size, boolean inline, String contentType) {
			this.displayName = displayName;
			this.fileReference = fileReference;
			this.size = size;
			this.inline  = inline; 
			this.contentType = contentType;
		}

		/* (非 Javadoc)
		 * @see com.velralio.smartdeviceconnector.model.eas.Attachment#getFileName()
		 */
		@Override
		public String getFileName() {
			return this.displayName;
		}

		/* (非 Javadoc)
		 * @see com.velralio.smartdeviceconnector.model.eas.Attachment#getSize()
		 */
		@Override
		public int getSize() {
			return this.size;
		}

		/* (非 Javadoc)
		 * @see com.velralio.smartdeviceconnector.model.eas.Attachment#getContentId()
		 */
		@Override
		public String getContentId() {
			return this.fileReference;
		}

		/* (非 Javadoc)
		 * @see com.velralio.smartdeviceconnector.model.eas.Attachment#getFileReference()
		 */
		@Override
		public String getFileReference() {
			return this.contentType;
		}

		/* (非 Javadoc)
		 * @see com.velralio.smartdeviceconnector.model.eas.Attachment#isInline()
		 */
		@Override
		public boolean isInline() {
			return this.inline;
		}
		
	}

	static class MailMessage implements EmailMessage {

		@Override
		public boolean isRead() {
			return read;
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
		public Date getDateReceived() {
			return dateReceived;
		}
		@Override
		public String getCc() {
			return cc;
		}
		@Override
		public String getBodyPreview() {
			return preview;
		}
		@Override
		public Date getDateSent() {
			return dateSent;
		}
		/**
		 * Display-to and thread topic have no fields of their own and return the to and subject
		 * values.
		 */
		@Override
		public String getDisplayTo() {
			return to;
		}
		@Override
		public String getThreadTopic() {
			return subject;
		}
		@Override
		public List<Attachment> getAttachments() {
			return attachments;
		}
		@Override
		public String getMessageId() {
			return serverId;
		}

		private String serverId;

		private String subject;

		private String from;

		private String to;

		private String preview;

		private String cc;

		private Date dateSent;

		private Date dateReceived;

		private boolean read;

		private String messageClass;

		private List<Attachment> attachments;

		private String body;

		private MailMessage(MessageBuilder builder) {

			this.serverId = builder.serverId;
			this.subject = builder.subject;
			this.from = builder.from;
			this.to = builder.to;
			this.preview = builder.preview;
			this.cc = builder.cc;
			this.dateSent = builder.dateSent;
			this.dateReceived = builder.dateReceived;
			this.read = builder.read;
			this.messageClass = builder.messageClass;
			// The builder's list is taken as is, so attachments added through addAttachment after
			// build() also show up in getAttachments().
			this.attachments = builder.attachments;
			this.body = builder.body;
		}
		
        static class MessageBuilder {

			private static final Logger logger = LoggerFactory.getLogger(MessageBuilder.class);

			private String serverId;

			private String subject;

			private String from;

			private String to;

			private String preview;

			private String cc;

			private Date dateSent;

			private Date dateReceived;

			private boolean read;

			private String messageClass;

			private String body;

			/**
			 * Starts empty, so a message built without attachments returns an empty list from
			 * getAttachments().
			 */
			private List<Attachment> attachments = new ArrayList<>();

			/**
			 * Parses timestamps such as "2015-03-01T09:30:00.000Z". The 'Z' is matched as a
			 * literal letter, and the time is read in UTC.
			 */
			private Date parseDate(String dateString) {

				Date date;
				try {
					// A new formatter is made on each call, so no parsing state is shared between
					// calls. A value without milliseconds, such as "2015-03-01T09:30:00Z", fails
					// because 'Z' stands where the '.' literal is expected, and the method returns
					// null.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
					format.setTimeZone(TimeZone.getTimeZone("UTC"));
					date = format.parse(dateString);
				} catch (ParseException e) {
					// Failures are logged and mapped to null instead of thrown, so callers get a
					// null date field rather than an exception.
					logger.error("parseDate", e);
					date = null;
				}
				return date;
			}

			void addAttachment(Attachment attachment) {

				this.attachments.add(attachment);
			}

			MailMessage build() {
				return new MailMessage(this);
			}

			void setRead(String read) {
				// Only the exact string "1" sets the flag. "0" or any other value leaves it as it
				// was, which is false unless already set, and a null argument throws
				// NullPointerException.
				if (read.equals("1")) {
					this.read = true;
				}
			}

			void setCc(String cc) {
				this.cc = cc;
			}

			void setPreview(String preview) {
				this.preview = preview;
			}

			void setBody(String body) {
				this.body = body;
			}

			void setMessageClass(String messageClass) {
				this.messageClass = messageClass;
			}

			void setFrom(String from) {
				this.from = from;
			}

			void setDateSent(String dateSent) {
				// Both date setters store null when the string does not match the pattern in
				// parseDate.
				this.dateSent = parseDate(dateSent);
			}

			void setDateReceived(String dateReceived) {
				this.dateReceived = parseDate(dateReceived);
			}

			void setServerId(String serverId) {
				this.serverId = serverId;
			}

			void setTo(String to) {
				this.to = to;
			}

			void setSubject(String subject) {
				this.subject = subject;
			}
		}

		/* (非 Javadoc)
		 * @see com.velralio.smartdeviceconnector.model.eas.EmailMessage#delete()
		 */
		@Override
		public void delete() {
			this.read = true;
			
		}


	}

}
