/*
 * Walks a Sync response event by event and fills a SyncResponse builder. The top loop takes the
 * sync key, status and MoreAvailable flag, and hands each Add or Change to readMessage, which
 * calls readApplicationData, readBody and readAttachments. Each of these reads up to the end tag
 * of the element it was handed, so the top loop never sees their children. Any read or number
 * error makes parse return false.
 */
package com.velralio.smartdeviceconnector.model.eas.wbxml;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a Sync response into a SyncResponse: the collection's sync key, status, MoreAvailable and
 * the mails that its Add and Change commands carry.
 */
public class SyncParser {

	private static final Logger LOG = LoggerFactory.getLogger(SyncParser.class);

	private final WbxmlReader reader;
	/**
	 * Stays null until parse returns true.
	 */
	private SyncResponse response;

	public SyncParser(InputStream inputStream) {
		reader = new WbxmlReader(inputStream);
	}

	public boolean parse() {
		SyncResponse.ResponseBuilder builder = new SyncResponse.ResponseBuilder();
		try {
			int event;
			while ((event = reader.next()) != WbxmlReader.END_DOCUMENT) {
				if (event != WbxmlReader.START_TAG) {
					continue;
				}
				WbxmlToken tag = reader.getToken();
				if (tag == AirSyncCodePage.SYNC_KEY) {
					builder.setSyncKey(reader.nextText());
				} else if (tag == AirSyncCodePage.STATUS) {
					builder.setStatus(Integer.parseInt(reader.nextText().trim()));
				} else if (tag == AirSyncCodePage.MORE_AVAILABLE) {
					builder.setMoreAvailable(true);
					reader.skip();
				} else if (tag == AirSyncCodePage.ADD || tag == AirSyncCodePage.CHANGE) {
					// readMessage reads through the matching end tag, so the ServerId and mail
					// fields inside never reach this loop.
					builder.addMessage(readMessage());
				} else if (tag == AirSyncCodePage.DELETE || tag == AirSyncCodePage.RESPONSES) {
					// Skipping these keeps their ServerId and Status children away from the
					// branches above, where a Status would replace the collection's status.
					reader.skip();
				}
			}
		} catch (IOException | NumberFormatException e) {
			LOG.error("parse", e);
			// A malformed Status or attachment size counts as failure too, so one bad number drops
			// the whole response.
			return false;
		}
		response = builder.build();
		return true;
	}

	public SyncResponse getResponse() {
		return response;
	}

	private SyncResponse.MailMessage readMessage() throws IOException {
		SyncResponse.MailMessage.MessageBuilder message = new SyncResponse.MailMessage.MessageBuilder();
		int event;
		// Ends at the end tag of the Add or Change: every child start tag is consumed by nextText,
		// readApplicationData or skip, so the next END_TAG seen is that one.
		while ((event = reader.next()) != WbxmlReader.END_TAG) {
			if (event == WbxmlReader.END_DOCUMENT) {
				throw new IOException("Unexpected end of WBXML document");
			}
			if (event != WbxmlReader.START_TAG) {
				continue;
			}
			WbxmlToken tag = reader.getToken();
			if (tag == AirSyncCodePage.SERVER_ID) {
				message.setServerId(reader.nextText());
			} else if (tag == AirSyncCodePage.APPLICATION_DATA) {
				readApplicationData(message);
			} else {
				// Tags of unknown pages or numbers have a null token and land here.
				reader.skip();
			}
		}
		return message.build();
	}

	/**
	 * ApplicationData mixes EMAIL and AIRSYNCBASE tags; the reader follows page switches, so
	 * comparing tokens by identity tells them apart.
	 */
	private void readApplicationData(SyncResponse.MailMessage.MessageBuilder message) throws IOException {
		int event;
		while ((event = reader.next()) != WbxmlReader.END_TAG) {
			if (event == WbxmlReader.END_DOCUMENT) {
				throw new IOException("Unexpected end of WBXML document");
			}
			if (event != WbxmlReader.START_TAG) {
				continue;
			}
			WbxmlToken tag = reader.getToken();
			if (tag == EmailCodePage.SUBJECT) {
				message.setSubject(reader.nextText());
			} else if (tag == EmailCodePage.FROM) {
				message.setFrom(reader.nextText());
			} else if (tag == EmailCodePage.TO) {
				message.setTo(reader.nextText());
			} else if (tag == EmailCodePage.CC) {
				message.setCc(reader.nextText());
			} else if (tag == EmailCodePage.DATE_RECEIVED) {
				// The one DateReceived value fills both dates, as no separate sent date is read.
				String date = reader.nextText();
				message.setDateReceived(date);
				message.setDateSent(date);
			} else if (tag == EmailCodePage.READ) {
				// Read is kept as raw text, not turned into a boolean.
				message.setRead(reader.nextText());
			} else if (tag == EmailCodePage.MESSAGE_CLASS) {
				message.setMessageClass(reader.nextText());
			} else if (tag == AirSyncBaseCodePage.BODY) {
				readBody(message);
			} else if (tag == AirSyncBaseCodePage.ATTACHMENTS) {
				readAttachments(message);
			} else {
				reader.skip();
			}
		}
	}

	private void readBody(SyncResponse.MailMessage.MessageBuilder message) throws IOException {
		int event;
		while ((event = reader.next()) != WbxmlReader.END_TAG) {
			if (event == WbxmlReader.END_DOCUMENT) {
				throw new IOException("Unexpected end of WBXML document");
			}
			if (event != WbxmlReader.START_TAG) {
				continue;
			}
			WbxmlToken tag = reader.getToken();
			// Only Data and Preview are kept; the body's other children are skipped whole.
			if (tag == AirSyncBaseCodePage.DATA) {
				message.setBody(reader.nextText());
			} else if (tag == AirSyncBaseCodePage.PREVIEW) {
				message.setPreview(reader.nextText());
			} else {
				reader.skip();
			}
		}
	}

	private void readAttachments(SyncResponse.MailMessage.MessageBuilder message) throws IOException {
		int event;
		while ((event = reader.next()) != WbxmlReader.END_TAG) {
			if (event == WbxmlReader.END_DOCUMENT) {
				throw new IOException("Unexpected end of WBXML document");
			}
			if (event != WbxmlReader.START_TAG) {
				continue;
			}
			if (reader.getToken() != AirSyncBaseCodePage.ATTACHMENT) {
				reader.skip();
				continue;
			}
			// Fields missing from an Attachment keep these defaults: null names, size 0, not
			// inline.
			String displayName = null, fileReference = null, contentId = null;
			int size = 0;
			boolean inline = false;
			while ((event = reader.next()) != WbxmlReader.END_TAG) {
				if (event == WbxmlReader.END_DOCUMENT) {
					throw new IOException("Unexpected end of WBXML document");
				}
				if (event != WbxmlReader.START_TAG) {
					continue;
				}
				WbxmlToken tag = reader.getToken();
				if (tag == AirSyncBaseCodePage.DISPLAY_NAME) {
					displayName = reader.nextText();
				} else if (tag == AirSyncBaseCodePage.FILE_REFERENCE) {
					fileReference = reader.nextText();
				} else if (tag == AirSyncBaseCodePage.ESTIMATED_DATA_SIZE) {
					// A non-numeric size throws NumberFormatException, which ends the whole parse
					// with false.
					size = Integer.parseInt(reader.nextText().trim());
				} else if (tag == AirSyncBaseCodePage.IS_INLINE) {
					// Only the exact text "1" marks an attachment inline; "true" or " 1" does not.
					inline = "1".equals(reader.nextText());
				} else if (tag == AirSyncBaseCodePage.CONTENT_ID) {
					contentId = reader.nextText();
				} else {
					reader.skip();
				}
			}
			// MailAttachment answers getContentId with the file reference that ItemOperations
			// fetches, and getFileReference with the content id that "cid:" links name.
			message.addAttachment(new SyncResponse.MailAttachment(displayName, fileReference, size, inline, contentId));
		}
	}
}
