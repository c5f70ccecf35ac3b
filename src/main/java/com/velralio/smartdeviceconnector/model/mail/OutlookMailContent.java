/*
 * Holds a mail message's subject, body text and attachments, with attachment files written under a
 * mail directory in the app cache. Each AttachmentFile writes its bytes only when download is
 * called, and getPath stays null until then. Every instance shares one directory, both for
 * getFolderUri and for delete.
 */
package com.velralio.smartdeviceconnector.model.mail;

import com.google.api.client.repackaged.org.apache.commons.codec.binary.Base64;
import com.microsoft.graph.models.extensions.FileAttachment;
import com.microsoft.graph.models.extensions.Message;
import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.model.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

public class OutlookMailContent implements MailMessage {
	/**
	 * One directory serves all instances; the attachments of every message land in random
	 * subdirectories below it.
	 */
	private static final String DIRECTORY = AppConstants.getCacheDirPath() + "/mail";
	private String title;
	private String contentText;
	private List<MailAttachment> attachments;

	/**
	 * Wraps a Graph file attachment; each one is written to its own random subdirectory so that
	 * equal file names cannot overwrite each other.
	 */
	static class AttachmentFile implements MailAttachment {
		private final Message message;
		private final FileAttachment attachment;
		private final String name;
		private final File file;
        private int size;
		private String path;


		AttachmentFile(Message message, FileAttachment attachment) {
			this.message = message;
			this.attachment = attachment;
			this.name = attachment.name;
			// Only the last path element of the name is used, so names holding directory parts
			// cannot put the file outside its directory.
			this.file = new File(DIRECTORY + "/" + UUID.randomUUID(), new File(name).getName());
            this.size = attachment.size;
        }

		@Override
		public String getName() {
			return name;
		}

        @Override
        public int getSize() {
            return size;
        }

		/**
		 * Returns null and writes nothing when the attachment or its bytes are null; path stays
		 * unset until a download succeeds.
		 */
		@Nullable
		String download() throws IOException {
			if (attachment != null && attachment.contentBytes != null) {
				// Encoding to Base64 and decoding again yields the same bytes as contentBytes.
				byte[] content = Base64.decodeBase64(Base64.encodeBase64String(attachment.contentBytes));
				// The random subdirectory does not exist yet, so it is created before the file is
				// opened.
				FileUtils.createDirectory(file.getParent());

				FileOutputStream outputStream = new FileOutputStream(file);
				outputStream.write(content);
				outputStream.close();

				path = file.getPath();
				return path;
			}
			return null;
		}

		@Override
		public String getPath() {
			return path;
		}
	}

	OutlookMailContent(String title, String text, List<MailAttachment> attachments) {
		this.title = title;
		this.attachments = attachments;
		this.contentText = text;
		// Creating the directory here means getFolderUri points at an existing folder even before
		// any download.
		FileUtils.createDirectory(DIRECTORY);
	}

	@Override
	public String getId2() {
		// getId2 returns the body text passed in as text.
		return contentText;
	}

	@Override
	public String getSubject() {
		return title;
	}

	@Override
	public List<MailAttachment> getAttachments() {
		return attachments;
	}

	@Override
	public String getFolderUri() {
		return new File(DIRECTORY).toURI().toString();
	}

	@Override
	public void delete() {
		// Deletes the shared directory recursively, so attachments downloaded for other messages
		// are removed too.
		FileUtils.deleteRecursively(DIRECTORY);
	}
}
